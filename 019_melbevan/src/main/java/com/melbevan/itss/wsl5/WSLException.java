package com.melbevan.itss.wsl5;

/**
 * Thrown when a WSL key or cookie cannot be read or a validator cannot be made.
 */
public class WSLException extends Exception {

  /**
   * Kept fixed so serialized instances stay readable across builds.
   */
  private static final long serialVersionUID = -5305623838627513622L;

  public WSLException(String message) {
    super(message);
  }
}
