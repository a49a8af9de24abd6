/*
 * Stand-in for the host platform: the platform's vehicle connection: the first device of the program's J2534 service, opened on first use, handed out as the program's DeviceConnectionProvider. A J2534 DeviceConnection is served from the device; the VCMM measurement module (JMmApiInterface) from the Bosch VCMM stand-in.
 */
package com.melbevan.otx.services.deviceconnection;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.factory.MeasurementFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.services.deviceconnection.exception.VehicleConnectionException;
import java.util.Arrays;

public class VehicleConnection implements DeviceConnectionProvider {

    private final VehicleConnectionManager manager;

    VehicleConnection(VehicleConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public <T> T getConnection(Class<T> deviceType) throws UnknownDeviceTypeException, BootstrapDeviceConnectionException {
        if (DeviceConnection.class.equals(deviceType)) {
            try {
                return deviceType.cast(manager.openDevice());
            } catch (VehicleConnectionException e) {
                throw new BootstrapDeviceConnectionException(e.getMessage(), e);
            }
        }
        if (JMmApiInterface.class.equals(deviceType)) {
            return deviceType.cast(MeasurementFactory.getMeasurementImpl());
        }
        throw new UnknownDeviceTypeException("Unknown device type " + (deviceType == null ? null : deviceType.getName()));
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Iterable<Class> getSupportedDeviceTypes() {
        return Arrays.<Class>asList(DeviceConnection.class, JMmApiInterface.class);
    }

    /**
     * @return the open J2534 device connection.
     * @throws FdrsRuntimeException when the device cannot be opened.
     */
    @Override
    public DeviceConnection getDeviceConnection() {
        try {
            return manager.openDevice();
        } catch (VehicleConnectionException e) {
            throw new FdrsRuntimeException(e.getMessage(), e);
        }
    }
}
