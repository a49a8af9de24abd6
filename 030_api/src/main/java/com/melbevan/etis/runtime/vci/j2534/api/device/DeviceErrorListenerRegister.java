package com.melbevan.etis.runtime.vci.j2534.api.device;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;

import java.util.Set;

/**
 * Class indicates the various methods we will use to interact with the listeners.
 * 
 * 
 */
public interface DeviceErrorListenerRegister {

  /**
   * Add a listener that will be notified when errors occur on the device.
   * 
   * @param listener
   *          the listener that will be notified
   * @param errorCodes
   *          the error codes for the errors that are to be notified.
   */
  void addDeviceErrorListener(DeviceErrorListener listener, Set<ErrorCode> errorCodes);

  /**
   * Remove a listener to the device.
   * 
   * @param listener
   *          the listener that will be notified
   * @param errorCodes
   *          the error codes for the errors that are to be notified.
   */
  void removeDeviceErrorListener(DeviceErrorListener listener, Set<ErrorCode> errorCodes);

}
