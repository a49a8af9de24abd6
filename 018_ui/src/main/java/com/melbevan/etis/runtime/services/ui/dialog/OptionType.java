package com.melbevan.etis.runtime.services.ui.dialog;

/**
 * The buttons of a confirm dialog. The OTX HMI gives them by their number.
 */
public enum OptionType {
  /** Yes (answer 0) and no (answer 1). */
  YES_NO(0),
  /** Yes (answer 0), no (answer 1) and cancel (answer 2). */
  YES_NO_CANCEL(1);

  /**
   * Keep codes unique, because the lookup returns the first match.
   */
  private final int code;

  OptionType(final int code) {
    this.code = code;
  }

  /**
   * Returns the option type of an OTX HMI number.
   *
   * @throws IllegalArgumentException for an unknown number.
   */
  public static OptionType valueOf(final long code) {
    for (final OptionType type : values()) {
      if (type.code == code) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unknown option type " + code);
  }
}
