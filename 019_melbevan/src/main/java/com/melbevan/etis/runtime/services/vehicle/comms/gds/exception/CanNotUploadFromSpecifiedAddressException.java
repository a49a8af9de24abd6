package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available.
 *
 */
public class CanNotUploadFromSpecifiedAddressException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNUFSA";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available.";

   /**
    * Creates a new CanNotUploadFromSpecifiedAddressException object.
    */
  public CanNotUploadFromSpecifiedAddressException()
  {
     // Code 0x52 is the hex form of "52" in the generator table. The upload errors use the 0x5x
     // range, and the matching download errors use 0x4x.
     super(0x52,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "CNUFSA", the same value as this class's generator table entry.
   	return CanNotUploadFromSpecifiedAddressException.MNEMONIC;
  }

}
