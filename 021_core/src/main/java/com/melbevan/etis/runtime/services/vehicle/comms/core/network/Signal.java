/*
 * Electrical signals a pin can carry, each flagged by isData; ground and the USB supply line are
 * flagged as not carrying data.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

public enum Signal {
    SIG_GND(false),
    BAT_V(true),
    CAN_H(true),
    CAN_L(true),
    FT_CAN_H(true),
    FT_CAN_L(true),
    ISO_K(true),
    USB_V(false),
    USB_DNEG(true),
    USB_DPOS(true),
    USB_GND(false);

    private final boolean isData;

    Signal(boolean data) {
        isData = data;
    }

    public boolean isData() {
        return isData;
    }
}
