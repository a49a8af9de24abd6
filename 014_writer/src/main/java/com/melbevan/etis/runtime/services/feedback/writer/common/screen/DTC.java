package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing the DTC object.
 *
 */
public class DTC implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /** The node address. */
   private final String nodeAddress;

   /** The protocol type. */
   private final ProtocolType protocolType;

   /** The description. */
   private final String description;

   /** The dtc id. */
   private final String dtcId;

   /** The dtc value. */
   private final byte[] dtcValue;

   /** The dtc transform. */
   private final String dtcTransform;

   /** The dtc failure type. */
   private final String dtcFailureType;

   /** The dtc status bit. */
   private final String dtcStatusBit;

   /**
    * Instantiates a new dTC.
    *
    * @param nodeAddress the node address
    * @param protocolType the protocol type
    * @param description the description
    * @param dtcId the dtc id
    * @param dtcValue the dtc value
    * @param dtcTransform the dtc transform
    * @param dtcFailureType the dtc failure type
    * @param dtcStatusBit the dtc status bit
    */
   public DTC(final String nodeAddress, final ProtocolType protocolType,
                 final String description, final String dtcId, final byte[] dtcValue,
                 final String dtcTransform, final String dtcFailureType, final String dtcStatusBit) {
      // All other fields are stored as given. None of them are checked for null.
      this.nodeAddress = nodeAddress;
      this.protocolType = protocolType;
      this.description = description;
      this.dtcId = dtcId;
      // The array is cloned so that later changes to the caller's array cannot change this DTC. A
      // null value stays null.
      this.dtcValue = dtcValue == null ? null : dtcValue.clone();
      this.dtcTransform = dtcTransform;
      this.dtcFailureType = dtcFailureType;
      this.dtcStatusBit = dtcStatusBit;
   }

   /**
    * Gets the node address.
    *
    * @return the nodeAddress
    */
   public String getNodeAddress() {
      return nodeAddress;
   }

   /**
    * Gets the protocol type.
    *
    * @return the protocolType
    */
   public ProtocolType getProtocolType() {
      return protocolType;
   }

   /**
    * Gets the description.
    *
    * @return the description
    */
   public String getDescription() {
      return description;
   }

   /**
    * Gets the dtc id.
    *
    * @return the dtcId
    */
   public String getDtcId() {
      return dtcId;
   }

   /**
    * Gets the dtc value.
    *
    * @return the dtcValue
    */
   public byte[] getDtcValue() {
      // A copy is returned, so callers cannot change the stored bytes. A null value is returned as
      // null.
      return dtcValue == null ? null : dtcValue.clone();
   }

   /**
    * Gets the dtc transform.
    *
    * @return the dtcTransform
    */
   public String getDtcTransform() {
      return dtcTransform;
   }

   /**
    * Gets the dtc failure type.
    *
    * @return the dtcFailureType
    */
   public String getDtcFailureType() {
      return dtcFailureType;
   }

   /**
    * Gets the dtc status bit.
    *
    * @return the dtcStatusBit
    */
   public String getDtcStatusBit() {
      return dtcStatusBit;
   }
}
