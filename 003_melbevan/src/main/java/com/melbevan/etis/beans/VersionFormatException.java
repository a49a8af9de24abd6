/*
 * Checked exception that carries only a message and no cause.
 */
package com.melbevan.etis.beans;

public class VersionFormatException extends Exception {
  private static final long serialVersionUID = 8377181955430275252L;

  public VersionFormatException(final String message) {
    super(message);
  }
}
