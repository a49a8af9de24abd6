package com.melbevan.etis.runtime.vci.j2534.api;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represented an exception that occurred during the use of the J2534 interface. This represents an error code
 * and will default to the ERR_FAILED message which is an undefined error with the only message retrieved by a call to
 * the PassThruGetLastError API method.
 * 
 * 
 */
public class J2534Exception extends VciDeviceException {

  private static final Logger LOG = LoggerFactory.getLogger(J2534Exception.class);

  private static final long serialVersionUID = -236926560105968722L;

  private long errorCode;

  /**
   * Factory method to return a new J2534Exception for the given '{@link ErrorCode}' and optional error message
   * parameters. This will function the same as creating a new J2534Exception but adds convenient description identifier
   * if not overridden.
   * 
   * @param errorCode
   *          (required) the error code for the related Exception
   * @param errMsg
   *          (optional) message related to optional Exception
   * @return J2534Exception - the error as a J2534Exception
   */
  public static J2534Exception createError(ErrorCode errorCode, String errMsg) {
    // A non-empty caller message is used as is. Otherwise the message becomes the enum name,
    // optionally followed by a description from the bundle.
    String message = errMsg;
    if (message == null || message.length() <= 0) {
      message = errorCode.name();
      // The properties file is looked up next to this class in the same package. If it is absent,
      // the message stays as the bare name, for example "ERR_TIMEOUT".
      InputStream stream = J2534Exception.class.getResourceAsStream("J2534Exception.properties");
      try {
        if (stream != null) {
          ResourceBundle messages = new PropertyResourceBundle(stream);
          if (messages != null) {
            try {
              // Gives, for example, "ERR_TIMEOUT: " followed by the bundle text stored under the
              // key ERR_TIMEOUT.
              message = message + ": " + messages.getString(errorCode.name());
            } catch (MissingResourceException mre) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("DISCARDING EXCEPTION : MissingResourceException caught while creating error ", mre);
              }
            }
          }
        }
      } catch (IOException ioe) {
        // Read failures are also swallowed, leaving the bare name as the message.
        if (LOG.isDebugEnabled()) {
          LOG.debug("DISCARDING EXCEPTION : IOException caught while creating error", ioe);
        }
      }
    }
    return new J2534Exception(errorCode.getCode(), message);
  }

  /**
   * Return the equivalent Exception class for a given Error Code if one exists
   * 
   * @param errorCodeValue
   *          the error value get equivalent Exception
   * @param errMsg
   *          optional message to override standard description
   * @return J2534Exception - Returns the equivalent exception if found, or the 'ERR_FAILED' - failure case will be
   *         returned
   */
  public static J2534Exception createError(long errorCodeValue, String errMsg) {
    // Unknown codes fall back to ERR_FAILED, so the created exception carries 0x07 rather than the
    // original value.
    ErrorCode errorCode = ErrorCode.getEquivalentErrorCode(errorCodeValue);
    if (errorCode == null) {
      errorCode = ErrorCode.ERR_FAILED;
    }
    return createError(errorCode, errMsg);
  }

  /**
   * Return value corresponding to "Success" state or otherwise indicating whether an error occurred for a method
   * 
   * @param errorCodeValue
   *          the value to determine if this code is considered an error.
   * @return boolean
   */
  public static boolean isError(long errorCodeValue) {
    // Only 0x00 counts as success. Every other value is an error, whether or not it appears in
    // ErrorCode.
    return errorCodeValue != ErrorCode.STATUS_NOERROR.getCode();
  }

  /**
   * Constructor for the exception that takes in the error code for this exception and the message to associate with
   * this exception.
   * 
   * @param errorCode
   * @param message
   */
  public J2534Exception(long errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public J2534Exception(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode.getCode();
  }

  /**
   * Constructor for the exception that wraps the given cause and uses the ERR_FAILED error code.
   * 
   * @param t
   *          the cause of this exception
   */
  public J2534Exception(Throwable t) {
    super(t);
    // A wrapped cause always reports ERR_FAILED.
    this.errorCode = ErrorCode.ERR_FAILED.getCode();
  }

  /**
   * Return the message for this exception. This will append the error code to the message to ensure that we always know
   * what the error code was at the time of the exception.
   * 
   * @return the message for this error.
   */
  public String getMessage() {
    String message = super.getMessage();
    // The suffix is the enum name, for example "text [J2534_ERROR:ERR_TIMEOUT]". An unknown raw
    // code from the long constructor prints "null".
    message += " [J2534_ERROR:" + getEquivalentErrorCode() + "]";
    return message;
  }

  /**
   * Return the error code for this exception which is the J2534 equivalent.
   * 
   * @return the error code for this error.
   */
  public long getErrorCode() {
    return errorCode;
  }

  /**
   * Return the equivalent {@link ErrorCode} for this particular exception. This will be null if the exception was not
   * constructed with a valid J2534 error code.
   * 
   * @return the equivalent error code for this exception.
   */
  public ErrorCode getEquivalentErrorCode() {
    return ErrorCode.getEquivalentErrorCode(errorCode);
  }

  /**
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (o.getClass() != getClass()) {
      return false;
    }
    J2534Exception exception = (J2534Exception) o;
    // Equality uses getMessage, so the code suffix is part of the comparison. The cause and stack
    // trace are ignored.
    if (this.getErrorCode() == exception.getErrorCode() && this.getMessage().equals(exception.getMessage())) {
      return true;
    }
    return false;
  }

  /**
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The error code is truncated to int for hashing, which matches the fields compared in equals.
    result = prime * result + (int) this.getErrorCode();
    result = prime * result + this.getMessage().hashCode();
    return result;
  }

  /**
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String s = getClass().getName();
    // Throwable.getLocalizedMessage delegates to getMessage, so the J2534_ERROR suffix also
    // appears here.
    String message = getLocalizedMessage();
    return (message != null) ? (s + ": errorCode=" + errorCode + ", message=" + message)
        : (s + ": errorCode=" + errorCode);
  }

}
