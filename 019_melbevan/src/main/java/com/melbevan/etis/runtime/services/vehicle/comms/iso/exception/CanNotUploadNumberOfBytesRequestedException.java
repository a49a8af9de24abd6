package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as
 * being available.
 * 
 */
public class CanNotUploadNumberOfBytesRequestedException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available.";

   /**
    * Creates a new CanNotUploadNumberOfBytesRequestedException object.
    */
  public CanNotUploadNumberOfBytesRequestedException()
  {
     // Passes response code 0x53, which matches CANNOT_UPLOAD_NUMBER_OF_BYTES_REQUESTED in
     // ErrorCode.
     super(0x53,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the empty mnemonic; this error defines no short code.
   	return CanNotUploadNumberOfBytesRequestedException.MNEMONIC;
  }

}
