/*
 * Lists the application clients, each pairing a display value equal to its constant name with the
 * resource property key used to look up its text.
 */
package com.melbevan.service.application.model;

public enum ApplicationClient {
  IORS("IORS", "vehicle.software.app.client.IORS"), 
  PERSISTED_FRAMEWORK("PERSISTED_FRAMEWORK", "vehicle.software.app.client.PERSISTED_FRAMEWORK"),
  FORDETIS_IDS("FORDETIS_IDS", "vehicle.software.app.client.FORDETIS_IDS"),
  PTS("PTS", "vehicle.software.app.client.PTS"),
  /**
   * Deprecated, and it reuses the FORDETIS_IDS resource key, so both constants resolve to the same
   * text while keeping different display values.
   */
  @Deprecated IGNITION("IGNITION", "vehicle.software.app.client.FORDETIS_IDS"), 
  @Deprecated FDT("FDT", "vehicle.software.app.client.FDT"),
  GFDRS("GFDRS", "vehicle.software.app.client.GFDRS"), 
  FDRS_MOBILE("FDRS_MOBILE", "vehicle.software.app.client.FDRS_MOBILE");

  private final String displayValue;
  private final String clientResourceProperty;

  ApplicationClient(String displayValue, String clientResourceProperty) {
    this.displayValue = displayValue;
    this.clientResourceProperty = clientResourceProperty;
  }

  public String getDisplayValue() {
    return displayValue;
  }

  public String getClientResourceProperty() {
    return clientResourceProperty;
  }
}
