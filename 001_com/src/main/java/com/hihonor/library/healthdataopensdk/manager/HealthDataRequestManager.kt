/*
 * Routes health-data insert requests through one shared instance. Each call builds a cold flow
 * that checks the request and picks a business handler by data type on the main thread, runs that
 * handler's insert on the IO dispatcher, and reports to the caller's callback on the main thread.
 * Failures reach the callback from three places: checks inside the flow builder, exceptions caught
 * by catch, and non-success results handled in onEach.
 */
package com.hihonor.library.healthdataopensdk.manager

import com.hihonor.library.healthdataopensdk.constant.Code
import com.hihonor.library.healthdataopensdk.converter.DataBusinessFactoryImpl
import com.hihonor.library.healthdataopensdk.data.RecordData
import com.hihonor.library.healthdataopensdk.data.SampleData
import com.hihonor.library.healthdataopensdk.request.InsertRecordRequest
import com.hihonor.library.healthdataopensdk.request.InsertSampleRequest
import com.hihonor.library.healthdataopensdk.response.DataResponse
import com.hihonor.library.healthdataopensdk.response.IDataCallback
import com.hihonor.library.util.logger.HnLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * 请求管理
 * 套路：
 * 参数校验
 * 请求执行，注意线程调度
 * 结果转换
 * 执行回调
 * 所有发起请求应该放到此来处理
 */
class HealthDataRequestManager private constructor() {
    companion object {
        private const val TAG = "HealthDataRequestManager"

        @JvmStatic
        val INSTANCE: HealthDataRequestManager by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            HealthDataRequestManager()
        }
    }

    /**
     * 插入Record数据
     */
    fun insertRecordData(
            request: InsertRecordRequest,
            callback: IDataCallback<RecordData>
    ) {
        HnLogger.i(TAG, "insert recordData ,dataType is ${request.dataType}")
        // Nothing runs until launchIn below starts the flow in a new Main scope, so the method
        // returns at once and the callback fires later.
        flow {
            if (request.dataList.isNullOrEmpty()) {
                HnLogger.e(TAG, "insert record error:insert data is empty")
                callback.onFailed(Code.CODE_ERROR_ACTION, "insert data is empty")
                // Returning without emitting ends the flow empty. map and onEach then never run,
                // so this failure is the only callback.
                return@flow
            }
            val business = DataBusinessFactoryImpl.create<RecordData>(request.dataType)
            // A null from the factory also ends the flow without emitting, so code 18 is the only
            // callback for an unknown type.
            if (business != null) {
                emit(business)
            } else {
                HnLogger.e(TAG, "insert record error:not support data type")
                callback.onFailed(Code.CODE_NOT_SUPPER_DATA_TYPE, "not support data type")
            }
        }.flowOn(Dispatchers.Main)
                .map { it.insert(request.dataList!!) }
                .flowOn(Dispatchers.IO)
                .catch {
                    // catch only sees exceptions from upstream, such as one thrown by insert on
                    // IO. onEach sits below it, so an exception thrown from a callback there is
                    // not reported as 13 and only reaches the scope's handler, which logs it.
                    HnLogger.e(TAG, "insert record error:${it.message}")
                    callback.onFailed(Code.CODE_ERROR_FAILURE, it.message ?: "insert error")
                }
                .onEach {
                    if (it.isSuccess()) {
                        HnLogger.i(TAG, "insert record success")
                        // The response carries the request's own list with code 1, not data taken
                        // from the insert result.
                        callback.onSuccess(DataResponse(Code.CODE_SUCCESS, request.dataList!!))
                    } else {
                        HnLogger.s(TAG, "insert record error:${it.data}", "insert record error")
                        // A result code of 12 is passed on as 12, while an unlisted code such as 7
                        // becomes -1.
                        callback.onFailed(it.code.convertResponseCode(), it.data ?: "insert error")
                    }
                }.launchIn(
                        CoroutineScope(
                                Dispatchers.Main + CoroutineExceptionHandler({ _, ex ->
                                    HnLogger.d(TAG, "catch exception $ex")
                                })
                        )
                )

    }

    /**
     * 插入Sample数据
     */
    fun insertSampleData(
            request: InsertSampleRequest,
            callback: IDataCallback<SampleData>
    ) {
        HnLogger.i(TAG, "insert sample Data ,dataType=${request.dataType}")
        // Uses the same stages and failure codes as insertRecordData: 4 for an empty list, 18 for
        // an unsupported type, 13 for an exception, and the mapped result code otherwise.
        flow {
            if (request.dataList.isNullOrEmpty()){
                HnLogger.e(TAG, "insert sample error:insert data is empty")
                callback.onFailed(Code.CODE_ERROR_ACTION, "insert data is empty")
                return@flow
            }
            val business= DataBusinessFactoryImpl.create<SampleData>(request.dataType)
            if (business!=null){
                emit(business)
            }else{
                HnLogger.e(TAG, "insert sample error:not support data type")
                callback.onFailed(Code.CODE_NOT_SUPPER_DATA_TYPE, "not support data type")
            }
        }.flowOn(Dispatchers.Main)
            .map { it.insert(request.dataList!!) }
            .flowOn(Dispatchers.IO)
            .catch {
                HnLogger.e(TAG, "insert sample error:${it.message}")
                callback.onFailed(Code.CODE_ERROR_FAILURE, it.message ?: "insert error")
            }.onEach {
                if (it.isSuccess()){
                    HnLogger.i(TAG,"insert sample success")
                    callback.onSuccess(DataResponse(Code.CODE_SUCCESS,request.dataList!!))
                }else{
                    HnLogger.s(TAG, "insert sample error:${it.data}", "insert sample error")
                    callback.onFailed(it.code.convertResponseCode(), it.data ?: "insert error")
                }
            }
            .launchIn(CoroutineScope(Dispatchers.Main+
                    CoroutineExceptionHandler({_, exception ->
                HnLogger.d(TAG,"catch exception $exception")
            })))
    }

    /**
     * Sdk用返回码转换成openSdk对外提供的返回码
     */
    private fun Int.convertResponseCode():Int = when(this){
        // Codes 1, 4, 5, 9, 12, 13 and 16 pass through unchanged. Any other value, negative ones
        // included, maps to -1.
        1 ->Code.CODE_SUCCESS
        9->Code.CODE_ERROR_CHAIN
        16->Code.CODE_ERROR_DATA_TOO_LARGE
        4 ->Code.CODE_ERROR_ACTION
        5->Code.CODE_ERROR_INSERT_DATA
        12->Code.CODE_ERROR_TIMEOUT
        13->Code.CODE_ERROR_FAILURE
        else->Code.CODE_DEFAULT
    }

}
