package com.hihonor.iotlink.iotdevice;

public final class R {

    private R() {
        // Prevent instantiation
    }

}
