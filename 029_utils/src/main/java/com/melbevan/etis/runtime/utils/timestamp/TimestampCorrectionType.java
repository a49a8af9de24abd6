package com.melbevan.etis.runtime.utils.timestamp;

/**
 * Enumerator of opaque timestamp correction types.
 */
@Deprecated
public enum TimestampCorrectionType {
    /**
     * J2534 correction.
     */
    J2534,
    /**
     * Measurement Module correction.
     */
    MEASUREMENT
}//TimestampCorrectionType
