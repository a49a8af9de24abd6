package com.melbevan.etis.runtime.mdx;

/**
 * Information for a single connector. In FordDiag this is intended to represent from the file side
 * of the diag connector jack to the ECU. Each connector should be completely described in its own
 * XML Connector node.
 */
public interface Connector extends MdxObject {

  /**
   * This is the name that defines if the connector is an OBD-II or OEM connector. It is first an
   * enum, allowing the values OBDII or OEM, but optionally can allow more complex names to further
   * define the connector, using any of the following attributes: baud, network, or alias.
   * 
   * @return ConnectorName
   */
  ConnectorName getName();

  /**
   * @param value Parameter
   */
  void setName(ConnectorName value);

  /**
   * This element describes the pin numbers in the DLC (Data Link Connector) for this connector.
   * 
   * @return Pin
   */
  java.util.List<Pin> getPin();

}
