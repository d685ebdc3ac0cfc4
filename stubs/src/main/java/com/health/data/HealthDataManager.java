/*
 * Stands in for the health app's data manager: only the signed-in user's id is read.
 */
package com.health.data;

public class HealthDataManager {
    public static String userId = "local-user";
}
