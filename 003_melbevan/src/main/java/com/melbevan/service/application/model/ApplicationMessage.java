/*
 * Lists application messages, each pairing a resource key for a short state text with one for a
 * longer tooltip description.
 */
package com.melbevan.service.application.model;

public enum ApplicationMessage {
  VIN_ID_FAILED("vehicle.software.app.message.vinIdFailed", "vehicle.software.app.message.vinIdFailed.tooltip"),
  /**
   * Uses exactly the same two keys as VIN_ID_FAILED, so both constants show identical text and can
   * only be told apart by the constant itself.
   */
  VIN_MISSMATCH("vehicle.software.app.message.vinIdFailed", "vehicle.software.app.message.vinIdFailed.tooltip"),
  NO_VCI_SELECTED("vehicle.software.app.message.noVCI", "vehicle.software.app.message.noVCI.tooltip");

  private final String stateResourceProperty;
  private final String descriptionResourceProperty;

  ApplicationMessage(String stateResourceProperty, String descriptionResourceProperty) {
    this.stateResourceProperty = stateResourceProperty;
    this.descriptionResourceProperty = descriptionResourceProperty;
  }

  public String getStateResourceProperty() {
    return stateResourceProperty;
  }

  public String getDescriptionResourceProperty() {
    return descriptionResourceProperty;
  }
}
