package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * OTX Reserved Enumeration Values for EncdingType.
 * 
 */
public enum EncodingType {
  /** EncodingType enumeration type for unsigned encoding. */
  UNSIGNED("UNSIGNED"),

  /** EncodingType enumeration type for signed encoding. */
  SIGNED_BINARY("SIGNED-BINARY"),

  /** EncodingType enumeration type for two's complement encoding. */
  TWOS_COMPLEMENT("TWOS-COMPLEMENT");

  private final String encodingType;

  /**
   * Encoding type enumeration value.
   * 
   * @param encodingType enumeration string
   */
  EncodingType(final String encodingType) {
    this.encodingType = encodingType;
  }

  /**
   * Enumeration string for this encoding.
   * 
   * @return enumeration string
   */
  public String getEncodingType() {
    return encodingType;
  }

  /**
   * Get an encoding type from a string.
   * 
   * @param encodingType encoding type string
   * @return encoding type enumeration value
   * @throws IllegalArgumentException if enumeration is not recognized
   */
  public static EncodingType fromString(final String encodingType)
      throws IllegalArgumentException {
    // Matching is exact and case-sensitive against the hyphenated strings, not the constant names,
    // so "SIGNED_BINARY" or "unsigned" is rejected.
    for (EncodingType encoding : EncodingType.values()) {
      // A null argument throws NullPointerException here rather than IllegalArgumentException.
      if (encodingType.equals(encoding.getEncodingType())) {
        return encoding;
      }
    }

    throw new IllegalArgumentException(
        "Unrecognised encoding type " + encodingType);
  }

}
