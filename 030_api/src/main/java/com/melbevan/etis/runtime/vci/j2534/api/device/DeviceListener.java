package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class provides the notification methods for when an InstalledDevice has an event occur on it.
 * 
 * 
 */
public interface DeviceListener {

  /**
   * This is called when a device that is registered with this listener is opened using the
   * {@link InstalledDevice#open(String)} method.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void onDeviceOpened(DeviceEvent event);

  /**
   * This is called when a device that was previously opened is closed with the connection that was opened.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void onDeviceClosed(DeviceEvent event);

}
