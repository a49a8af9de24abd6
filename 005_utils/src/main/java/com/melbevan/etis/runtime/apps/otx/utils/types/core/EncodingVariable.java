package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * Variable, which on evaluation returns the string signifying the encoding
 * type. Must be one of: "UNSIGNED","SIGNED-BINARY","TWOS-COMPLEMENT".
 * 
 */
public class EncodingVariable extends GuardedValue<String> {
  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs an empty EncodingVariable.
   */
  public EncodingVariable() {
    // The default value is an empty string, which is none of the three accepted encoding strings,
    // so EncodingType.fromString rejects it until a value is set.
    this("");
  }

  /**
   * Constructs an EncodingVariable with the given value.
   * 
   * @param value
   *          the value to hold.
   */
  public EncodingVariable(final String value) {
    super(value);
  }
}
