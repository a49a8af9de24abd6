package com.melbevan.etis.runtime.vci.j2534.api.device;

import com.melbevan.etis.runtime.vci.j2534.api.J2534;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;

import java.util.List;

/**
 * Object represents an installed device for an object that is returned when the {@link J2534#getDevice(String)} method
 * is called from the service interface of J2534 objects.
 * 
 * 
 */
public interface InstalledDevice extends DeviceErrorListenerRegister, DeviceErrorListenerNotifier,
    DeviceListenerRegister, DeviceListenerNotifier {

  /** The ID used to represent the default device in {@link #open(String)}. */
  public static final String DEFAULT_DEVICE_ID = null;
  /** The prefix that is used for a Dash 2 device. */
  public static final String DASH_2_PREFIX = "J2534-2:";

  /**
   * Return the device descriptor for this installed device. This can be used to identify the device and how it will
   * respond.
   * 
   * @return the device descriptor for the device.
   */
  DeviceDescriptor getDeviceDescriptor();

  /**
   * Return the parent J2534 interface.
   * 
   * @return the parent J2534 interface.
   */
  J2534 getJ2534();

  /**
   * Return a list of device identifiers for this installed device, which can be used to open the device using the
   * open(String) method of this device.
   * 
   * @return a list of device interface identifiers for this device.
   */
  List<String> getDeviceInstances();

  /**
   * This is the first operation in preparation to connect to a vehicle. This is used for openning the default device or
   * the device that has been specified by the {@link #getDeviceInstances()} method. This creates a unique device
   * interface identifier that provides access for a PC application to the VCI.
   * 
   * @param deviceInstanceID
   *          the optional ID of the device instance to use for opening a new device connection.
   * @throws J2534Exception
   *           if there is an error while attempting to open the device.
   * @return the {@link DeviceConnection} for this device instance and identifier if it can be opened.
   */
  DeviceConnection open(String deviceInstanceID) throws J2534Exception;

  /**
   * Return the object factory for this interface so that further resources can be obtained through that factory. This
   * object factory will have all objects available that are appropriate for use with this particular device.
   * 
   * @return the object factory for this installed device.
   */
  ObjectFactory getObjectFactory();

  /**
   * Return the last error message that occurred on the device.
   * 
   * @return the last error from the device.
   * @throws J2534Exception
   *           if there is an error while retrieving the last error from the device.
   */
  String getLastError() throws J2534Exception;
}
