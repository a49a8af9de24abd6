package com.melbevan.etis.runtime.services.ui.dialog;

/**
 * The kind of a dialog: it decides the icon and, for questions, the buttons the user sees.
 * The OTX HMI gives the first five by their number (0 to 4).
 */
public enum MessageType {
  PLAIN_MESSAGE(0),
  ERROR_MESSAGE(1),
  INFORMATION_MESSAGE(2),
  WARNING_MESSAGE(3),
  QUESTION_MESSAGE(4),
  INFO(5),
  ERROR(6),
  WARNING(7),
  /** An error that asks the user a yes/no question. */
  ERRORYESNO_QUESTION(8);

  /**
   * Codes must stay unique, because the lookup returns the first match.
   */
  private final int code;

  MessageType(final int code) {
    this.code = code;
  }

  /**
   * Returns the message type of an OTX HMI number.
   *
   * @throws IllegalArgumentException for an unknown number.
   */
  public static MessageType valueOf(final long code) {
    for (final MessageType type : values()) {
      if (type.code == code) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unknown message type " + code);
  }
}
