package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class indicates the various methods we will use for notifying users of device errors.
 * 
 * 
 */
public interface DeviceErrorListenerNotifier {

  /**
   * This is called when an error occurs on this device. Any listeners will be notified using their onError methods.
   * 
   * @param event
   *          the event for what happened on the device.
   */
  void notifyError(DeviceErrorEvent event);

}
