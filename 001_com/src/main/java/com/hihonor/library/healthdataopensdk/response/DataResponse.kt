/*
 * Pairs an integer code with a list of T.
 */
package com.hihonor.library.healthdataopensdk.response

class DataResponse<T>(var code: Int, list: List<T>) {
    private var list: List<T>? = list

    /**
     * Declared nullable, though the constructor and setter accept only non-null lists.
     */
    fun getResponseList(): List<T>? = list

    fun setResponseList(list: List<T>) {
        this.list = list
    }
}
