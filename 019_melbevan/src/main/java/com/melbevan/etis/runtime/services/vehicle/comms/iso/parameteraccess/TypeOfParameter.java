package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

/**
 * Type of Parameter (TOP) breakdown represented by the first nibble (four-bits)
 * in both the diagnostic data packet format and scaling mask packet format
 */
public enum TypeOfParameter {
  // @formatter:off
  UNSIGNED_NUMBER   (0x00),
  SIGNED_NUMBER     (0x10),
  BIT_PACKED        (0x20),
  BIT_MAP_WITH_MASK (0x30),
  BCD               (0x40),
  STATE_ENCODED     (0x50),
  ASCII_CHARACTER   (0x60),
  FLOATING_POINT    (0x70),
  PACKET            (0x80);
  // @formatter:on

  private int _identifier;

  private TypeOfParameter(final int data) {
    this._identifier = data;
  }

  public int getIdentifier() {
    return _identifier;
  }

  /**
   * Masks to the high nibble, so 0x23 yields BIT_PACKED; nibbles 0x90 to 0xF0 have no constant and
   * return null.
   */
  public static TypeOfParameter valueOf(int data) {
    int typeValue = data & 0xF0;
    for (TypeOfParameter singleton : values()) {
      if (singleton.getIdentifier() == typeValue) {
        return singleton;
      }
    }
    return null;
  }
}
