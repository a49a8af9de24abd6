package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class indicates the various methods we will use to interact with the listeners.
 * 
 * 
 */
public interface DeviceListenerRegister {

  /**
   * Add a listener to this device that will be notified when events occur on this device.
   * 
   * @param listener
   *          the listener to add.
   */
  void addDeviceListener(DeviceListener listener);

  /**
   * Remove a listener from this device.
   * 
   * @param listener
   *          the listener to remove.
   */
  void removeDeviceListener(DeviceListener listener);

}
