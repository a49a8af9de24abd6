package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.
 *
 */
public class ConditionsNotCorrectException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "CNC";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met.";

   /**
    * Creates a new ConditionsNotCorrectException object.
    */
  public ConditionsNotCorrectException()
  {
     // Passes response code 0x22 and the description to ISO14229Exception. The hex literal must
     // agree with the "22" string given for this class in ExceptionGenerator.
     super(0x22,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the fixed mnemonic "CNC" by naming the class explicitly, so a subclass field cannot
   	// take its place.
   	return ConditionsNotCorrectException.MNEMONIC;
  }

}
