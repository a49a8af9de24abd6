/*
 * Message-only runtime error with a fixed serialVersionUID and no behavior beyond its base class.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;

public class OutOfBoundsException extends OTXRuntimeException {

  private static final long serialVersionUID = 1L;

  public OutOfBoundsException(String msg) {
    super(msg);
  }
}
