/*
 * Error flags for DoIP, each constant being one distinct bit from 0x01 up to 0x40000000, so
 * several can be OR-ed into one int and tested with AND; for example GD_TX_ERROR | GD_NO_RESP is
 * 0x24.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

public enum DoipErrFlags implements EnumWithIdentifier {

    GD_CF_TIME_TOO_LONG(0x01),

    GD_FC_TIME_TOO_LONG(0x02),

    GD_TX_ERROR(0x04),

    GD_NO_FC_RECEIVED(0x08),

    GD_NO_CF_RECEIVED(0x10),

    GD_NO_RESP(0x20),

    GD_RESP_TOO_LONG(0x40),

    GD_INV_FRAME(0x80),

    GD_CF_OUT_OF_SEQUENCE(0x100),

    GD_MAX_P2_STAR_CAN_EXCEEDED(0x200),

    GD_MIN_P2_STAR_CAN_EXCEEDED(0x400),

    GD_UNKNOWN_FRAME(0x800),

    GD_P4_CAN_EXCEEDED(0x1000),

    GD_RC_78_NOT_SUPPORTED(0x2000),

    GD_UNEXPECTED_FRAME_DURING_SEG_TX(0x4000),

    GD_INVALID_PAD_BYTES(0x8000),

    GD_USER_ALLOCATED_BUFFER_EXCEEDED(0x10000),

    GD_INVALID_FLOW_STATUS(0x20000),

    GD_BUFFER_OVFLW(0x40000),

    GD_WAIT_FC_RXED(0x80000),

    GD_UNEXPECTED_FRAME_DURING_SEG_RX(0x100000),

    GD_INVALID_RX_DLC(0x200000),

    GD_WRONG_DIAG_ID_FRAME(0x400000),

    GD_STMIN_TOO_LARGE(0x800000),

    GD_BUSY_REPEAT_EXCEEDED(0x1000000),

    GD_UNEXPECTED_FRAME(0x2000000),

    GD_TOTAL_78_TIME_EXCEEDED(0x4000000),

    GD_INVALID_78_RX_ID(0x8000000),

    GD_SEG_MSG_TX_RETRY_EXCEEDED(0x10000000),

    GD_CF_TOO_FAST(0x20000000),

    /**
     * Bit 30 is the highest used, so a mask of these flags never sets the int sign bit and stays
     * non-negative.
     */
    GD_FAIL(0x40000000);

    private final int identifier;

    DoipErrFlags(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the mask itself, not a bit position as ChannelConfigFlag stores.
     */
    @Override
    public int getIdentifier() {
        return this.identifier;
    }

}
