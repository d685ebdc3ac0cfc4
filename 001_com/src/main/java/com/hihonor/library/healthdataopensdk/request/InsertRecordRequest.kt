/*
 * Holds an integer data type and the RecordData list to insert.
 */
package com.hihonor.library.healthdataopensdk.request

import com.hihonor.library.healthdataopensdk.data.RecordData

class InsertRecordRequest {
    var dataType: Int = 0

    private var list: List<RecordData>? = null

    /**
     * Returns null until setDataList is called.
     */
    fun getDataList(): List<RecordData>? = list

    fun setDataList(list: List<RecordData>) {
        this.list = list
    }
}
