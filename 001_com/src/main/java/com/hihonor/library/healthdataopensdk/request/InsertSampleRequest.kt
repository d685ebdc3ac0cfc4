/*
 * Holds an integer data type and the SampleData list to insert.
 */
package com.hihonor.library.healthdataopensdk.request

import com.hihonor.library.healthdataopensdk.data.SampleData

class InsertSampleRequest() {
    var dataType: Int = 0

    private var list: List<SampleData>? = null

    /**
     * Returns null until setDataList is called.
     */
    fun getDataList(): List<SampleData>? = list

    fun setDataList(list: List<SampleData>) {
        this.list = list
    }
}
