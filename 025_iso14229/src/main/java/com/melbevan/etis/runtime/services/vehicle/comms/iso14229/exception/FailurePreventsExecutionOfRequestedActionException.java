package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description:  in general supported by each diagnostic service (except the services mentioned above) unless otherwise stated in the data-link-specific implementation document; therefore it is not listed in the list of applicable response codes of the diagnostic services.
 *
 */
public class FailurePreventsExecutionOfRequestedActionException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "FPEORA";

   /** Textual description of this error. */
   private static final String DESCRIPTION = " in general supported by each diagnostic service (except the services mentioned above) unless otherwise stated in the data-link-specific implementation document; therefore it is not listed in the list of applicable response codes of the diagnostic services.";

   /**
    * Creates a new FailurePreventsExecutionOfRequestedActionException object.
    */
  public FailurePreventsExecutionOfRequestedActionException()
  {
     // Response code 0x26 and its description are passed to ISO14229Exception. The literal must
     // stay equal to the generator's "26" entry. The description begins with a space because it is
     // copied exactly from the generator's comment string.
     super(0x26,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns "FPEORA" through the class-qualified constant, so a subclass field cannot replace
   	// it.
   	return FailurePreventsExecutionOfRequestedActionException.MNEMONIC;
  }

}
