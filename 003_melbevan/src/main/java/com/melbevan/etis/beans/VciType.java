/*
 * Lists the known VCI device types, each with a device name; getVciType maps a name back to its
 * constant.
 */
package com.melbevan.etis.beans;

/**
 * VCI device types and their device names.
 */
public enum VciType {
  VCM_CONNECTION("Ford VCM"), VCMII_CONNECTION("Ford VCM II"), VCMIII_CONNECTION("Ford VCM III"), VCMM_CONNECTION(
      "Ford VCMM");

  private final String deviceName;

  private VciType(final String deviceName) {
    this.deviceName = deviceName;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public static final VciType getVciType(final String deviceName) {

    // Searches every constant in turn; a null name, an unmatched name or one that differs only in
    // case throws IllegalArgumentException.
    for (final VciType vciType : values()) {
      if (vciType.getDeviceName().equals(deviceName)) {
        return vciType;
      }
    }

    throw new IllegalArgumentException("Unknown device name: " + deviceName);
  }
}
