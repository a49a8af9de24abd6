package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value.
 * 
 */
public class BlockTransferDataChecksumErrorException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value.";

   /**
    * Creates a new BlockTransferDataChecksumErrorException object.
    */
   public BlockTransferDataChecksumErrorException()
   {
      // Passes response code 0x77, which matches BLOCK_TRANSFER_DATA_CHECKSUM_ERROR in ErrorCode.
      super(0x77, DESCRIPTION);
   }

   /**
    * The mnemonic code string.
    * 
    * @return - the associated mnemonic code string for this error
    */

   public String getMnemonic()
   {
      // Returns the empty mnemonic; this error defines no short code.
      return BlockTransferDataChecksumErrorException.MNEMONIC;
   }

}
