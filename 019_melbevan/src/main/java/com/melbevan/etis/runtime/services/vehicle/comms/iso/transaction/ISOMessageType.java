/*
 * Encodes as one byte whether a message is physically or functionally addressed, and looks up the
 * constant from that byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction;

public enum ISOMessageType {
    PHYSICAL_ADDRESSED((byte) 0x04), FUNCTIONALY_ADDRESS((byte) 0x08);

    private byte encoding;

    ISOMessageType(byte encoding) {
        this.encoding = encoding;
    }

    public byte getEncoding() {
        return encoding;
    }

    /**
     * Returns null for any byte other than the two defined encodings.
     */
    public static ISOMessageType newInstance(byte encoding) {
        for(ISOMessageType t : ISOMessageType.values()) {
            if(t.getEncoding() == encoding) {
                return t;
            }
        }
        return null;
    }
}
