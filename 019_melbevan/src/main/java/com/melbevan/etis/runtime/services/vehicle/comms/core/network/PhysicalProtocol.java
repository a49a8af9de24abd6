package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

/**
 * The type of physical layer link in the network.
 */
public enum PhysicalProtocol {
  /**
   * Each constant carries the human-readable name of its physical interface standard, returned
   * unchanged by getPhyIfaceStd.
   */
  ISO_11898_2("ISO 11898-2"),
  ISO_11898_3("ISO 11898-3"),
  ISO_9141_2("ISO 9141-2"),
  LIN("LIN"),
  USB("USB"),
  ETHERNET("ETHERNET");

  private final String phyIfaceStd;

  PhysicalProtocol(String phyIfaceStd) {
    this.phyIfaceStd = phyIfaceStd;
  }

  /**
   * Declared final, so the constants cannot override how the standard name is returned.
   */
  public final String getPhyIfaceStd() {
    return phyIfaceStd;
  }
}
