/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement): the checked error of every
 * module call, carrying the module's error code.
 */
package com.bosch.vcmm.measurement;

public class MeasurementException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Invalid argument or handle. */
    public static final int ERR_INVALID_PARAMETER = 0x50000001;
    /** Channel not connected. */
    public static final int ERR_CHANNEL_NOT_CONNECTED = 0x50000002;
    /** Module has no power (battery missing): the read cannot be done. */
    public static final int ERR_NO_POWER = 0x50000005;
    /** The measurement was cancelled (JMMCancelMX) and its buffer is drained. */
    public static final int ERR_MX_CANCELLED = 0x50001005;

    private final int errorCode;

    public MeasurementException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
