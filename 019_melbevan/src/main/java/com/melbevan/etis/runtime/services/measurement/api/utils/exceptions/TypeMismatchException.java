/*
 * Message-only runtime error whose explicit serialVersionUID fixes its serialization identity
 * instead of leaving it to a computed default.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;

public class TypeMismatchException extends OTXRuntimeException {

  private static final long serialVersionUID = 1353533689075062287L;

  public TypeMismatchException(String msg) {
    super(msg);
  }
}
