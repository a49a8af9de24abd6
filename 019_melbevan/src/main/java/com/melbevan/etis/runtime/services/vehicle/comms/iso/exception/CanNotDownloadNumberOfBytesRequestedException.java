package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as
 * being available.
 * 
 */
public class CanNotDownloadNumberOfBytesRequestedException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available.";

   /**
    * Creates a new CanNotDownloadNumberOfBytesRequestedException object.
    */
  public CanNotDownloadNumberOfBytesRequestedException()
  {
     // Passes response code 0x43, which matches CANNOT_DOWNLOAD_NUMBER_OF_BYTES_REQUESTED in
     // ErrorCode.
     super(0x43,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the empty mnemonic; this error defines no short code.
   	return CanNotDownloadNumberOfBytesRequestedException.MNEMONIC;
  }

}
