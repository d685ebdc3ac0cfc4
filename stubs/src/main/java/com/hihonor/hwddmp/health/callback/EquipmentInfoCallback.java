/*
 * Stands in for the health-device host's EquipmentInfoCallback: receives the manufacturer and model.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.data.EquipmentInfo;

public interface EquipmentInfoCallback {
    void onSuccess(EquipmentInfo info);
}
