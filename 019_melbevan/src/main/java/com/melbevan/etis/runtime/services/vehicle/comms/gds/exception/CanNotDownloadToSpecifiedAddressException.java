package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the download as being available.
 *
 */
public class CanNotDownloadToSpecifiedAddressException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNDTSA";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the download as being available.";

   /**
    * Creates a new CanNotDownloadToSpecifiedAddressException object.
    */
  public CanNotDownloadToSpecifiedAddressException()
  {
     // Code 0x42 is the hex form of "42" in the generator table. Changing it here alone would make
     // this class differ from what the generator writes.
     super(0x42,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "CNDTSA", the same value as this class's generator table entry.
   	return CanNotDownloadToSpecifiedAddressException.MNEMONIC;
  }

}
