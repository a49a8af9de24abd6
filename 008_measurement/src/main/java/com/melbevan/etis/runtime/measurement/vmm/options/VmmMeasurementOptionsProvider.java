/*
 * Maps a measurement service name to the matching MeasurementOptions subtype. Each call stores the
 * service name, pooled flag and arguments in fields, and the private builders read those fields,
 * so one instance handles one request at a time. The voltage and resistance builders resolve probe
 * variables from the arguments and turn ConfigurationException into MeasurementServiceException.
 * The remaining types carry only the pooled flag.
 */
package com.melbevan.etis.runtime.measurement.vmm.options;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeVariable;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.util.MeasurementArgumentResolver;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.ArrayList;
import java.util.Collection;

public class VmmMeasurementOptionsProvider implements MeasurementOptionsProvider {
	private String serviceRequested;
	private Collection<Argument> arguments;
	private boolean pooled = false;

	/**
	 * Defaults before the first request: an empty service name and an empty argument list.
	 */
	public VmmMeasurementOptionsProvider() {
		serviceRequested = "";
		arguments = new ArrayList<>();
	}

	@Override
	public MeasurementOptions createMeasurementOptionsForService(String service,
																 Collection<Argument> arguments, boolean pooled)
			throws MeasurementServiceException {
		// These fields are overwritten on each call; the builders below take their input from them
		// rather than from parameters.
		this.serviceRequested = service;
		this.pooled = pooled;
		this.arguments = arguments;

		// Both voltage services share one builder. Whether signal injection is added depends on
		// the arguments, not on which of the two names was used.
		if ("measureVoltage".equals(serviceRequested)
				|| "measureVoltageWithSigInj".equals(serviceRequested)) {
			return createVoltageMeasurementOptions();
		} else if ("measureResistance".equals(serviceRequested)) {
			return createResistanceMeasurementOptions();
		} else if ("measureFrequency".equals(serviceRequested)) {
			return createFrequencyMeasurementOptions();
		} else if ("measureCurrent".equals(serviceRequested)) {
			return createCurrentMeasurementOptions();
		} else if ("measurePressure".equals(serviceRequested)) {
			return createPressureMeasurementOptions();
		} else if ("signalInjection".equals(serviceRequested)) {
			return createSignalInjectionMeasurementOptions();
		} else if ("measureTemperature".equals(serviceRequested)) {
			return createTemperatureMeasurementOptions();
		} else {
			// Any other name ends here, null included, since equals is called on the literal.
			throw new MeasurementServiceException("Unknown measurement service name: " + service);
		}
	}

	private MeasurementOptions createVoltageMeasurementOptions() throws MeasurementServiceException {
		ProbeTypeVariable probeType1 = MeasurementArgumentResolver.resolveProbeType1Variable(arguments);
		ProbeTypeVariable probeType2 = MeasurementArgumentResolver.resolveProbeType2Variable(arguments);
		Argument signalInjectionArgument = MeasurementArgumentResolver.resolveSignalInjectionArgument(arguments);

		try {

			// Both probes are required; the signal injection argument is optional.
			if (probeType1 == null || probeType2 == null) {
				throw new MeasurementServiceException(
						"Unable to build the Voltage Measurement Options");
			}
			if (signalInjectionArgument == null) {
				return new VoltageMeasureOptions(probeType1.getValue(),
						probeType2.getValue(), pooled);
			}
			// An injection argument that holds any other variable type falls out of the try and
			// reaches the final throw below.
			if (signalInjectionArgument.getValue() instanceof SignalInjectionParameterTypeVariable) {
				SignalInjectionParameterTypeVariable signalInjection = MeasurementArgumentResolver.resolveSignalInjectionVariable(arguments);
				return new VoltageMeasureOptions(probeType1.getValue(),
						probeType2.getValue(),
						signalInjection.getValue(), pooled);
			}
		} catch (ConfigurationException e) {
			// Raised by the probe validation in the options constructor.
			throw new MeasurementServiceException("Unable to build the Voltage Measurement Options", e);
		}
		throw new MeasurementServiceException("Unable to build the Voltage Measurement Options");
	}

	/**
	 * Fully qualified because it returns the SignalInjectionOptions of the measurement.options
	 * package, not the class of the same name in this package.
	 */
	private com.melbevan.etis.runtime.measurement.options.SignalInjectionOptions createSignalInjectionMeasurementOptions() {
		SignalInjectionParameterTypeVariable signalInjection = MeasurementArgumentResolver.resolveSignalInjectionVariable(arguments);
		return new com.melbevan.etis.runtime.measurement.options.SignalInjectionOptions(
				signalInjection.getValue(), pooled);
	}

	private ResistanceMeasureOptions createResistanceMeasurementOptions() throws MeasurementServiceException {
		ProbeTypeVariable probeType1 = MeasurementArgumentResolver.resolveProbeType1Variable(arguments);
		ProbeTypeVariable probeType2 = MeasurementArgumentResolver.resolveProbeType2Variable(arguments);
		BooleanVariable lowStimulus = MeasurementArgumentResolver.resolveLowStimulusVariable(arguments);
		try {
			// Probe validation failures from the constructor are rethrown as
			// MeasurementServiceException, with the cause kept.
			return new ResistanceMeasureOptions(probeType1.getValue(), probeType2.getValue(),
					lowStimulus.getValue(), pooled);
		} catch (ConfigurationException e) {
			throw new MeasurementServiceException("Unable to build the Resistance Measurement Options", e);
		}
	}

	/**
	 * Frequency, current, pressure and temperature need nothing from the arguments, only the
	 * pooled flag.
	 */
	private FrequencyMeasureOptions createFrequencyMeasurementOptions() {
		return new FrequencyMeasureOptions(pooled);
	}

	private CurrentMeasureOptions createCurrentMeasurementOptions() {
		return new CurrentMeasureOptions(pooled);
	}

	private PressureMeasureOptions createPressureMeasurementOptions() {
		return new PressureMeasureOptions(pooled);
	}

	private TemperatureMeasureOptions createTemperatureMeasurementOptions() {
		return new TemperatureMeasureOptions(pooled);
	}
}
