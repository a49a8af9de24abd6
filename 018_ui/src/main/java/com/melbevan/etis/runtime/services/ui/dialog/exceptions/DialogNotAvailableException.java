/*
 * Declared by the dialog service methods when a dialog cannot be shown; it holds no state and
 * passes message and cause to its base exception.
 */
package com.melbevan.etis.runtime.services.ui.dialog.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * A dialog cannot be shown.
 */
public class DialogNotAvailableException extends FordEtisRuntimeException {

  private static final long serialVersionUID = 1L;

  public DialogNotAvailableException(final String message) {
    super(message);
  }

  public DialogNotAvailableException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
