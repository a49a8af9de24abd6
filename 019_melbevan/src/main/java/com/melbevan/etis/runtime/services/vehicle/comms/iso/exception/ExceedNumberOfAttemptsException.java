package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy
 * will allow.
 * 
 */
public class ExceedNumberOfAttemptsException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow.";

   /**
    * Creates a new ExceedNumberOfAttemptsException object.
    */
  public ExceedNumberOfAttemptsException()
  {
     // Passes response code 0x36, which matches EXCEED_NUMBER_OF_ATTEMPTS in ErrorCode.
     super(0x36,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the empty mnemonic; this error defines no short code.
   	return ExceedNumberOfAttemptsException.MNEMONIC;
  }

}
