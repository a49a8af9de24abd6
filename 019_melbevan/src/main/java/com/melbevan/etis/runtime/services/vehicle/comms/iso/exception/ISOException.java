/*
 * Base for ISO negative-response exceptions; each subclass passes its fixed response code and
 * description text to DiagnosticProtocolException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

/**
 * An ISO related protocol error condition.
 * 
 */
public class ISOException extends DiagnosticProtocolException
{

   private static final long serialVersionUID = 1L;

   public ISOException(int code, String description)
   {
      super(code, description);
   }
}
