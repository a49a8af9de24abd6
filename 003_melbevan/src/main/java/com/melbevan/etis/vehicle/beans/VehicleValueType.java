package com.melbevan.etis.vehicle.beans;

/**
 * Enumeration type used for other vehicle value requirements
 */
public enum VehicleValueType {
  /** Enumeration value for the key code. */
  KEY_CODE("KEY_CODE");

  /** Name. */
  private final String name;

  /**
   * Constructor.
   * @param name name
   */
  private VehicleValueType(String name) {
    // The name is kept separately from name(), so it can differ from the constant identifier while
    // getFromName uses it as the lookup key.
    this.name = name;
  }

  /**
   * Get the name.
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Get the VehicleValueType with the given name
   *
   * @param name name
   * @return VehicleValueType or null if name not found
   */
  public static VehicleValueType getFromName(String name) {
    for (VehicleValueType valueType : values()) {
      // Comparison is exact and case-sensitive; a null name matches nothing and returns null.
      if (valueType.getName().equals(name)) {
        return valueType;
      }
    }
    return null;
  }
}
