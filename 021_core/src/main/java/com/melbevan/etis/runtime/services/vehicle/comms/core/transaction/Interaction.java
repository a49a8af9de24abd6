package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

/**
 * Interaction class encapsulates all communication transactions between the
 * diagnostic engine and a J2534 device.
 */
public interface Interaction extends DataMap {
    /**
     * Returns vehicle specific message data.
     *
     * @return The vehicle specific message.
     */
    MuxMessage getVehicleMessage();

    /**
     * Returns the raw data contained in this interaction.
     *
     * @return The message's raw data.
     */
    ByteCollection getRawData();

    /**
     * Updates the message's address.
     *
     * @param address The new message address.
     */
    void setAddress(long address);

    /**
     * Returns the message's address.
     *
     * @return The address.
     */
    long getAddress();
}
