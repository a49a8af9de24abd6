/*
 * Error thrown for rejected option setups, such as a same-type probe pair.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.exceptions;

public class ConfigurationException extends MeasureException {

  private static final long serialVersionUID = 1L;

  public ConfigurationException(String exceptionMessage) {
    super(exceptionMessage);
  }
}
