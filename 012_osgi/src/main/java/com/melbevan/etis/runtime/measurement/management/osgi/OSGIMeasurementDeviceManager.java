/*
 * Answers measurement device queries from a map of MeasurementDevice services, keyed by device id.
 * The map is fetched from the ServiceManager on first use and then reused. Both public methods
 * fill the shared devices field through retrieveDevices when it is still null, so whichever is
 * called first fixes the set of known devices. Null ids, unknown ids and an unavailable service
 * all surface as MeasurementManagementException.
 */
package com.melbevan.etis.runtime.measurement.management.osgi;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.management.MeasurementDeviceManager;
import com.melbevan.etis.runtime.measurement.management.MeasurementManagementException;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A MeasurementDeviceManager service implementation which resolves the MeasurementDevice services registered with the
 * ServiceManager, keyed by their id.
 */
public class OSGIMeasurementDeviceManager implements MeasurementDeviceManager {

    private static final Logger LOG = LoggerFactory.getLogger(OSGIMeasurementDeviceManager.class);

    private final ServiceManager serviceManager;

    /**
     * Stays null until the first successful query and is never reassigned after that.
     */
    private Map<String, MeasurementDevice> devices;


    public OSGIMeasurementDeviceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public Collection<MeasurementDevice> getInstalledMeasurementDevices() throws MeasurementManagementException {
        if (devices == null) {
            devices = retrieveDevices();
        }
        // Returns the map's values view rather than a copy.
        return devices.values();
    }

    @Override
    public MeasurementDevice getMeasurementDevice(String measurementDeviceId) throws MeasurementManagementException {
        LOG.debug("Getting measurement device: {}", measurementDeviceId);
        // Checked first because HashMap.get(null) would just return null and give the less
        // specific unknown-device error.
        if (measurementDeviceId == null) {
            throw new MeasurementManagementException("Could not resolve the measurement device, the provided descriptor was null.");
        }

        if (devices == null) {
            devices = retrieveDevices();
        }

        MeasurementDevice device = devices.get(measurementDeviceId);

        // An unknown id throws instead of returning null, so callers never receive a null device.
        if (device == null) {
            throw new MeasurementManagementException("Could not resolve the measurement device, unknown measurement device.");
        }

        return device;
    }

    private Map<String, MeasurementDevice> retrieveDevices() throws MeasurementManagementException {

        Map<String, MeasurementDevice> result = new HashMap<>();

        try {

            for (MeasurementDevice device : serviceManager.getServices(MeasurementDevice.class)) {
                // On duplicate ids the later device in iteration order replaces the earlier one.
                // For example, two devices with id "a" leave one entry.
                result.put(device.getId(), device);
            }

        } catch (ServiceNotAvailableException e) {
            // Because of this throw, devices is not assigned and stays null, so the next query
            // retries the fetch.
            throw new MeasurementManagementException("Could not retrieve measurement devices.", e);
        }

        return result;
    }
}
