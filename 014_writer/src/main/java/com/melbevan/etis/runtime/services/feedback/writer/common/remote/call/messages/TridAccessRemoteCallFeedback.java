package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.util.ValidationUtils;

/**
 * TRID Access remote call feedback representation.
 *
 */

public class TridAccessRemoteCallFeedback extends OTXRemoteCallFeedback {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 7435790285224914304L;

   /** The vehicle service type. */
   private String vehicleServiceType;

   /** The request data. */
   private String requestData;

   /** The trid data. */
   private String tridData;

   /**
    * Gets the vehicle service type.
    *
    * @return the vehicleServiceType
    */
   public String getVehicleServiceType() {
      return vehicleServiceType;
   }

   /**
    * Sets the vehicle service type.
    *
    * @param vehicleServiceType the vehicleServiceType to set
    */
   public void setVehicleServiceType(final String vehicleServiceType) {
      this.vehicleServiceType = vehicleServiceType;
   }

   /**
    * Gets the request data.
    *
    * @return the requestData
    */
   public String getRequestData() {
      return requestData;
   }

   /**
    * Sets the request data.
    *
    * @param requestData the requestData to set
    */
   public void setRequestData(final String requestData) {
      this.requestData = requestData;
   }

   /**
    * Gets the trid data.
    *
    * @return the tridData
    */
   public String getTridData() {
      return tridData;
   }

   /**
    * Sets the trid data.
    *
    * @param tridData the tridData to set
    */
   public void setTridData(final String tridData) {
      this.tridData = tridData;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toXML() {
      // Only the vin element is always written. A null VIN comes out as the text "null". Values
      // are not escaped.
      final StringBuilder xml = new StringBuilder(1000).append("<?xml version=\"1.0\"?>")
            .append("<otx:otxRemoteCall name=\"TridAccess\">").append("<otx:vin>").append(this.getVIN())
            .append("</otx:vin>");

      // Each of the optional elements is emitted only when it is not blank. The order is fixed:
      // vehicleServiceType, requestData, status, message, tridData.
      if (!ValidationUtils.isBlank(this.getVehicleServiceType())) {
         xml.append("<otx:vehicleServiceType>").append(this.getVehicleServiceType()).append("</otx:vehicleServiceType>");
      }

      if (!ValidationUtils.isBlank(this.getRequestData())) {
         xml.append("<otx:requestData>").append(this.getRequestData()).append("</otx:requestData>");
      }

      // Status is always written, and a null status throws a NullPointerException through name().
      // Note that it comes before message and tridData here.
      xml.append("<otx:status>").append(this.getStatus().name()).append("</otx:status>");

      if (!ValidationUtils.isBlank(this.getMessage())) {
         xml.append("<otx:message>").append(this.getMessage()).append("</otx:message>");
      }

      // tridData is written after the status and message elements, not next to requestData.
      if (!ValidationUtils.isBlank(this.getTridData())) {
         xml.append("<otx:tridData>").append(this.getTridData()).append("</otx:tridData>");
      }

      xml.append("</otx:otxRemoteCall>");

      return xml.toString();
   }

}
