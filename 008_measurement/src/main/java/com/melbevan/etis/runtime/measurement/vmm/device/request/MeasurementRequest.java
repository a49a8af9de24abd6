/*
 * Reads one value of the requested type from the native library, wraps it with its unit in a
 * Measurement, and sends it to every listener as a NEW_MEASUREMENT_VALUE event. call() initialises
 * the library first. performRequest() then keeps reading until a reading rounds to something other
 * than the invalid marker, or until the library reports that it is in a callback. The Callable
 * returns the rounded integer, while listeners get the full double value inside the Measurement.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitVariable;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.options.SignalInjectionOptions;
import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;
import com.melbevan.etis.runtime.measurement.vmm.options.ResistanceMeasureOptions;
import com.melbevan.etis.runtime.measurement.vmm.options.VoltageMeasureOptions;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementRequest extends CallableDeviceRequest<Integer> {

    private static final Logger LOG = LoggerFactory.getLogger(MeasurementRequest.class);

    private List<MeasurementEventListener> listeners;
	private MeasurementType type;
    /**
     * Marker for an unusable reading after rounding. It is also the starting value, so a request
     * that never gets a usable reading returns it.
     */
    private static final int INVALID_READING = -1000;
	private MeasurementOptions options;

	/**
	 * The listener list is stored by reference, so listeners the caller adds before call() still
	 * receive events.
	 */
	public MeasurementRequest(List<MeasurementEventListener> listeners, MeasurementType type, MeasurementOptions options) {
		this.listeners = listeners;
		this.type = type;
		this.options = options;
	}
	
	/**
	 * Every Measurement is stamped with the current time and flagged valid. The caller judges
	 * usability afterwards from the rounded value.
	 */
	private Measurement createMeasurementObject(QuantityLiteral quantity, double value) {
	    Measurement measurement = new Measurement();
        measurement.setValue(value);
        measurement.setTimestamp(new Date());
        measurement.setValidMeasurement(true);
        measurement.setQuantity(quantity);
        return measurement;
    }

    /**
     * Execute measurement and send result back in a measurement event.
     *
     */
    @Override
    protected Integer performRequest() {
        double value;
        Measurement measurement = null;
        // Starting at the marker makes the loop run at least once, unless the library is already
        // in a callback.
        int measurementValue = INVALID_READING;
        QuantityLiteral quantity;
        // The callback flag is read again on each pass, so a callback that starts mid-request ends
        // the retries.
        while (measurementValue == INVALID_READING && !JNIMeasurementSupport.isInCallback()) {
            quantity = null;
            value = 0;
            // A null type throws NullPointerException at this switch.
            switch (type) {
                case CURRENT:
                    LOG.debug("Requested current measurement.");
                    LOG.debug("{}", options);
                	value = JNIMeasurementSupport.getCurrent();
                    // Each numeric case wraps the float reading as a quantity, with its unit
                    // looked up by an XPath-style id and an integer 2 passed alongside.
                    quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Current-A']")), new IntegerVariable(2)));
                    measurement = createMeasurementObject(quantity, value);
                    break;
                case FREQUENCY:
                    LOG.debug("Requested frequency measurement.");
                    LOG.debug("{}", options);
                    value = JNIMeasurementSupport.getFrequency();
                    quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Frequency-Hz']")), new IntegerVariable(2)));
                    measurement = createMeasurementObject(quantity, value);
                    break;
                case PRESSURE:
                    LOG.debug("Requested pressure measurement.");
                    LOG.debug("{}", options);
                    value = JNIMeasurementSupport.getPressure();
                    quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Pressure-kPa']")), new IntegerVariable(2)));
                    measurement = createMeasurementObject(quantity, value);
                    break;
                case RESISTANCE:
                    LOG.debug("Requested resistance measurement.");
                    LOG.debug("{}", options);
                    ResistanceMeasureOptions resOpt = (ResistanceMeasureOptions) options;
                    // The low-stimulus flag from the options is passed straight to the native
                    // reading.
                    value = JNIMeasurementSupport.getResistance(resOpt.getProbe1(), resOpt.getProbe2(), resOpt.isLowStimulus());
                    quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Resistance-R']")), new IntegerVariable(2)));
                    measurement = createMeasurementObject(quantity, value);
                    break;
                case VOLTAGE:
                    LOG.debug("Requested voltage measurement.");
                    LOG.debug("{}", options);
                    VoltageMeasureOptions volOpt = (VoltageMeasureOptions) options;
                    // All probe and signal settings from the options go to the native call
                    // unchanged.
                    value = JNIMeasurementSupport.getVoltage(volOpt.getProbe1(), volOpt.getProbe2(), volOpt.getWaveForm(), volOpt.getVoltage(), volOpt.getFrequency(), volOpt.getResistance());
                    quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Voltage-V']")), new IntegerVariable(2)));
                    measurement = createMeasurementObject(quantity, value);
                    break;
                case SIGNAL_INJECTION:
                    LOG.debug("Requested signal injection.");
                    LOG.debug("{}", options);
                    SignalInjectionOptions sigInjOpt = (SignalInjectionOptions) options;
                    // Voltage and frequency are cast to long for the native call. No Measurement
                    // is built here, so measurementValue stays at the marker and the injection is
                    // repeated until the library reports a callback.
                    JNIMeasurementSupport.getSignalInjection(sigInjOpt.getWaveForm(), (long) sigInjOpt.getVoltage(), (long) sigInjOpt.getFrequency(), sigInjOpt.getResistance());
                    break;
                // Any other type builds nothing, so the loop likewise repeats until a callback is
                // reported.
                default:
                    break;
            }
            // measurement is not reset between passes, but each numeric case assigns it anew, so
            // it is null only for signal injection and the default case.
            if (measurement != null) {
                // Math.round rounds half up: 12.4 gives 12, and -1000.4 gives -1000, which counts
                // as invalid, so that reading is neither published nor accepted.
                measurementValue = (int) Math.round(measurement.getValue());
                if (measurementValue != INVALID_READING) {
                	// Each listener gets its own event object carrying the same Measurement. An
                	// exception from one listener skips the rest and leaves call().
                	for (MeasurementEventListener listener : listeners) {
                		listener.onEvent(new MeasurementEvent(MeasurementEventType.NEW_MEASUREMENT_VALUE, measurement));
                	}
                }
            }
        }
        // The result is the rounded reading, or the marker when a callback ended the loop before a
        // usable reading.
        return measurementValue;
    }

}
