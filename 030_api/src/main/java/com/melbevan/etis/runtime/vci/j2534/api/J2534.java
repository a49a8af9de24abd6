package com.melbevan.etis.runtime.vci.j2534.api;

import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;
import com.melbevan.etis.runtime.vci.j2534.api.device.InstalledDevice;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;

import java.util.List;

/**
 * This interface represents the central access point of any J2534 implementation. It manages the discovery of vehicle
 * interface devices and their installations and connection access.
 * 
 * 
 */
public interface J2534 {

  /** Identifier for the rule that indicates an instance that will be used for this service. */
  public static final String TYPE = "type";
  /** The name of this service provider */
  public static final String SERVICE_NAME = J2534.class.getName();

  /**
   * Return a List of all DeviceDescriptor objects which represent the devices that are considered available to be used.
   * This should return an empty list if there are no available devices found.
   * 
   * @return a List representing the DeviceDescriptors which are available for use.
   */
  List<DeviceDescriptor> getAvailableDevices();

  /**
   * Return an InstalledDevice based on the name of the device which was installed. The name supplied must represent an
   * implementation of this service interface, and the returned device must not be null.
   * 
   * @param installedDeviceName
   *          the name of the device to return from the installed devices.
   * @return an appropriate InstalledDevice which matches the name supplied.
   * @throws J2534Exception
   *           if there is an error while looking up the device or the device is not available.
   */
  InstalledDevice getDevice(String installedDeviceName) throws J2534Exception;

  /**
   * Return the {@link InstalledDevice} for the given {@link DeviceDescriptor}.
   * 
   * @param descriptor
   *          the descriptor for the device to open.
   * @return the InstaledDevice that is available.
   * @throws J2534Exception
   *           if there is an error while looking up the device or the device is not available.
   */
  InstalledDevice getDevice(DeviceDescriptor descriptor) throws J2534Exception;

  /**
   * Get the object factory instance for this service. This will allow other services to query for this object as needed
   * and allow for the creation of objects in a normalized manner.
   * 
   * @return the object factory for this service.
   */
  ObjectFactory getObjectFactory();

  /**
   * Return the type for this particular device. This is used for filtering which J2534 devices that we are interested
   * in.
   * 
   * @return the type for this device.
   */
  String getType();

}
