/*
 * Open set of channel option flags, each identified by a bit position rather than a mask;
 * getIdentifier turns the position into a single-bit mask. Equality and hashing use only the
 * position, so a flag built with the public constructor equals a constant with the same position
 * whatever its name.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.Arrays;
import java.util.List;

public class ChannelConfigFlag implements EnumWithIdentifier {

    public static final ChannelConfigFlag DOIP_PINS = new ChannelConfigFlag(0x10, "DOIP_PINS");

    public static final ChannelConfigFlag DOIP_PINS2 = new ChannelConfigFlag(0x11, "DOIP_PINS2");

    public static final ChannelConfigFlag ISO9141_K_LINE_ONLY = new ChannelConfigFlag(0x0c, "ISO9141_K_LINE_ONLY");

    public static final ChannelConfigFlag CAN_ID_BOTH = new ChannelConfigFlag(0x0b, "CAN_ID_BOTH");

    public static final ChannelConfigFlag ISO9141_NO_CHECKSUM = new ChannelConfigFlag(0x09, "ISO9141_NO_CHECKSUM");

    public static final ChannelConfigFlag CAN_29BIT_ID = new ChannelConfigFlag(0x08, "CAN_29BIT_ID");

    private int bitPosition;
    private String name;

    public ChannelConfigFlag(int bitPosition, String name) {
        this.bitPosition = bitPosition;
        this.name = name;
    }

    public int getBitPosition() {
        return this.bitPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelConfigFlag) {
            return (((ChannelConfigFlag) obj).bitPosition == this.bitPosition);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.bitPosition;
    }

    /**
     * For CAN_29BIT_ID, position 0x08 gives 1 << 8 = 0x100; for DOIP_PINS, 0x10 gives 0x10000.
     * Java masks int shift counts to five bits, so a position of 32 would give 1.
     */
    public int getIdentifier() {
        int value = 1;
        value <<= this.bitPosition;

        return value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static ChannelConfigFlag valueOf(String flagName) {
        for (ChannelConfigFlag flag : defaultValues()) {
            if (flag.name.equals(flagName)) {
                return flag;
            }
        }
        return null;
    }

    /**
     * DOIP_PINS and DOIP_PINS2 are not listed, so valueOf returns null for their names; the list
     * is built anew on each call and is fixed-size.
     */
    public static List<ChannelConfigFlag> defaultValues() {
        return Arrays.asList(
                new ChannelConfigFlag[]{ISO9141_K_LINE_ONLY, CAN_ID_BOTH, ISO9141_NO_CHECKSUM, CAN_29BIT_ID});
    }
}
