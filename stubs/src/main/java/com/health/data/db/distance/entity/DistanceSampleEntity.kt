/*
 * Stands in for the health app's stored distance row (distance at a timestamp in seconds). It is
 * Kotlin because the SDK builds it with named arguments, which only a Kotlin constructor accepts.
 */
package com.health.data.db.distance.entity

import com.health.data.db.BaseCollectorEntity

class DistanceSampleEntity(
    var deviceId: String = "",
    var timestamp: Int = 0,
    var deviceName: String = "",
    var distance: Int = 0,
    var motionType: Int = 0,
    var syncTimestamp: Int = 0
) : BaseCollectorEntity()
