package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class represented the device descriptor object that will be shown in an appropriate selection mechanism to allow the
 * user to choose the device to open.
 * 
 * 
 */
public interface DeviceDescriptor {

  /**
   * Return a unique identifier that should be used for all devices to uniquely identify those devices.
   * 
   * @return a unique identifier for this device.
   */
  String getUniqueIdentifier();

  /**
   * Get the full name for the device. This will consist of the name, vendor and platform.
   * 
   * @return the full name for the device.
   */
  String getFullName();

  /**
   * Return the name of the device that was selected which is unique and will be used to locate the device when opening
   * it's registry entry.
   * 
   * @return the name of the device
   */
  String getName();

  /**
   * Return the vendor of the device that was selected.
   * 
   * @return the vendor name for the UI
   */
  String getVendor();

  /**
   * Return the function library name for the J2534 device if it exists. This will be null for Dash 2 devices.
   * 
   * @return the function library for the connection to use to connect to this device.
   */
  String getFunctionLibrary();

  /**
   * Return the platform for this device.
   * 
   * @return the platform for this device.
   */
  String getPlatform();

  /**
   * Return whether this is a bridged device or not. This method will return true if this is a bridge device, and false
   * if it isn't (directly connected to the vehicle).
   * 
   * @return true if this is a bridged device, or false if it is a direct device.
   */
  boolean isBridge();

  /**
   * Return whether this device requires a bridge in order to be connected.
   * 
   * @return true if this device requires a bridge, or false if it is directly connected to the vehicle.
   */
  boolean isBridgeRequired();

  /**
   * Return the additional DeviceDescriptor for the currently required bridge device. This will only return a non-null
   * reference if the device requires a bridge.
   * 
   * @return the bridge device if there is one.
   */
  DeviceDescriptor getBridgeDeviceDescriptor();

}
