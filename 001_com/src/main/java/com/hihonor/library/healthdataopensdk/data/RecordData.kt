/*
 * Groups a summary with named lists of samples. setDetail replaces any list already under that
 * key, and getDetail returns null for an unknown key.
 */
package com.hihonor.library.healthdataopensdk.data

class RecordData: BaseData() {
    var summaryData: SummaryData = SummaryData()
    var detailMap: MutableMap<String, List<SampleData>> = mutableMapOf()
    fun getDetail(key: String):List<SampleData>? {
        return detailMap[key]
    }

    fun setDetail(key: String, list: List<SampleData>) {
        detailMap[key] = list
    }

}
