package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;

/**
 * This generic interface is used to provide a particular device connection to a vehicle comms session.
 * This enables the multiple types of device connections to be supported.
 */
public interface DeviceConnectionProvider {
    /**
     * A getter used to access the connection.
     *
     * @param deviceType the requested device type
     * @return the connection of the requested type
     * @throws com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException
     *         if the metadata for the type is not known/defined.
     */
    <T> T getConnection(Class<T> deviceType) throws UnknownDeviceTypeException, BootstrapDeviceConnectionException;

    /**
     * Used to obtain a list of deployed device types this connection provider supports.
     *
     * @return the deployed device types
     */
    @SuppressWarnings("rawtypes")
    Iterable<Class> getSupportedDeviceTypes();

    /**
     * Returns the raw J2534 device connection directly, without the typed lookup of getConnection,
     * and may fail with J2534Exception.
     */
    DeviceConnection getDeviceConnection() throws J2534Exception;
}
