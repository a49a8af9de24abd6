package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing one vehicle data item of a PID screen: either a textual state or a
 * quantity.
 *
 */
public class VehicleData implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * A plain bean without checks; each field stays null until set.
    */
   private String name;

   private String dataname;

   /** The state text, set when the value was mapped to a state name. */
   private String state;

   /** The quantity, set when the value is a number. */
   private QuantityValue quantityValue;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDataname() {
      return dataname;
   }

   public void setDataname(String dataname) {
      this.dataname = dataname;
   }

   public String getState() {
      return state;
   }

   public void setState(String state) {
      this.state = state;
   }

   /**
    * Null when the item holds no quantity, for example when it holds a state.
    */
   public QuantityValue getQuantityValue() {
      return quantityValue;
   }

   public void setQuantityValue(QuantityValue quantityValue) {
      this.quantityValue = quantityValue;
   }

}
