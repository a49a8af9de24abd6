/*
 * Signals a screen name the screen manager does not know, or that no screen is open; it holds no
 * state and passes message and cause to its base exception.
 */
package com.melbevan.etis.runtime.services.ui.screens.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * The asked screen is not known or not open.
 */
public class ScreenNotAvailableException extends FordEtisRuntimeException {

  private static final long serialVersionUID = 1L;

  public ScreenNotAvailableException(final String message) {
    super(message);
  }

  public ScreenNotAvailableException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
