package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

/**
 * A ISO14229 related protocol error condition.
 *
 * Description: For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test.
 *
 */
public class BrakeSwitchNotClosedException extends ISO14229Exception
{

   /** Serial Version Number. */
   private static final long serialVersionUID = 1L;

   /**  Mnemonic code for this error. */

	 private static final String MNEMONIC = "BSNC";

   /** Textual description of this error. */
   private static final String DESCRIPTION = "For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test.";

   /**
    * Creates a new BrakeSwitchNotClosedException object.
    */
  public BrakeSwitchNotClosedException()
  {
     // Passes the response code 0x8F and the shared description up to ISO14229Exception. The code
     // must match the "8F" entry for this class in ExceptionGenerator, or a regenerated file would
     // differ from this one.
     super(0x8F,DESCRIPTION);
  }

  /**
  * Mnemonic code for this error.
  *  @return - the associated mnemonic code string for this error
  *
  */

  public String getMnemonic()
  {
   	// Returns the class constant "BSNC". Because the class name is written out, the value stays
   	// fixed even if a subclass declares its own MNEMONIC field.
   	return BrakeSwitchNotClosedException.MNEMONIC;
  }

}
