/*
 * Reports an ODX configuration or data problem tied to a source line, appending the line number to
 * the message and also keeping it for callers.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

import java.io.Serializable;

public class OdxFieldException extends DiagnosticServerException implements Serializable {

  private static final long serialVersionUID = 342191964998286639L;
  private int odxLineNumber;

  public OdxFieldException(int lineNumber, String message) {
    super(message + "[@ODX line=" + lineNumber + "]");
    odxLineNumber = lineNumber;
  }

  public int getOdxLineNumber() {
    return odxLineNumber;
  }

}
