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
        val prototype = AtomicData()
        prototype.putString(value)
        dataMap[key] = prototype
    }

    fun putDouble(key: String, double: Double) {
        val prototype = AtomicData()
        prototype.putDouble(double)
        dataMap[key] = prototype
    }

    fun putBoolean(key: String, boolean: Boolean) {
        val prototype = AtomicData()
        prototype.putBoolean(boolean)
        dataMap[key] = prototype
    }

    fun putInteger(key: String, integer: Int) {
        val prototype = AtomicData()
        prototype.putInteger(integer)
        dataMap[key] = prototype
    }

    fun putLong(key: String, long: Long) {
        val prototype = AtomicData()
        prototype.putLong(long)
        dataMap[key] = prototype
    }

    fun putFloat(key: String, float: Float) {
        val prototype = AtomicData()
        prototype.putFloat(float)
        dataMap[key] = prototype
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
