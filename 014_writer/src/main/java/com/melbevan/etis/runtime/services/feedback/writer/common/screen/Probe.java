package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

/**
 * The probe connections of a measurement. The enum name is written as the probe type and the value
 * as its text. The value is mutable and shared by every holder of the constant.
 *
 */
public enum Probe {

   /** No probe connection. */
   NA("NA"),
   /** The current probe input. */
   CURRENT("Current"),
   /** The pressure probe input. */
   PRESSURE("Pressure"),
   /** Ground. */
   GROUND("Ground"),
   /** The red probe on a pin. */
   RED(""),
   /** The black probe on a pin. */
   BLACK(""),
   /** The battery negative post. */
   BATNEG("Negative post"),
   /** The battery positive post. */
   BATPOS("Positive post");

   private String value;

   /**
    * Sets only the initial text; setValue later replaces it for every user of the constant.
    */
   private Probe(final String value) {
      this.value = value;
   }

   public String getValue() {
      return value;
   }

   /**
    * Every holder of the constant sees the new text, including screens written afterwards.
    */
   public void setValue(final String value) {
      this.value = value;
   }

}
