/*
 * Signals that a unit-spec element could not be found, such as an equivalent unit, preference
 * group, referenced unit or MDX mapping; the four constructors pass message and cause unchanged to
 * DiagnosticServerException.
 */
package com.melbevan.fdsp.quantity.unitspec;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

public class NoSuchUnitSpecElementException extends DiagnosticServerException {

  private static final long serialVersionUID = -2530822427908679183L;

  public NoSuchUnitSpecElementException() {
    super();
  }

  public NoSuchUnitSpecElementException(String message) {
    super(message);
  }

  public NoSuchUnitSpecElementException(Throwable e) {
    super(e);
  }

  public NoSuchUnitSpecElementException(String message, Throwable e) {
    super(message, e);
  }

}
