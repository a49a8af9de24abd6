/*
 * Stand-in for the host platform: the platform's device connection service: it opens the first device of the program's J2534 service, hands out the vehicle connection, reports the connected VCI, and pushes VEHICLE_CONNECTION notifications when the connection opens or closes.
 */
package com.melbevan.otx.services.deviceconnection;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.factory.MeasurementFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.vci.j2534.api.J2534;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;
import com.melbevan.otx.services.deviceconnection.exception.VehicleConnectionException;
import com.melbevan.otx.services.deviceconnection.notifications.VehicleConnectionNotification;
import com.melbevan.otx.services.deviceconnection.notifications.VehicleConnectionNotification.ConnectionState;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.NotifierService;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.vci.VCIDevice;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleConnectionManager {

    private static final Logger LOG = LoggerFactory.getLogger(VehicleConnectionManager.class);

    private final NotifierService notifier;
    private final VehicleConnection vehicleConnection = new VehicleConnection(this);
    private DeviceConnection deviceConnection;
    private JMmApiInterface measurementConnection;
    private volatile boolean unrecognizedResponseDetected;

    public VehicleConnectionManager(NotifierService notifier) {
        this.notifier = notifier;
    }

    /**
     * @return the vehicle connection, a provider of the device connections for the requester.
     */
    public DeviceConnectionProvider getDeviceConnectionProvider(TrackedRequester requester) {
        LOG.debug("Device connection provider handed to {}", requester);
        return vehicleConnection;
    }

    /**
     * Opens the vehicle connection.
     *
     * @param requester who asks; may be null.
     * @param connectionType the connection type the requester will take from it.
     * @param reconnect whether an open connection is closed and opened again.
     */
    public VehicleConnection getVehicleConnection(TrackedRequester requester, Class<?> connectionType, boolean reconnect)
            throws VehicleConnectionException {
        if (reconnect) {
            closeVehicleConnection();
        }
        if (connectionType != null && !DeviceConnection.class.equals(connectionType)
                && !JMmApiInterface.class.equals(connectionType)) {
            throw new VehicleConnectionException("Unsupported connection type " + connectionType.getName());
        }
        openDevice();
        return vehicleConnection;
    }

    synchronized DeviceConnection openDevice() throws VehicleConnectionException {
        if (deviceConnection != null && deviceConnection.isOpen()) {
            return deviceConnection;
        }
        DeviceDescriptor descriptor = firstDevice();
        if (descriptor == null) {
            throw new VehicleConnectionException("No J2534 device is available");
        }
        try {
            deviceConnection = j2534().getDevice(descriptor).open(null);
        } catch (J2534Exception e) {
            throw new VehicleConnectionException("Cannot open " + descriptor.getName() + ": " + e.getMessage(), e);
        }
        Integer voltage = null;
        try {
            voltage = deviceConnection.getVehicleBatteryVoltage();
        } catch (J2534Exception e) {
            LOG.warn("Battery voltage not read", e);
        }
        push(new VehicleConnectionNotification(ConnectionState.CONNECTED, voltage));
        return deviceConnection;
    }

    public synchronized void closeVehicleConnection() {
        if (deviceConnection != null) {
            try {
                deviceConnection.close();
            } catch (J2534Exception e) {
                LOG.warn("Closing the device failed", e);
            }
            deviceConnection = null;
            push(new VehicleConnectionNotification(ConnectionState.DISCONNECTED, null));
        }
    }

    public synchronized boolean isVehicleConnected() {
        return deviceConnection != null && deviceConnection.isOpen() && !deviceConnection.isDisconnected();
    }

    /**
     * @return the first available device of the J2534 service, or null when there is none.
     */
    public VCIDevice getConnectedVci() {
        DeviceDescriptor descriptor = firstDevice();
        return descriptor == null ? null
                : new VCIDevice(descriptor.getName(), descriptor.getVendor(), descriptor.getUniqueIdentifier());
    }

    public synchronized JMmApiInterface getMeasurementConnection(boolean open) {
        if (measurementConnection == null && open) {
            measurementConnection = MeasurementFactory.getMeasurementImpl();
        }
        return measurementConnection;
    }

    public synchronized void closeMeasurementConnection() {
        measurementConnection = null;
    }

    public void setUnrecognizedResponseDetected(boolean detected) {
        unrecognizedResponseDetected = detected;
    }

    public boolean isUnrecognizedResponseDetected() {
        return unrecognizedResponseDetected;
    }

    private DeviceDescriptor firstDevice() {
        J2534 j2534 = j2534();
        if (j2534 == null) {
            return null;
        }
        List<DeviceDescriptor> devices = j2534.getAvailableDevices();
        return devices == null || devices.isEmpty() ? null : devices.get(0);
    }

    private static J2534 j2534() {
        try {
            return ServiceManagerFactory.getInstance().getServiceManager().getService(J2534.class);
        } catch (Exception e) {
            LOG.warn("No J2534 service: {}", e.getMessage());
            return null;
        }
    }

    private void push(VehicleConnectionNotification notification) {
        try {
            notifier.push(PushNotificationType.VEHICLE_CONNECTION, notification);
        } catch (NotifierException e) {
            LOG.warn("Connection notification not sent", e);
        }
    }
}
