package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value.
 *
 */
public class BlockTransferDataChecksumErrorException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "BTDCE";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value.";

   /**
    * Creates a new BlockTransferDataChecksumErrorException object.
    */
  public BlockTransferDataChecksumErrorException()
  {
     // 0x77 is the hex form of the code "77" listed for this class in ExceptionGenerator. The
     // generator writes it after a "0x" prefix.
     super(0x77,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the short form "BTDCE", matching the mnemonic listed for this class in
   	// ExceptionGenerator.
   	return BlockTransferDataChecksumErrorException.MNEMONIC;
  }

}
