package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class indicates the various methods we will use for notifying users of device listener events.
 * 
 * 
 */
public interface DeviceListenerNotifier {

  /**
   * This is called when a device that is registered with this listener is opened using the
   * {@link InstalledDevice#open(String)} method.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void notifyDeviceOpened(DeviceEvent event);

  /**
   * This is called when a device that was previously opened is closed with the connection that was opened. This will
   * notify any device listeners that are registered so that the devices can be cleaned up appropriately.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void notifyDeviceClosed(DeviceEvent event);
}
