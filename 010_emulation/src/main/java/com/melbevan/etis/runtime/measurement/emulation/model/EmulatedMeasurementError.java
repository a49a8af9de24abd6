/*
 * Emulated failure entry: handle turns the configured error type into the matching exception, and
 * NONE makes handle do nothing. The entry carries no measurement, so getValue and getType throw
 * UnsupportedOperationException. Callers must tell it apart from a value entry first, as the
 * notification loop in EmulatedMeasurementValue does with an instanceof check.
 */
package com.melbevan.etis.runtime.measurement.emulation.model;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.AmbiguousCallException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.CommunicationException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConcurrentModificationException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DeviceException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidMeasurementException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ServicePreconditionException;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.device.MeasurementEmulationDevice;

public class EmulatedMeasurementError implements EmulatedMeasurement {
  /**
   * Set once at construction; it decides which exception handle throws.
   */
  private final MeasurementErrorType errorType;

  public EmulatedMeasurementError(MeasurementErrorType errorType) {
    this.errorType = errorType;
  }

  @Override
  public void handle(MeasurementEmulationDevice measurementDevice) throws MeasureException {
    // Every case except NONE throws, so no case falls through; a null error type makes this switch
    // throw NullPointerException.
    switch (this.errorType) {
      case AMBIGUOUS_CALL:
        throw new AmbiguousCallException("Bad call.");
      case COMMUNICATION:
        throw new CommunicationException("No communication with the device.");
      case CONCURRENT_MODIFICATION:
        throw new ConcurrentModificationException(
            "Detected concurrent modification of the measurement.");
      case CONFIGURATION:
        throw new ConfigurationException("Invalid configuration");
      case DEVICE:
        throw new DeviceException("Broken device.");
      case INVALID_MEASUREMENT:
        throw new InvalidMeasurementException("Measurement returned from the device is invalid.");
      case SERVICE_PRECONDITION:
        throw new ServicePreconditionException("Unable to meet proper condition for this call.");
      // NONE returns normally, so the handle call succeeds without producing a value.
      case NONE:
        return;
    }
  }

  /**
   * Throws on every call; check the entry type before asking for a value.
   */
  @Override
  public Measurement getValue() {
    throw new UnsupportedOperationException("Emulated Measurement Error doesn't contain a value!");
  }

  @Override
  public MeasurementType getType() {
    throw new UnsupportedOperationException("Emulated Measurement Error doesn't contain a type!");
  }
}
