/*
 * Stands in for the health app's time extension: epoch milliseconds to epoch seconds. Kotlin and
 * kept here (not in stubs/) because the SDK calls it as an extension function.
 */
package com.health.provider.util

fun Long.toTimeSecond(): Int = (this / 1000).toInt()
