package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions
 *
 */
public class DownloadNotAcceptedException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "DNA";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions";

   /**
    * Creates a new DownloadNotAcceptedException object.
    */
  public DownloadNotAcceptedException()
  {
     // Code 0x40 is the hex form of "40" in the generator table, the first of the download-related
     // codes.
     super(0x40,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "DNA", the same value as this class's generator table entry.
   	return DownloadNotAcceptedException.MNEMONIC;
  }

}
