package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * A runtime exception class to indicate there is no active OTX application.
 */
public class NoActiveApplicationException extends FordEtisRuntimeException {
   /**
    * Version stays 1 while the class adds no serializable state beyond its parent.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor with an exception as a parameter.
    * 
    * @param e a exception
    */
   public NoActiveApplicationException(final Throwable e) {
      // The cause is passed through unchanged so callers see the original failure.
      super(e);
   }
}
