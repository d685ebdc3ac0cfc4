/*
 * Receives the outcome of an insert made through HealthDataRequestManager, always on the main
 * thread: onSuccess with the inserted list and code 1, or onFailed with an error code and message.
 */
package com.hihonor.library.healthdataopensdk.response

interface IDataCallback<T> {
    fun onSuccess(response: DataResponse<T>)

    fun onFailed(errorCode: Int, errorMsg: String)
}
