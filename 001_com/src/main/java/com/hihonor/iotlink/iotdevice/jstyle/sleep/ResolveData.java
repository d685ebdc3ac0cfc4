/*
 * Maps a per-minute sleep code to a level: codes 1, 2, 3 and 4 give 0, 1, 3 and 4, code 1111 gives
 * 5, and any other value gives 2.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

public class ResolveData {

    public static int getSleepLevelerOneMinute(float sleep) {
        if (sleep == 1) {
            return 0;
        } else if (sleep == 2.0f) {
            return 1;
        } else if (sleep == 3.0f) {
            return 3;
        } else if (sleep == 4.0f) {
            return 4;
        } else {

            if(1111.0f == sleep){
                return 5;
            }
            return 2;
        }
    }

}
