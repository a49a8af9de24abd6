/*
 * Runtime error type that carries only a message and adds nothing to its base class beyond a fixed
 * serialVersionUID.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;

public class InvalidConversionException extends OTXRuntimeException {

  private static final long serialVersionUID = 1L;

  public InvalidConversionException(String exceptionMessage) {
    super(exceptionMessage);
  }
}
