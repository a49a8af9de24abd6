/*
 * Pairs the request and response functional-address kinds with one-byte encodings, and converts
 * from a byte back to the matching kind.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction;

public enum ISOFunctionalAddressType {
    REQUEST((byte) 0x06), RESPONSE((byte) 0x04);

    private byte encoding;

    ISOFunctionalAddressType(byte encoding) {
        this.encoding = encoding;
    }

    public byte getEncoding() {
        return encoding;
    }

    /**
     * Scans values() in order and returns the first kind whose byte equals the argument; a byte
     * that matches neither encoding returns null rather than throwing, so callers must check.
     */
    public static ISOFunctionalAddressType newInstance(byte encoding) {
        for (ISOFunctionalAddressType t : ISOFunctionalAddressType.values()) {
            if (t.getEncoding() == encoding) {
                return t;
            }
        }
        return null;
    }
}
