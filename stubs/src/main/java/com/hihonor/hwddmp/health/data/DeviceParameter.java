/*
 * Stands in for the health-device host's DeviceParameter: a device setting the host asks to manage.
 */
package com.hihonor.hwddmp.health.data;

public class DeviceParameter {
}
