package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions
 * 
 */
public class DownloadNotAcceptedException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions";

   /**
    * Creates a new DownloadNotAcceptedException object.
    */
  public DownloadNotAcceptedException()
  {
     // Passes response code 0x40, which matches DOWNLOAD_NOT_ACCEPTED in ErrorCode.
     super(0x40,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the empty mnemonic; this error defines no short code.
   	return DownloadNotAcceptedException.MNEMONIC;
  }

}
