/*
 * Holds an integer data type and the SampleData list to insert.
 */
package com.hihonor.library.healthdataopensdk.request

import com.hihonor.library.healthdataopensdk.data.SampleData

class InsertSampleRequest() {
    var dataType: Int = 0

    /**
     * Returns null until setDataList is called.
     */
    var dataList: List<SampleData>? = null
}
