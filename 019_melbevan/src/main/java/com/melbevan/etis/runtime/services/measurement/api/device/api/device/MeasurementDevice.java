package com.melbevan.etis.runtime.services.measurement.api.device.api.device;

import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.probe.ProbeZeroUtil;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.MeasurementDeviceIoctlType;

/**
 * Contract for one measurement hardware implementation: connection check, measurement control,
 * listener registration and device-specific ioctl access. Every method is abstract, so each device
 * class supplies all of them.
 */
public interface MeasurementDevice
{
    /**
     * Reports whether the device is currently reachable; it declares no checked exception, so
     * implementations report failure through the return value.
     */
    public boolean checkConnection();

    /**
     * requestMeasurement method to perform the measurement. Implementation classes should do all the necessary
     * configuration to take a measurement such as setting up measurement values e.g., sampling rate etc before
     * requesting the measurement depending on measurement type. After configuring to take a measurement call the start
     * measurement methods of all the registered devices based on measurement type and start of the measurement should
     * exit immediately after all the start measurement methods of all the registered devices have been called by
     * spawning a new thread which keeps calling the method. This will get data from the driver in a loop. The loop
     * should end based on the loop too and/or measurement type.
     * 
     * @param measurementType
     * @param measurementOptions
     * @throws MeasureException
     */
    public void requestMeasurement(MeasurementType measurementType, MeasurementOptions measurementOptions) throws MeasureException;

    /**
     * calibrateProbe() implementing the interface should be made sure calibration of a probe if required is done here.
     * 
     */
    public void calibrateProbe();

    /**
     * cancelMeasurement() implementing the interface should stop the measurement when it is called.
     * 
     */
    public void cancelMeasurement();

    /**
     * To free up resources and other tidy up operations before unloading a device in software.
     */
    public void deinitMeasurementDevice();

    /**
     * The subscriber and triggers have to be able to subscribe to measurements and measurement events being generated
     * 
     * @param eventListener
     */
    public void registerMeasurementEventListener(MeasurementEventListener eventListener);

    /**
     * unregisterMeasurementEventListener method allows the watcher to unregister to a list of listener
     * 
     * @param eventListener
     */
    public void unregisterMeasurementEventListener(MeasurementEventListener eventListener);

    /**
     * subscribes to probe event of a Measurement Device.
     * 
     * @param eventListener
     */
    public void registerProbeEventListener(ProbeEventListener eventListener);

    /**
     * unSubscribes to probe event of a Measurement Device.
     * 
     * @param eventListener
     */
    public void unregisterProbeEventListener(ProbeEventListener eventListener);

    /**
     * Allows user to subscribe to events fired by Measurement Device event like removal of device etc.,
     * 
     * @param eventListener
     */
    public void registerMeasurementDeviceEventListener(MeasurementDeviceEventListener eventListener);

    /**
     * Allows user to un-subscribe to events fired by Measurement Device event like removal of device etc.,
     *
     * @param eventListener
     */
    public void unregisterMeasurementDeviceEventListener(MeasurementDeviceEventListener eventListener);

    /**
     * To check whether the measurement is paused or not.
     * 
     * @return the Boolean
     */
    public boolean isMeasurementPaused();

    /**
     * To resume measurement
     */
    public void resumeMeasurement();

    /**
     * To pause measurement
     */
    public void pauseMeasurement();

    /**
     * Type of the device implementation
     * 
     * @return the MeasurementDeviceType
     */
    public MeasurementDeviceType getType();

    /**
     * Unique name for the device implementation
     * 
     * @return the Name
     */
    public String getName();

    /**
     * Unique id for the device implementation
     * 
     * @return the ID
     */
    public String getId();

    /**
     * Get probe zero util for a device implementation
     * 
     * @return the ProbeZeroUtil
     */
    public ProbeZeroUtil getProbeZeroUtil();

    /**
     * Get ioctl value for a device implementation
     * 
     * @param arg
     * @return the object
     * @throws MeasureException
     */
    public Object getIoctlValue(MeasurementDeviceIoctlType arg) throws MeasureException;

    /**
     * Set ioctl value for a device implementation
     * 
     * @param key
     * @param value
     * @throws MeasureException
     */
    public void setIoctlValue(MeasurementDeviceIoctlType key, Object value) throws MeasureException;

    public void notifyProbeEventListeners(com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEvent probeEvent);

    public void notifyDeviceEventListeners(com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEvent measurementDeviceEvent);

    public MeasurementType getCurrentMeasurmentType();

    public MeasurementOptions getCurrentMeasurmentOptions();

    public int getDeviceTemperature() throws com.bosch.vcmm.measurement.MeasurementException, com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException, com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
}
