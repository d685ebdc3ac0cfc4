/*
 * Stands in for the health app's marker of where an insert request comes from.
 */
package com.health.provider;

public enum SourceFrom {
    OPEN_SDK
}
