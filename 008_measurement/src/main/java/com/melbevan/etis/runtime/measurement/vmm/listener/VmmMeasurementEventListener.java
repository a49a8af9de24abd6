/*
 * Turns measurement events into data and UI effects. A new value is stored in the screen's
 * measurement variable and marks the validity argument. Probe check and calibration events show
 * information dialogs through the command invoker. The service name only picks between current and
 * pressure wording. A shared flag guards handling, so an event that arrives while another is being
 * handled is dropped rather than queued.
 */
package com.melbevan.etis.runtime.measurement.vmm.listener;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.measurement.MessageUtils;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.ui.command.DisplayMessageDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class VmmMeasurementEventListener implements MeasurementEventListener {
	/**
	 * Set for the duration of onEvent; while it is true, any further event is ignored.
	 */
	private AtomicBoolean suppressResponses = new AtomicBoolean(false);
	private final CommandInvoker commandInvoker;
	private final MeasurementVariable measurement;
	private final Argument isValidMeasurementArgument;
	private final String service;

	public VmmMeasurementEventListener(CommandInvoker commandInvoker, MeasurementVariable measurement,
			Argument isValidMeasurementArgument, String measureServiceName) {
		this.commandInvoker = commandInvoker;
		this.measurement = measurement;
		this.isValidMeasurementArgument = isValidMeasurementArgument;
		this.service = measureServiceName;
	}

	@Override
	public void onEvent(MeasurementEvent event) {
		// The flag is cleared again at the end, so only events that overlap a running handler are
		// skipped. Event types without a case still pass through and reset the flag.
		if (!suppressResponses.get()) {
			suppressResponses.set(true);
			switch (event.getType()) {
				case NEW_MEASUREMENT_VALUE: {
					// The validity argument is optional; when it is null, only the measurement
					// value is written.
					if (isValidMeasurementArgument != null) {
						isValidMeasurementArgument.getValue().setValue(true);
					}
					// The event data must be a Measurement here, otherwise the cast throws.
					Measurement requestedMeasurement = (Measurement) event.getData();
					measurement.setValue(requestedMeasurement);
					break;
				}
				case CHECK_PROBES: {
					// The dialog command is invoked between these two calls, so
					// JNIMeasurementSupport reports a callback in progress while the dialog is
					// invoked.
					JNIMeasurementSupport.setIsInCallback(true);
					Long probeState = (Long) event.getData();
					// The message key is built from the probe state, e.g. state 3 gives
					// measurement.check.probe.3, so each reported state needs its own text entry.
					commandInvoker.invoke(new DisplayMessageDialog(
							MessageUtils.getString("measurement.check.probe.title"),
							MessageUtils.getString("measurement.check.probe." + probeState), MessageType.INFO));
					JNIMeasurementSupport.setIsInCallback(false);
					break;
				}
				case CALIBRATE_PROBES: {
					JNIMeasurementSupport.setIsInCallback(true);
					String calibrateText;
					// Only the exact name measureCurrent gets the current wording; every other
					// service, null included, gets the pressure text.
					if ("measureCurrent".equals(service)) {
						calibrateText = MessageUtils.getString("measurement.calibrate.probe");
					} else {
						calibrateText = MessageUtils.getString("measurement.calibrate.probe.pressure");
					}
					commandInvoker.invoke(new DisplayMessageDialog(
							MessageUtils.getString("measurement.calibrate.probe.title"), calibrateText,
							MessageType.INFO));
					// Called after the dialog command has been invoked and while the callback flag
					// is still set.
					JNIMeasurementSupport.getPressure();
					JNIMeasurementSupport.setIsInCallback(false);
					break;
				}
				case PROBES_CALIBRATION_COMPLETED: {
					JNIMeasurementSupport.setIsInCallback(true);
					String calibrationCompleteText;
					if ("measureCurrent".equals(service)) {
						calibrationCompleteText = MessageUtils.getString("measurement.probe.calibration.completed");
					} else {
						calibrationCompleteText = MessageUtils.getString("measurement.probe.calibration.completed.pressure");
					}

					commandInvoker.invoke(new DisplayMessageDialog(
							MessageUtils.getString("measurement.calibrate.probe.title"), calibrationCompleteText,
							MessageType.INFO));
					JNIMeasurementSupport.setIsInCallback(false);
					break;
				}
			}
			suppressResponses.set(false);
		}
	}
}
