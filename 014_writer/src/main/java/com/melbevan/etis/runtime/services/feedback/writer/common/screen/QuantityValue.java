package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing a measured or read quantity: its literal value, limits, unit and the
 * displayed text.
 *
 */
public class QuantityValue implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * All values are kept as the text that goes into the feedback XML.
    */
   private String literalValue;

   /**
    * Limits and unit are plain text, so no numeric or unit check is made; each stays null until
    * set.
    */
   private String lowerLimit;

   private String upperLimit;

   private String unit;

   /**
    * The displayed text, kept apart from literalValue; the two need not match.
    */
   private String value;

   public String getLiteralValue() {
      return literalValue;
   }

   public void setLiteralValue(String literalValue) {
      this.literalValue = literalValue;
   }

   public String getLowerLimit() {
      return lowerLimit;
   }

   public void setLowerLimit(String lowerLimit) {
      this.lowerLimit = lowerLimit;
   }

   public String getUpperLimit() {
      return upperLimit;
   }

   public void setUpperLimit(String upperLimit) {
      this.upperLimit = upperLimit;
   }

   public String getUnit() {
      return unit;
   }

   public void setUnit(String unit) {
      this.unit = unit;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

}
