package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the server detected an error when erasing or programming a memory location in the permanent memory device (e.g.Flash Memory).
 *
 */
public class GeneralProgrammingFailureException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "GPF";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the server detected an error when erasing or programming a memory location in the permanent memory device (e.g.Flash Memory).";

   /**
    * Creates a new GeneralProgrammingFailureException object.
    */
  public GeneralProgrammingFailureException()
  {
     // Response code 0x72 covers an erase or programming failure in permanent memory. The literal
     // must match the "72" string that ExceptionGenerator holds for this class.
     super(0x72,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "GPF" by naming the class explicitly, which keeps it independent of subclasses.
   	return GeneralProgrammingFailureException.MNEMONIC;
  }

}
