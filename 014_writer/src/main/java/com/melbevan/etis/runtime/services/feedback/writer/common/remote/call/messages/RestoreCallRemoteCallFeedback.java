package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.util.ValidationUtils;

/**
 * Restore Call remote call feedback representation.
 *
 */

public class RestoreCallRemoteCallFeedback extends SYNCRemoteCallFeedback {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 7435790285224914304L;

   /** The language. */
   private String language;

   /** The node address. */
   private String nodeAddress;

   /** The for custom install. */
   private boolean forCustomInstall;

   /**
    * Gets the language.
    *
    * @return the language
    */
   public String getLanguage() {
      return language;
   }

   /**
    * Sets the language.
    *
    * @param language the language to set
    */
   public void setLanguage(final String language) {
      this.language = language;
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
    * Sets the node address.
    *
    * @param nodeAddress the nodeAddress to set
    */
   public void setNodeAddress(final String nodeAddress) {
      this.nodeAddress = nodeAddress;
   }

   /**
    * Checks if is for custom install.
    *
    * @return the forCustomInstall
    */
   public boolean isForCustomInstall() {
      return forCustomInstall;
   }

   /**
    * Sets the for custom install.
    *
    * @param forCustomInstall the forCustomInstall to set
    */
   public void setForCustomInstall(final boolean forCustomInstall) {
      this.forCustomInstall = forCustomInstall;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toXML() {
      // Required elements (vin, language, nodeAddress, hardwarePartNumber) are always written, so
      // a null value comes out as the text "null". Values are appended as they stand, without
      // escaping, so any markup characters in them pass straight into the XML.
      final StringBuilder xml = new StringBuilder(1000).append("<?xml version=\"1.0\"?>")
            .append("<otx:otxRemoteCall name=\"RestoreCall\">").append("<otx:vin>").append(this.getVIN())
            .append("</otx:vin>").append("<otx:language>").append(this.getLanguage()).append("</otx:language>")
            .append("<otx:nodeAddress>").append(this.getNodeAddress()).append("</otx:nodeAddress>")
            .append("<otx:hardwarePartNumber>").append(this.getHardwarePartNumber()).append("</otx:hardwarePartNumber>");

      // Blank image, strategy and calibration part numbers are left out completely instead of
      // being written as empty elements. They keep this fixed order.
      if (!ValidationUtils.isBlank(this.getImagePartNumber())) {
         xml.append("<otx:imagePartNumber>").append(this.getImagePartNumber()).append("</otx:imagePartNumber>");
      }

      if (!ValidationUtils.isBlank(this.getStrategyPartNumber())) {
         xml.append("<otx:strategyPartNumber>").append(this.getStrategyPartNumber()).append("</otx:strategyPartNumber>");
      }

      if (!ValidationUtils.isBlank(this.getCalibrationPartNumber())) {
         xml.append("<otx:calibrationPartNumber>").append(this.getCalibrationPartNumber()).append("</otx:calibrationPartNumber>");
      }

      // The boolean is written as "true" or "false". The status element calls name() on
      // getStatus(), so a null status throws a NullPointerException.
      xml.append("<otx:forCustomInstall>").append(this.isForCustomInstall()).append("</otx:forCustomInstall>")
            .append("<otx:status>").append(this.getStatus().name()).append("</otx:status>");

      // The message is optional and comes last, just before the closing root tag.
      if (!ValidationUtils.isBlank(this.getMessage())) {
         xml.append("<otx:message>").append(this.getMessage()).append("</otx:message>");
      }

      xml.append("</otx:otxRemoteCall>");

      return xml.toString();
   }

}
