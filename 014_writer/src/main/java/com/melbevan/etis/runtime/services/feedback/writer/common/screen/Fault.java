package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.io.Serializable;

/**
 * The bean representing an application fault: the component at fault and a message.
 *
 */
public class Fault implements Serializable {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 1L;

   private final Component component;

   private final String message;

   /**
    * Instantiates a new fault.
    *
    * @param component the component at fault
    * @param message the fault message
    */
   public Fault(final Component component, final String message) {
      // Both values are stored as given and may be null; later changes to the same Component
      // object show through this fault.
      this.component = component;
      this.message = message;
   }

   public Component getComponent() {
      return component;
   }

   public String getMessage() {
      return message;
   }

}
