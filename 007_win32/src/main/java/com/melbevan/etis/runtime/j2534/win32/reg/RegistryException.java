/*
 * Exception that carries a numeric registry error code for callers to read back through
 * getErrorCode. Every constructor that takes no code sets it to ERROR_GEN_FAILURE, so a failure
 * such as a bad native result still reports a nonzero code. The constructors that take a code are
 * the ones Registry uses for a nonzero native status.
 */
package com.melbevan.etis.runtime.j2534.win32.reg;

public class RegistryException extends Exception
{
   private static final long serialVersionUID = -7333309209063988905L;
   
   public static final int ERROR_SUCCESS = 0;
   private static final int ERROR_GEN_FAILURE = 31;
   
   final int errorCode;

   public RegistryException()
   {
      super();
      errorCode = ERROR_GEN_FAILURE;
   }

   public RegistryException(final String message)
   {
      super(message);
      errorCode = ERROR_GEN_FAILURE;
   }
   
   public RegistryException(Throwable cause)
   {
      super(cause);
      errorCode = ERROR_GEN_FAILURE;
   }
   
   public RegistryException(final String message, Throwable cause)
   {
      super(message, cause);
      errorCode = ERROR_GEN_FAILURE;
   }
   
   /**
    * Sets only the code; the message and cause stay null.
    */
   public RegistryException(final int errorCode)
   {
      this.errorCode = errorCode;
   }

   public RegistryException(final int errorCode, final String message)
   {
      super(message);
      this.errorCode = errorCode;
   }
   
   public RegistryException(final int errorCode, Throwable cause)
   {
      super(cause);
      this.errorCode = errorCode;
   }
   
   public RegistryException(final int errorCode, final String message, Throwable cause)
   {
      super(message, cause);
      this.errorCode = errorCode;
   }

   public int getErrorCode() {
      return errorCode;
   }
}
