/*
 * Keeps a sport status and a sport mode as plain ints on top of BaseData.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

import com.hihonor.iotlink.iotdevice.jstyle.mode.data.BaseData;

public class SportModeStatus extends BaseData {
    /**
     * Both start at 0 explicitly. The empty constructor leaves them there until the setters run.
     */
    public int sportStatus = 0;
    public int sportMode = 0;
    public SportModeStatus() {

    }

    public int getSportMode() {
        return sportMode;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }
}
