/*
 * Stands in for the health app's time extension: epoch milliseconds to epoch seconds. Kotlin,
 * because the SDK calls it as an extension function.
 */
package com.health.provider.util

fun Long.toTimeSecond(): Int = (this / 1000).toInt()
