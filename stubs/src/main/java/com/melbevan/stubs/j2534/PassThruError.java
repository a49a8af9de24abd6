/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so. A J2534 return
 * code with the text that PassThruGetLastError then reports.
 */
package com.melbevan.stubs.j2534;

final class PassThruError extends Exception {

    private static final long serialVersionUID = 1L;

    static final int ERR_NOT_SUPPORTED = 0x01;
    static final int ERR_INVALID_CHANNEL_ID = 0x02;
    static final int ERR_INVALID_PROTOCOL_ID = 0x03;
    static final int ERR_NULL_PARAMETER = 0x04;
    static final int ERR_INVALID_IOCTL_VALUE = 0x05;
    static final int ERR_INVALID_FLAGS = 0x06;
    static final int ERR_FAILED = 0x07;
    static final int ERR_DEVICE_NOT_CONNECTED = 0x08;
    static final int ERR_TIMEOUT = 0x09;
    static final int ERR_INVALID_MSG = 0x0A;
    static final int ERR_INVALID_TIME_INTERVAL = 0x0B;
    static final int ERR_EXCEEDED_LIMIT = 0x0C;
    static final int ERR_INVALID_MSG_ID = 0x0D;
    static final int ERR_DEVICE_IN_USE = 0x0E;
    static final int ERR_INVALID_IOCTL_ID = 0x0F;
    static final int ERR_BUFFER_EMPTY = 0x10;
    /**
     * J2534's ERR_BUFFER_FULL (0x11) is never raised here: messages are sent at once, so no
     * transmit queue fills.
     */
    static final int ERR_BUFFER_OVERFLOW = 0x12;
    static final int ERR_PIN_INVALID = 0x13;
    static final int ERR_CHANNEL_IN_USE = 0x14;
    static final int ERR_MSG_PROTOCOL_ID = 0x15;
    static final int ERR_INVALID_FILTER_ID = 0x16;
    static final int ERR_NO_FLOW_CONTROL = 0x17;
    static final int ERR_NOT_UNIQUE = 0x18;
    static final int ERR_INVALID_BAUDRATE = 0x19;
    static final int ERR_INVALID_DEVICE_ID = 0x1A;

    final int code;

    PassThruError(int code, String text) {
        super(text, null, false, false);
        this.code = code;
    }
}
