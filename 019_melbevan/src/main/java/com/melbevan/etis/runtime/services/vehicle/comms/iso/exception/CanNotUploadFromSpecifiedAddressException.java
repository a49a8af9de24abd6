package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as
 * being available.
 * 
 */
public class CanNotUploadFromSpecifiedAddressException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available.";

   /**
    * Creates a new CanNotUploadFromSpecifiedAddressException object.
    */
  public CanNotUploadFromSpecifiedAddressException()
  {
     // Passes response code 0x52, which matches CANNOT_UPLOAD_TO_SPECIFIED_ADDRESS in ErrorCode.
     super(0x52,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the empty mnemonic; this error defines no short code.
   	return CanNotUploadFromSpecifiedAddressException.MNEMONIC;
  }

}
