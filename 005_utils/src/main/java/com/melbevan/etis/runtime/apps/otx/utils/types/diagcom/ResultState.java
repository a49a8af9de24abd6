/*
 * Outcome states a Result can carry; the DTC services here set only POSITIVE or FAILED.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

public enum ResultState {
    ALL_INVALID,
    ALL_NEGATIVE,
    ALL_POSITIVE,
    ALL_FAILED,
    FAILED,
    INVALID,
    NEGATIVE,
    POSITIVE
}
