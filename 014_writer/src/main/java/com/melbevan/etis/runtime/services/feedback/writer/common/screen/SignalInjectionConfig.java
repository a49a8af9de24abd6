/*
 * Serializable, mutable holder of four string settings, each with a plain getter and setter. No
 * setter checks, converts or defaults its value, so every field stays null until it is set.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing the signal injection object.
 *
 */
public class SignalInjectionConfig implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * Stored as text rather than a number, so whatever format the caller supplies passes through
    * unchanged.
    */
   private String pkpk;

   private String wave;

   private String freq;

   private String resistor;

   public String getPkpk() {
      return pkpk;
   }

   public void setPkpk(String pkpk) {
      this.pkpk = pkpk;
   }

   public String getWave() {
      return wave;
   }

   public void setWave(String wave) {
      this.wave = wave;
   }

   public String getFreq() {
      return freq;
   }

   public void setFreq(String freq) {
      this.freq = freq;
   }

   public String getResistor() {
      return resistor;
   }

   public void setResistor(String resistor) {
      this.resistor = resistor;
   }

}
