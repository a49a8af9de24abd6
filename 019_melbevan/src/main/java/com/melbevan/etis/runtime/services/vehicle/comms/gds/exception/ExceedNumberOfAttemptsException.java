package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow.
 *
 */
public class ExceedNumberOfAttemptsException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "ENOA";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow.";

   /**
    * Creates a new ExceedNumberOfAttemptsException object.
    */
  public ExceedNumberOfAttemptsException()
  {
     // Code 0x36 is the hex form of "36" in the generator table. It sits next to the invalid-key
     // entry 0x35 and the time-delay entry 0x37.
     super(0x36,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "ENOA", the same value as this class's generator table entry.
   	return ExceedNumberOfAttemptsException.MNEMONIC;
  }

}
