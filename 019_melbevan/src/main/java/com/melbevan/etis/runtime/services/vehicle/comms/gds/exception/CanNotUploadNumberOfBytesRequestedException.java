package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available.
 *
 */
public class CanNotUploadNumberOfBytesRequestedException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNUNOBR";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available.";

   /**
    * Creates a new CanNotUploadNumberOfBytesRequestedException object.
    */
  public CanNotUploadNumberOfBytesRequestedException()
  {
     // Code 0x53 is the hex form of "53" in the generator table. It is the upload counterpart of
     // the download byte-count error 0x43.
     super(0x53,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "CNUNOBR", the same value as this class's generator table entry.
   	return CanNotUploadNumberOfBytesRequestedException.MNEMONIC;
  }

}
