package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

/**
 * An ISO related protocol error condition.
 * 
 * Description: This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.
 * 
 */
public class ConditionsNotCorrectOrRequestSequenceErrorException extends ISOException
{

   private static final long serialVersionUID = 1L;

   /**
    * Mnemonic code for this error.
    */

   private static final String MNEMONIC = "CNCORSE";

   /**
    * Textual Description for this error.
    */

   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.";

   /**
    * Creates a new ConditionsNotCorrectOrRequestSequenceErrorException object.
    */
  public ConditionsNotCorrectOrRequestSequenceErrorException()
  {
     // Passes 0x22, the CONDITIONS_NOT_CORRECT code, even though the name also covers the request
     // sequence error.
     super(0x22,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the "CNCORSE" mnemonic listed for code 22 in the generator table.
   	return ConditionsNotCorrectOrRequestSequenceErrorException.MNEMONIC;
  }

}
