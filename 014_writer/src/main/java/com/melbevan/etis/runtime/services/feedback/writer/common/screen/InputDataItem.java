package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing one entry of an input screen: the input title and the value entered.
 *
 */
public class InputDataItem implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   private final String name;

   private final String inputValue;

   private final InputValueType inputValueType;

   /**
    * Instantiates a new input data item.
    *
    * @param name the input title
    * @param inputValue the value entered
    * @param inputValueType the kind of value entered
    */
   public InputDataItem(final String name, final String inputValue, final InputValueType inputValueType) {
      // All three values are stored as given, without checks, and the fields cannot be reassigned.
      this.name = name;
      this.inputValue = inputValue;
      this.inputValueType = inputValueType;
   }

   public String getName() {
      return name;
   }

   public String getInputValue() {
      return inputValue;
   }

   public InputValueType getInputValueType() {
      return inputValueType;
   }

}
