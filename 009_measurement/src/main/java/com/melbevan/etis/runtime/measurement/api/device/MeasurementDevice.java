package com.melbevan.etis.runtime.measurement.api.device;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityVariable;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;

/**
 * Base measurement device interface for common methods for all types of measurement devices supported in the runtime.
 */
public interface MeasurementDevice {

    /**
     * Check to see if the device is connected.
     *
     * @return true if connected, else false
     */
    boolean checkConnection();

    /**
     * A measurement request.
     *
     * @param type    The type of measurement.
     * @param options Additional options for the measurement.
     * @throws MeasureException if the measurement fails.
     */
    void requestMeasurement(MeasurementType type, MeasurementOptions options) throws MeasureException;

    /**
     * Restarts the measurement. This method requires the caller to know when to restart the measurement as well as when to prepare
     * the device for a restart.
     */
    void restartMeasurement();

    /**
     * Abort the current measurement.
     */
    void cancelMeasurement();

    /**
     * Perform a deinit on the device.
     */
    void deinitMeasurementDevice();

    /**
     * Deinit the device and give the caller control over how to return the device to a 'startup' state.
     *
     * @param force If true, this measurement device will deinit the measurement device then perform a reset and re-init.
     */
    void deinitMeasurementDevice(boolean force);

    /**
     * Register a measurement event listener for updates.
     *
     * @param measurementEventListener The listener.
     */
    void registerMeasurementEventListener(MeasurementEventListener measurementEventListener);

    /**
     * Unregister a measurement event listener.
     *
     * @param measurementEventListener The listener.
     */
    void unregisterMeasurementEventListener(MeasurementEventListener measurementEventListener);

    /**
     * Register a device event listener for connection updates.
     *
     * @param measurementDeviceEventListener The listener.
     */
    void registerMeasurementDeviceEventListener(MeasurementDeviceEventListener measurementDeviceEventListener);

    /**
     * Unregister a device event listener.
     *
     * @param measurementDeviceEventListener The listener.
     */
    void unregisterMeasurementDeviceEventListener(MeasurementDeviceEventListener measurementDeviceEventListener);

    /**
     * Register manual measurement variables for a measurement device.  Once associated with a MeasurementDevice, any updates sent to it
     * from a MeasurementEventListener event should be written to these manual variables.
     *
     * @param measurementVariable The manual measurement variable to be updated during that MeasurementEventListener event update.
     * @param eventCompleteVar    The boolean variable set to true when and only when the MeasurementEventListener event is complete.
     */
    void registerManualMeasurementVariables(QuantityVariable measurementVariable, BooleanVariable eventCompleteVar);

    /**
     * Checks the current state of measurement associated with this device
     *
     * @return True if asynchronous measurement is paused.
     */
    boolean isMeasurementPaused();

    /**
     * Resume measurement associated with this device.
     */
    void resumeMeasurement();

    /**
     * Pause measurement associated with this device.
     */
    void pauseMeasurement();

    /**
     * Get the type of device.
     *
     * @return the {@link MeasurementDeviceType}
     */
    MeasurementDeviceType getType();

    /**
     * Gets the name of the device
     *
     * @return the name of the device
     */
    String getName();

    /**
     * Get the id of the device
     *
     * @return the id of the device
     */
    String getId();

    /**
     * Is torch supported on this device
     *
     * @return The flag indicating whether the torch is supported
     */
    boolean isTorchSupported();

    /**
     * Returns the state of the torch
     *
     * @return The flag indicating the torch state
     * @throws MeasureException if the torch state cannot be read
     */
    boolean isTorchActive() throws MeasureException;

    /**
     * Sets the torch state
     *
     * @param torchActive The flag indicating the torch state
     * @throws MeasureException if the torch state cannot be set
     */
    void setTorchActive(boolean torchActive) throws MeasureException;

    /**
     * Sets the flag associated with pauses in measurement.
     *
     * @param waitForDecision The flag used to determine whether or not to wait for a decision.
     */
    void setWaitForUserDecision(boolean waitForDecision);
}
