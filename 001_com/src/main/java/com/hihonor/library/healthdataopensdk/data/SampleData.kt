/*
 * Key-value sample with a time window taken from BaseData. Each typed put creates a fresh
 * AtomicData and replaces any entry under that key, so putInteger on "score" discards an earlier
 * putString there.
 */
package com.hihonor.library.healthdataopensdk.data

class SampleData: BaseData() {
    /**
     * Public and replaceable as a whole; convertFromEntity assigns a new map here.
     */
    var dataMap: MutableMap<String, AtomicData> = mutableMapOf()

    /**
     * The one-argument puts inherited from AtomicData write this object's own slots, not dataMap.
     */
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
     * Returns the stored holder itself, so changes made through it show in this sample.
     */
    fun getData(key: String): AtomicData? {
        return dataMap[key]
    }

    fun setData(key: String, value: AtomicData) {
        dataMap[key] = value
    }

    /**
     * Returns null both when the key is absent and when the key holds a value of another type.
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
