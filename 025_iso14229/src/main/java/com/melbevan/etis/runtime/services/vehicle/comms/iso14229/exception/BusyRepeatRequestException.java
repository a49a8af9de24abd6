package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the server is temporarily too busy to perform the requested operation. In this circumstance, the client shall perform repetition of the identical request message or another request message. The repetition of the request shall be delayed by a time specified in the respective implementation documents.
 *
 */
public class BusyRepeatRequestException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "BRR";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the server is temporarily too busy to perform the requested operation. In this circumstance, the client shall perform repetition of the identical request message or another request message. The repetition of the request shall be delayed by a time specified in the respective implementation documents.";

   /**
    * Creates a new BusyRepeatRequestException object.
    */
  public BusyRepeatRequestException()
  {
     // Response code 0x21 tells the client to repeat the request after a delay. This exception
     // only carries the code and description; any retry must be handled by the caller. The value
     // must stay equal to the "21" entry in ExceptionGenerator so regenerated output matches.
     super(0x21,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "BRR" through the class-qualified constant, so the result does not depend on any
   	// field a subclass might declare.
   	return BusyRepeatRequestException.MNEMONIC;
  }

}
