package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;

/**
 *  The Comms interface defines the basic core support service for creating vehicle comms sessions.
 *
 *  To start a vehicle comms session you need the create an instance of a comm setup which defines the setup and
 *  configuration of the required nodes that need to be opened.
 */
public interface Comms {
    /**
     * Used to create a new instance of a session setup which is nodes defined and configured to be opened
     * in a session.
     *
     * @param connectionProvider the device connection to use.
     * @return a session setup configuration object
     */
    CommsSetup createSetup(DeviceConnectionProvider connectionProvider);

    /**
     * Starts a new vehicle comms session with the setup configuration provided. Protocols are initialized and if specified,
     * nodes single, and functionally addressed, are opened.
     *
     * @param setup the setup configuration
     * @return a comms session object that can be used to access nodes
     */
    CommsSession startSession(CommsSetup setup);

    /**
     * Takes its own connection provider, so a battery monitor can be obtained without starting a
     * session.
     */
    BatteryStatusMonitor getBatteryStatusMonitor(DeviceConnectionProvider connectionProvider);
}
