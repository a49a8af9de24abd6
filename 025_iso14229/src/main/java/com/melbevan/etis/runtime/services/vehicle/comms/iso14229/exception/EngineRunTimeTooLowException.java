package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the requested action will not be taken because the server prerequisite condition for engine run time is not met (current engine run time is below a preprogrammed limit).
 *
 */
public class EngineRunTimeTooLowException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "ERTTL";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite condition for engine run time is not met (current engine run time is below a preprogrammed limit).";

   /**
    * Creates a new EngineRunTimeTooLowException object.
    */
  public EngineRunTimeTooLowException()
  {
     // Response code 0x85 is handed to ISO14229Exception together with the description. The
     // generator derives this literal by prefixing "0x" to its "85" entry, so both places must
     // change together.
     super(0x85,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "ERTTL" through the class-qualified constant, which keeps the value independent of
   	// subclasses.
   	return EngineRunTimeTooLowException.MNEMONIC;
  }

}
