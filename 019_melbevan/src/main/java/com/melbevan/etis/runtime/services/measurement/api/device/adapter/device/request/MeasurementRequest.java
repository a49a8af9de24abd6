/*
 * Shared base for single measurements on one multimeter channel. Subclasses implement
 * performRequest to read the device and build a Measurement with createMeasurementObject. Used as
 * a Callable, call returns that result directly. Used as a Runnable, run first asks the device
 * which probe is needed. It then either reports a probe check, or takes the reading, calibrates
 * its timestamp and sends it to the registered listeners.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementProbeSet;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.OutOfRange;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;

import java.math.BigInteger;

import javax.measure.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

public abstract class MeasurementRequest extends ACallableDeviceRequest<Measurement> implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger(MeasurementRequest.class);
    /**
     * Exposed through getVoltageFixedRange and not read anywhere else in this class.
     */
    protected static final BigInteger VOLTAGE_FIXED_RANGE = BigInteger.valueOf(20000000);

	/**
	 * These four fields are assigned only by the constructor and are read by subclasses in
	 * performRequest.
	 */
	protected long channelHandle;
	protected MeasurementType type;
	protected MeasurementOptions options;
	protected MeasurementDeviceImpl device;

	/**
	 * Starts as a new empty list; setMeasurementEventListeners replaces it.
	 */
	private ListenerList<MeasurementEventListener> measurementEventListeners = new ListenerList<MeasurementEventListener>();


	/**
	 * The caller's list is kept by reference, so listeners added to it later are reached too. A
	 * null argument would make the next notification throw NullPointerException.
	 */
	public void setMeasurementEventListeners( ListenerList<MeasurementEventListener> measurementEventListeners ) {
		this.measurementEventListeners = measurementEventListeners;
	}

	public MeasurementRequest(long channelHandle, MeasurementType type, MeasurementOptions options, MeasurementDeviceImpl device) {
		this.channelHandle = channelHandle;
		this.type = type;
		this.options = options;
		this.device = device;
	}

	/**
	 * Creates measurement data object
	 *
	 * @param unit measurement units
	 * @param value measurement value
	 * @param timestamp measurement timestamp
	 * @param isValid is measurement valid
     * @param  oOR result check range
	 * @return measurement data
	 */
	protected Measurement createMeasurementObject(Unit unit, long value, long timestamp, boolean isValid, JMmApiConstants.OUT_OF_RANGE oOR) {
        // The same raw value is stored both as a plain number and as a quantity in the given unit.
        // The library's out-of-range code is mapped to OutOfRange by its ID, so oOR must not be
        // null.
        Measurement measurement = new Measurement();
        measurement.setValue(value);
        measurement.setTimestamp(timestamp);
        measurement.setValidMeasurement(isValid);
        measurement.setQuantity(NumberQuantity.of(value, unit));
        measurement.setOutOfRange(OutOfRange.getOutOfRangeById(oOR.getID()));
        return measurement;
    }


	/**
	 * Retrieves measurement and passes the measurement data to the measurement event listeners
	 */
	@Override
	public void run() {
		MeasurementProbeSet measurementProbeSet = null;
		try {
			// If the probe lookup throws, the error is logged and no measurement is taken.
			measurementProbeSet = device.getNeededProbe();
		} catch (MeasurementException e) {
			LOG.error("Error occurred while retrieving probe status: ", e);
			return;
		}
		// Any probe set other than PRB_OK skips the reading. Listeners instead get a CHECK_PROBES
		// event whose value is the probe set's type code.
		if(measurementProbeSet!=MeasurementProbeSet.PRB_OK) {
			Measurement measurement = new Measurement();
			measurement.setValue(measurementProbeSet.getType());
			notifyMeasurementEventListeners(new MeasurementEvent(MeasurementEventType.CHECK_PROBES, measurement));
		} else {
			// The subclasses shown return null after a caught failure, and that value is passed as
			// is to timestamp calibration and to the NEW_MEASUREMENT_VALUE event.
			Measurement measuremementData = performRequest(); 
			MeasurementDeviceImpl.calibrateMeasurementTimeStamp(measuremementData);
	        notifyMeasurementEventListeners(new MeasurementEvent(MeasurementEventType.NEW_MEASUREMENT_VALUE, measuremementData));
		}
	}

	protected void notifyMeasurementEventListeners(final MeasurementEvent measurementEvent) {
		// Each listener call is wrapped in its own try. An exception from one listener is logged
		// together with that listener and is not thrown out of notify.
		measurementEventListeners.doNotify(new ListenerNotifier<MeasurementEventListener>() {
            @Override
            public void notify(MeasurementEventListener listener) {
                try {
                    listener.onEvent(measurementEvent);
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Exception in MeasurementEventListener, listener="+listener, e);
                    }
                }
            }
        });
    }

    public static BigInteger getVoltageFixedRange() {
        return VOLTAGE_FIXED_RANGE;
    }
}
