/*
 * Routes measurement events from a device to the test's variables and UI. A new value is written
 * into the bound measurement variable, and the validity argument is set true. Probe check and
 * calibration events each open an informational dialog through the command invoker. A flag makes
 * handling non-reentrant, so an event seen while it is set is dropped, not queued. The service
 * string picks between current and pressure wording for the calibration texts.
 */
package com.melbevan.etis.runtime.measurement.emulation.listener;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.measurement.MessageUtils;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.ui.command.DisplayMessageDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class MeasurementEventListenerImpl implements MeasurementEventListener {
  /**
   * True only while onEvent is handling an event; it is checked on entry, so a nested call returns
   * without effect.
   */
  private AtomicBoolean suppressResponses = new AtomicBoolean(false);
  private final CommandInvoker invoker;
  private final MeasurementVariable measurement;
  private final Argument isValidMeasurementArgument;
  private final String service;

  public MeasurementEventListenerImpl(CommandInvoker commandInvoker,
      MeasurementVariable measurement, Argument isValidMeasurementArgument,
      String service) {

    this.invoker = commandInvoker;
    this.measurement = measurement;
    this.isValidMeasurementArgument = isValidMeasurementArgument;
    this.service = service;
  }


  @Override
  public void onEvent(MeasurementEvent event) {
    if (!suppressResponses.get()) {
      suppressResponses.set(true);
      try {

      switch (event.getType()) {
        case NEW_MEASUREMENT_VALUE:
          // The validity argument is optional; when it is null, only the measurement variable is
          // updated.
          if (isValidMeasurementArgument != null) {
            isValidMeasurementArgument.getValue().setValue(true);
          }
          // The event data must be a Measurement here, or the cast throws.
          Measurement requestedMeasurement = (Measurement) event.getData();
          measurement.setValue(requestedMeasurement);
          break;

        case CHECK_PROBES:
          // The probe state picks the message key by suffix: a state of 2 reads
          // measurement.check.probe.2, and a null state gives the suffix null.
          Long probeState = (Long) event.getData();
          invoker.invoke(new DisplayMessageDialog(
              MessageUtils.getString("measurement.check.probe.title"),
              MessageUtils.getString("measurement.check.probe." + probeState), MessageType.INFO));
          break;

        case CALIBRATE_PROBES:
          // Only the exact service name measureCurrent gets the current-probe text; any other
          // value, including null, gets the pressure variant.
          String calibrateText = MessageUtils
              .getString("measureCurrent".equals(service) ? "measurement.calibrate.probe"
                  : "measurement.calibrate.probe.pressure");
          invoker.invoke(
              new DisplayMessageDialog(MessageUtils.getString("measurement.calibrate.probe.title"),
                  calibrateText, MessageType.INFO));
          break;

        case PROBES_CALIBRATION_COMPLETED:
          // Uses the same service test as calibration to pick the completion text; both dialogs
          // share one title.
          String calibrationCompleteText = MessageUtils.getString(
              "measureCurrent".equals(service) ? "measurement.probe.calibration.completed"
                  : "measurement.probe.calibration.completed.pressure");
          invoker.invoke(
              new DisplayMessageDialog(MessageUtils.getString("measurement.calibrate.probe.title"),
                  calibrationCompleteText, MessageType.INFO));
          break;

        default:
          // do nothing
          break;
      }

      } finally {
        // The flag is cleared even when a case throws, so later events are still handled.
        suppressResponses.set(false);
      }
    }
  }
}
