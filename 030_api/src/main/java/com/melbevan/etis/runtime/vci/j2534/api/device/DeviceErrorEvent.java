package com.melbevan.etis.runtime.vci.j2534.api.device;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

/**
 * Class indicates the various methods we will use for notifying users of device errors.
 * 
 * 
 */
public class DeviceErrorEvent extends DeviceEvent {

  /** The error that occurred on the device */
  private J2534Exception exception;

  /**
   * Constructor for the DeviceErrorEvent that takes in the device where the error occurred along with the exception
   * describing the error.
   * 
   * @param device
   * @param instanceID
   * @param connection
   * @param exception
   */
  public DeviceErrorEvent(InstalledDevice device, String instanceID, DeviceConnection connection,
      J2534Exception exception) {
    super(device, instanceID, connection);
    // The exception is stored as given. Its code may not map to any ErrorCode, and the event does
    // not check it.
    this.exception = exception;
  }

  /**
   * Return the {@link J2534Exception} that describes what happened with the error. Its error code may not be the
   * equivalent of any known error code.
   * 
   * @return the device exception that occurred for this event.
   */
  public J2534Exception getJ2534Exception() {
    return exception;
  }

  @Override
  public String toString() {
    // The parent's toString is included so that the instance ID appears in error log lines as
    // well.
    return "DeviceErrorEvent{" +
        "exception=" + exception +
        ", parent=" + super.toString() +
        '}';
  }
}
