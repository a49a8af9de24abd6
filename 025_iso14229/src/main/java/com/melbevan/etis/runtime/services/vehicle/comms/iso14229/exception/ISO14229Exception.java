package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

/**
 *  This ISO14229Exception is a DiagnosticProtocolException for ISO14229
 *  related error conditions. It carries the associated error code.
 *
 *
 */
public class ISO14229Exception extends DiagnosticProtocolException
{
  /** Serial Version Number. */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new ISO14229Exception object.
   *
   * @param code - the associated error code number
   * @param description - the associated text description for this exception.
   */
  public ISO14229Exception(int code, String description)
  {
    // Every ISO 14229 response code class passes its hex literal here. For example, 0x8F reaches
    // DiagnosticProtocolException as the int 143. The code and description are not validated at
    // this level.
    super(code, description);
  }

}
