/*
 * Holds one typed value for a key-value record. Each put fills only its own slot and leaves the
 * others unchanged, so a reader must call the getter that matches the stored type.
 */
package com.hihonor.library.healthdataopensdk.data

open class AtomicData {
    /**
     * Setters are private, so every value changes only through the put methods below.
     */
    var string: String? = null
        private set
    var double: Double? = null
        private set
    var boolean: Boolean? = null
        private set
    var integer: Int? = null
        private set
    var long: Long? = null
        private set
    var float: Float? = null
        private set

    fun putFloat(float: Float) {
        this.float = float
    }

    fun putLong(long: Long) {
        this.long = long
    }

    fun putInteger(integer: Int) {
        this.integer = integer
    }

    fun putBoolean(boolean: Boolean) {
        this.boolean = boolean
    }

    fun putDouble(double: Double) {
        this.double = double
    }

    fun putString(stringValue: String) {
        this.string = stringValue
    }
}
