/*
 * Stands in for the health app's collector-id helper. A device's collector id has the form
 * "dc:<device id>:"; the device id is the part between the prefix and the closing colon. Any
 * other id is taken as the device id itself.
 */
package com.health.provider.util;

public class DataCollectorUtils {
    private static final String PREFIX = "dc:";

    public static String getDevIDByCollectorID(String collectorId) {
        if (collectorId == null) {
            return null;
        }
        if (collectorId.startsWith(PREFIX) && collectorId.endsWith(":") && collectorId.length() > PREFIX.length()) {
            return collectorId.substring(PREFIX.length(), collectorId.length() - 1);
        }
        return collectorId;
    }
}
