/*
 * Key-value summary used by RecordData, with no time window or collector id. Each typed put wraps
 * the value in a new AtomicData and overwrites that key's entry.
 */
package com.hihonor.library.healthdataopensdk.data

class SummaryData {
    var dataMap: MutableMap<String, AtomicData> = mutableMapOf()

    fun putString(key: String, value: String) {
        val atomicData = AtomicData()
        atomicData.putString(value)
        dataMap[key] = atomicData
    }

    fun putDouble(key: String, double: Double) {
        val atomicData = AtomicData()
        atomicData.putDouble(double)
        dataMap[key] = atomicData
    }

    fun putBoolean(key: String, boolean: Boolean) {
        val atomicData = AtomicData()
        atomicData.putBoolean(boolean)
        dataMap[key] = atomicData
    }

    fun putInteger(key: String, integer: Int) {
        val atomicData = AtomicData()
        atomicData.putInteger(integer)
        dataMap[key] = atomicData
    }

    fun putLong(key: String, long: Long) {
        val atomicData = AtomicData()
        atomicData.putLong(long)
        dataMap[key] = atomicData
    }

    fun putFloat(key: String, float: Float) {
        val atomicData = AtomicData()
        atomicData.putFloat(float)
        dataMap[key] = atomicData
    }

    /**
     * Returns the stored holder itself, so changes made through it show in this summary.
     */
    fun getData(key: String): AtomicData? {
        return dataMap[key]
    }

    fun setData(key: String, value: AtomicData) {
        dataMap[key] = value
    }

    /**
     * Typed getters give null for a missing key and for a key holding another type. For example,
     * getLong on a key set by putInteger returns null, not a widened value.
     */
    fun getString(key: String): String? {
        return dataMap[key]?.string
    }

    fun getDouble(key: String): Double? {
        return dataMap[key]?.double
    }

    fun getBoolean(key: String): Boolean? {
        return dataMap[key]?.boolean
    }

    fun getInteger(key: String): Int? {
        return dataMap[key]?.integer
    }

    fun getLong(key: String): Long? {
        return dataMap[key]?.long
    }

    fun getFloat(key: String): Float? {
        return dataMap[key]?.float
    }
}
