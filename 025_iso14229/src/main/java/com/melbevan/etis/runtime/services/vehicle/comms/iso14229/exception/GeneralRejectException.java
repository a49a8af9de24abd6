package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the requested action has been rejected by the server.
 *
 */
public class GeneralRejectException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "GR";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the requested action has been rejected by the server.";

   /**
    * Creates a new GeneralRejectException object.
    */
  public GeneralRejectException()
  {
     // Response code 0x10 is the general rejection. Its literal must agree with the generator's
     // "10" entry, which is hex and not decimal ten.
     super(0x10,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "GR" through the class-qualified constant.
   	return GeneralRejectException.MNEMONIC;
  }

}
