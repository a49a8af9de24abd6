package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

/**
 * Represents the type of parameter referred to by the first two bits of Type of Parameter (TOP)
 */
public enum ParameterType {

  OFFSET(0),
  PID(1),
  DMR_3_BYTE(2),
  DMR_4_BYTE(3);

  private int _identifier;

  private ParameterType(int value) {
    // Shifted into the top two bits, so the identifiers are 0x00, 0x40, 0x80 and 0xC0.
    _identifier = value << 6;
  }

  public int getIdentifier() {
    return _identifier;
  }

  /**
   * Overloads the generated valueOf(String), not replacing it. Takes the full byte and keeps only
   * the top two bits, so 0x85 yields DMR_3_BYTE; null is unreachable since all four values are
   * covered.
   */
  public static ParameterType valueOf(int value) {
    int typeValue = value & 0xC0;
    for (ParameterType singleton : values()) {
      if (singleton.getIdentifier() == typeValue) {
        return singleton;
      }
    }
    return null;
  }

}
