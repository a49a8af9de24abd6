/*
 * Message-only base for measurement errors, extended by ConfigurationException and placed under
 * the shared runtime exception hierarchy.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public class MeasureException extends FordEtisRuntimeException {

  private static final long serialVersionUID = 1L;

  public MeasureException(String exceptionMessage) {
    super(exceptionMessage);
  }
}
