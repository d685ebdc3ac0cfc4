/*
 * Checked exception for failed conversions, carrying only a message that may be null.
 */
package com.hihonor.library.healthdataopensdk.converter;

import org.jetbrains.annotations.Nullable;

/**
 * Convert exception
 */
public final class ConvertException extends Exception {
    public ConvertException(@Nullable String msg) {
        super(msg);
    }
}
