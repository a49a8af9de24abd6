package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

/**
 * A GDS related protocol error condition.
 *
 * Description: This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.
 *
 */
public class ConditionsNotCorrectOrRequestSequenceErrorException extends GDSException
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNCORSE";

   /**  Textual Description for this error. */

   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.";

   /**
    * Creates a new ConditionsNotCorrectOrRequestSequenceErrorException object.
    */
  public ConditionsNotCorrectOrRequestSequenceErrorException()
  {
     // Code 0x22 is the hex form of "22" in the generator table. The hex literal matters, since
     // decimal 22 would be a different code.
     super(0x22,DESCRIPTION);
  }

  /**
  *  The mnemonic code string.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the constant "CNCORSE", the same value as this class's generator table entry.
   	return ConditionsNotCorrectOrRequestSequenceErrorException.MNEMONIC;
  }

}
