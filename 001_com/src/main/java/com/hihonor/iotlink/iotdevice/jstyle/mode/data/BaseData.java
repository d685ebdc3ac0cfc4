/*
 * Base of the parsed ring replies: carries whether the reply is complete.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.data;

public class BaseData {
    private boolean finish;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
