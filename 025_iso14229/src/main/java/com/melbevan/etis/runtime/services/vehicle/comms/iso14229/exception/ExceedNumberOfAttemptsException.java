package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow.
 *
 */
public class ExceedNumberOfAttemptsException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "ENOA";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow.";

   /**
    * Creates a new ExceedNumberOfAttemptsException object.
    */
  public ExceedNumberOfAttemptsException()
  {
     // Response code 0x36 covers too many failed security access attempts. It is a neighbour of
     // 0x35 for an invalid key and 0x37 for a delay not yet expired. The literal must match the
     // generator's "36" entry.
     super(0x36,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "ENOA" by naming the class explicitly, so a subclass cannot override it with a
   	// field.
   	return ExceedNumberOfAttemptsException.MNEMONIC;
  }

}
