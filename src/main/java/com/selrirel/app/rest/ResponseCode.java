/*
 * Six named status values, declared in ordinal order from UNDEFINED to PENDING.
 */
package com.selrirel.app.rest;

public enum ResponseCode {
    UNDEFINED,
    SUCCESS,
    ERROR,
    WARNING,
    HYPER_ACTIVE,
    PENDING
}
