package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class provides the notification methods for when a device error occurs. This listener was designed to allow us to
 * notify anyone interested in when an error occurs on a particular device.
 * 
 * 
 */
public interface DeviceErrorListener {

  /**
   * This is called when an error occurs on this device.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void onError(DeviceErrorEvent event);

}
