/*
 * Stands in for the health-device host's InfoManageCallback: receives the outcome of a user or parameter request.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.data.UserInfo;

public interface InfoManageCallback {
    void onFailed(String uniqueId, int code, String msg);

    void onUserInfoSuccess(String uniqueId, UserInfo userInfo);
}
