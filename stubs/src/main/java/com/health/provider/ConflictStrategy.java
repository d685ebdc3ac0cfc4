/*
 * Stands in for the health app's conflict strategy of an insert request: REPLACE overwrites a
 * stored row with the same natural key.
 */
package com.health.provider;

public enum ConflictStrategy {
    REPLACE
}
