package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: This is required for those actuator tests which cannot be actuated unless the Engine is running. This is different from the RPM too low negative response and shall be allowed.
 *
 */
public class EngineIsNotRunningException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "EINR";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "This is required for those actuator tests which cannot be actuated unless the Engine is running. This is different from the RPM too low negative response and shall be allowed.";

   /**
    * Creates a new EngineIsNotRunningException object.
    */
  public EngineIsNotRunningException()
  {
     // Response code 0x84 sits next to 0x83 for the engine running case. Swapping the two would
     // report the opposite engine condition. The value must match the generator's "84" entry.
     super(0x84,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "EINR" through the class-qualified constant. This keeps the mnemonic tied to this
   	// class even under subclassing.
   	return EngineIsNotRunningException.MNEMONIC;
  }

}
