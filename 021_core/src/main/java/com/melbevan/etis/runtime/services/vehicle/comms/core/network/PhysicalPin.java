package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

/**
 * This interface contains the pin information that is needed to identify a
 * network port.
 */
public interface PhysicalPin {

    /**
     * Returns the number on the network pin (wiring number).
     *
     * @return The pin ID number.
     */
    int getPin();

    /**
     * Returns the name given to the pin
     *
     * @return The pin ID name.
     */
    String getName();

    /**
     * Returns the signal present on the pin.
     *
     * @return The type of electrical signal present on the pin.
     */
    Signal getSignal();
}
