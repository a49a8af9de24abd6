package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

/**
 * The Enum InputValueType.
 */
public enum InputValueType {

   /** The alpha. */
   ALPHA("alpha"),
   /** The time. */
   TIME("time"),
   /** The numeric. */
   NUMERIC("numeric");

   private final String xmlValue;

   /**
    * xmlValue is the lowercase text used in XML output.
    */
   private InputValueType(String xmlValue) {
      this.xmlValue = xmlValue;
   }

   /**
    * Gets the xml value.
    *
    * @return the xmlValue
    */
   public String getXmlValue() {
      return xmlValue;
   }

}
