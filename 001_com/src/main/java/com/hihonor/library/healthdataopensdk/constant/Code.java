/*
 * Defines the int result codes for outcomes: -1 as the default, 1 for success, and the separate
 * values 4, 5, 9, 12, 13, 16 and 18 for the named errors.
 */
package com.hihonor.library.healthdataopensdk.constant;

import org.jetbrains.annotations.NotNull;

/**
 * result code
 */
public final class Code {
    /**
     * default code
     */
    public static final int CODE_DEFAULT = -1;

    /**
     * success code
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * code invalid action
     */
    public static final int CODE_ERROR_ACTION = 4;

    /**
     * error data
     */
    public static final int CODE_ERROR_INSERT_DATA = 5;

    /**
     * timeout
     */
    public static final int CODE_ERROR_TIMEOUT = 12;

    /**
     * failure
     */
    public static final int CODE_ERROR_FAILURE = 13;

    /**
     * chain error
     */
    public static final int CODE_ERROR_CHAIN = 9;

    /**
     * data too large
     */
    public static final int CODE_ERROR_DATA_TOO_LARGE = 16;

    /**
     * not found compatible DataController
     */
    public static final int CODE_NOT_SUPPER_DATA_TYPE = 18;

    /**
     * Only instance, and it holds no state; the codes are compile-time constants, so callers get
     * the literal values inlined.
     */
    @NotNull
    public static final Code INSTANCE = new Code();

    private Code() {
    }
}
