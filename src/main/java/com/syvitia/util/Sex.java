package com.syvitia.util;

/**
 * A user's sex. Only the ordinal is sent to the server ("sex"), so the order of the constants
 * is their wire value.
 */
public enum Sex {
    /**
     * UNKNOWN is wire value 0. New constants go last, or later values shift.
     */
    UNKNOWN,
    MALE,
    FEMALE
}
