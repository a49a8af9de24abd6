package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * This exception should be generated when the server does not respond to a
 * diagnostic request in a timely manner
 * 
 * 
 */
public class ServerResponseTimeOutException extends CommsException {

  /**
   * Keep this value fixed so serialized instances stay readable across builds.
   */
  private static final long serialVersionUID = -1528364711043662381L;

  /**
   * Base constructor
   */
  public ServerResponseTimeOutException() {}

  /**
   * Base constructor
   * 
   * @param timeOutMessage message associated with the exception
   */
  public ServerResponseTimeOutException(String timeOutMessage) {

    // Extends CommsException directly, so a catch for CommsException also catches timeouts. Put a
    // more specific timeout catch first if timeouts need separate handling.
    super(timeOutMessage);
  }

  /**
   * Base constructor
   * 
   * @param cause cause of the exception
   */
  public ServerResponseTimeOutException(Throwable cause) {

    super(cause);
  }

  /**
   * Base constructor
   * 
   * @param timeOutMessage message associated with the exception
   * @param cause cause of the exception
   */
  public ServerResponseTimeOutException(String timeOutMessage, Throwable cause) {

    super(timeOutMessage, cause);
  }
}
