/*
 * Holds an integer data type and the RecordData list to insert.
 */
package com.hihonor.library.healthdataopensdk.request

import com.hihonor.library.healthdataopensdk.data.RecordData

class InsertRecordRequest {
    var dataType: Int = 0

    /**
     * Returns null until setDataList is called.
     */
    var dataList: List<RecordData>? = null
}
