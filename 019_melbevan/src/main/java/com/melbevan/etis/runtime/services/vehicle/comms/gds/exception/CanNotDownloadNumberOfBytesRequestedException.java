package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available.
 *
 */
public class CanNotDownloadNumberOfBytesRequestedException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNDNOBR";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available.";

   /**
    * Creates a new CanNotDownloadNumberOfBytesRequestedException object.
    */
  public CanNotDownloadNumberOfBytesRequestedException()
  {
     // Code 0x43 is the hex form of "43" in the generator table. Keep it in step with that entry
     // so a regenerated file carries the same number.
     super(0x43,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// The mnemonic "CNDNOBR" abbreviates the class name. It is a fixed constant per class, with no
   	// per-instance state.
   	return CanNotDownloadNumberOfBytesRequestedException.MNEMONIC;
  }

}
