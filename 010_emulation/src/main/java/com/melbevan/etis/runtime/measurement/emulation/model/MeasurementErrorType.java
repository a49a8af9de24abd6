/*
 * Lists the failures an emulated measurement can be scripted to raise, plus NONE for no failure,
 * each with a display text.
 */
package com.melbevan.etis.runtime.measurement.emulation.model;

public enum MeasurementErrorType {
  NONE("None"),
  AMBIGUOUS_CALL("Ambiguous call exception"),
  COMMUNICATION("Communication exception"),
  CONCURRENT_MODIFICATION("Concurrent modification exception"),
  CONFIGURATION("Configuration exception"),
  DEVICE("Device exception"),
  INVALID_MEASUREMENT("Invalid measurement exception"),
  SERVICE_PRECONDITION("Service precondition exception");

  private final String text;

  MeasurementErrorType(final String text) {
    this.text = text;
  }

  /**
   * Returns the display text instead of the constant name, so DEVICE prints as Device exception.
   */
  @Override
  public String toString() {
    return text;
  }
}
