package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class indicates the various methods we will use while alerting users of device events of an InstalledDevice.
 * 
 * 
 */
public class DeviceEvent {

  /** The device where this event occurred */
  private InstalledDevice device;
  /** The instance ID of the device where this occured */
  private String instanceID;
  /** The connection associated with this event */
  private DeviceConnection connection;

  /**
   * Construct a new event for the given device and instance ID.
   * 
   * @param device
   *          the installed device where the event occurred.
   * @param instanceID
   *          the device instance ID
   * @param connection
   *          the open connection object that was open.
   */
  public DeviceEvent(InstalledDevice device, String instanceID, DeviceConnection connection) {
    this.device = device;
    this.instanceID = instanceID;
    // All three references are kept exactly as given, with no null checks. The getter
    // documentation allows the connection to be absent, and a null instance ID selects the default
    // device.
    this.connection = connection;
  }

  /**
   * Return the device where the event occurred.
   * 
   * @return the device where the event occurred.
   */
  public InstalledDevice getDevice() {
    return device;
  }

  /**
   * Return the instance ID from the device where the event occurred.
   * 
   * @return the instance ID where the event occurred.
   */
  public String getInstanceID() {
    return instanceID;
  }

  /**
   * Return the device connection that triggered this event if it exists.
   * 
   * @return the device connection which was affected by the event.
   */
  public DeviceConnection getConnection() {
    return connection;
  }

  /**
   * Override the toString() method for this event so that we can easily use this in log messages.
   * 
   * @return the string representation for this device event.
   */
  @Override
  public String toString() {
    // Only the instance ID is printed. The device and the connection are not called while building
    // this string.
    return "DeviceEvent{" +
        "instanceID='" + instanceID +
        '}';
  }

}
