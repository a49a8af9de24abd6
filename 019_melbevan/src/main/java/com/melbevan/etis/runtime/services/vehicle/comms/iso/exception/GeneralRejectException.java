package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that the requested action has been rejected by the server.
 * 
 */
public class GeneralRejectException extends ISOException
{

   /**
    * Matches the serialVersionUID used by the other generated exceptions.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "GR";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that the requested action has been rejected by the server.";

   /**
    * Creates a new GeneralRejectException object.
    */
  public GeneralRejectException()
  {
     // Passes response code 0x10, which matches GENERAL_REJECT in ErrorCode.
     super(0x10,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the "GR" mnemonic from the generator table.
   	return GeneralRejectException.MNEMONIC;
  }

}
