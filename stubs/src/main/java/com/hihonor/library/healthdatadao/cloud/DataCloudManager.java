/*
 * Stands in for the health app's cloud sync: the insert request only carries a reference to
 * uploadByOtherProcess as its upload task; there is no cloud here, so running it only logs.
 */
package com.hihonor.library.healthdatadao.cloud;

import com.hihonor.library.util.logger.HnLogger;

public class DataCloudManager {
    public static void uploadByOtherProcess() {
        HnLogger.i("DataCloudManager", "upload by other process: no cloud in this stand-in");
    }
}
