package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This is required for those actuator tests which cannot be actuated while the engine is running. This is different from the RPM too high negative response and needs to be allowed.
 *
 */
public class EngineIsRunningException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "EIR";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This is required for those actuator tests which cannot be actuated while the engine is running. This is different from the RPM too high negative response and needs to be allowed.";

   /**
    * Creates a new EngineIsRunningException object.
    */
  public EngineIsRunningException()
  {
     // Response code 0x83 is the engine running case, paired with 0x84 for not running. The
     // literal must stay equal to the "83" string in ExceptionGenerator so the generated and
     // checked-in files agree.
     super(0x83,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "EIR" by naming the class, so a field of the same name in a subclass cannot change
   	// the result.
   	return EngineIsRunningException.MNEMONIC;
  }

}
