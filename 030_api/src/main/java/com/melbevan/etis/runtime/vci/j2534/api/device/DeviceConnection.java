package com.melbevan.etis.runtime.vci.j2534.api.device;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;

/**
 * Represents a connection to a device that has been opened.
 * 
 * 
 */
public interface DeviceConnection {

  /** The name of the service interface for the DeviceConnection */
  public static final String SERVICE_NAME = DeviceConnection.class.getName();

  /** Constant to use in place of a pin to remove any voltage from the supply and set to zero (OFF). */
  public static final int VOLTAGE_OFF = -1;

  /** Constant to use in place of a pin to set the battery voltage to short to ground. */
  public static final int SHORT_TO_GROUND = -2;

  /**
   * Returns the name of the device implementation that is in use.
   * 
   * @return the name of the device implementation
   */
  String getDeviceName();

  /**
   * Return the interface ID that was returned from the PassThruOpen operation. This will be added as an attribute to
   * the channel that is opened and is used for allowing access to that channel.
   * 
   * @return the device interface ID.
   */
  long getDeviceID();

  /**
   * Return the {@link InstalledDevice} for this connection. This will return null if the installed device could not be
   * created or there was some other error in the retrieval of the InstalledDevice.
   * 
   * @return the installed device implementation for this connection.
   */
  InstalledDevice getInstalledDevice();

  /**
   * This method is used to create a new logical communication channel between the PC application and the device. There
   * must be a minimum of one logical channel active before any period communication traffic can occur.
   * 
   * @param protocolID
   *          the {@link ProtocolID} specifying which of the supported protocols is to be used on this channel.
   * @param flags
   *          the {@link ChannelConfigFlag} specifying additional information regarding the channel connection.
   * @param baudRate
   *          the baud rate for the channel connection.
   * @return the channel that was opened.
   * @throws J2534Exception
   *           if there is an error opening the channel.
   */
  Channel connect(ProtocolID protocolID, FlagSet<ChannelConfigFlag> flags, int baudRate) throws J2534Exception;

  /**
   * This method is used to set programmign voltage support for a specific pins on the connector of the attached
   * device. This function may be called multiple times with different parameters to set up more than one pin with a
   * programming voltage.
   * <p>
   * Note: when setting up a pin for a specific voltage and a VOLTAGE_OFF is used for another pin, all other pins will be
   * turned off. Therefore, the pin with a setting of voltage specified should be called last.
   * <p>
   * <b>Waring:</b> This function will block until the voltage is set for the given pin.
   * 
   * @param pinNumber
   *          one of the designated allowed pin numbers or a negative constant (VOLTAGE_OFF, SHORT_TO_GROUND).
   * @param voltage
   *          the voltage in millivolts (mV) to apply to the designated pin
   * @throws J2534Exception
   *           if there is an error while setting the programming voltage.
   */
  void setProgrammingVoltage(int pinNumber, int voltage) throws J2534Exception;

  /**
   * This method returns the results of what additional power supply voltage is being supplied to be used on any of the
   * battery pins of the ECU when this method is called. There is a possibility that there are no voltage supplies,
   * which should return VOLTAGE_OFF.
   * 
   * @return the voltage in millivolts (mV) or VOLTAGE_OFF if there is no power being supplied.
   * @throws J2534Exception
   *           if there is an error while getting the programming voltage
   */
  int getProgrammingVoltage() throws J2534Exception;

  /**
   * This method returns the most current reading of the battery voltage of the ECU.
   * 
   * @return the batter voltage in millievolts (mV) or VOLTAGE_OFF if there is no voltage on the battery pins. This will
   *         return SHORT_TO_GROUND if the pins are shorted to ground.
   * @throws J2534Exception
   *           if there is an error while getting the battery voltage
   */
  int getVehicleBatteryVoltage() throws J2534Exception;

  /**
   * This method is used to read the system's API, DLL and firmware versions.
   * 
   * @return the current {@link VersionInformation}
   * @throws J2534Exception
   *           if there is an error while reading the version information.
   */
  VersionInformation readVersion() throws J2534Exception;

  /**
   * This method is used to close the connection to the vehicle.
   * 
   * @throws J2534Exception
   *           if there is an error closing the connection.
   */
  void close() throws J2534Exception;

  /**
   * Return the object factory for this interface so that further resources can be obtained through that factory. This
   * object factory will have all objects available that are appropriate for use with this particular connection.
   * 
   * @return the object factory to be used for creating/loading objects.
   */
  ObjectFactory getObjectFactory();

  /**
   * Return whether the connection is online or not. This will return true by default unless the network connectivity is
   * lost. If that occurs, then this will return false and an achnowledgement of this fact is required by clearing out
   * recourses or opening one of the existing channels. This prevents any open channels from quietly failing.
   * 
   * @return true if states are in-sync, or false if disconnected.
   */
  boolean isOnline();

  /**
   * Return whether the connection is currently open or not. This is used for letting users of this device know that the
   * channel can be used or needs to be opened first. If this represents a closed connection, then all the previously
   * open channels will be invalidated.
   * 
   * @return true if this connection is currently open.
   */
  boolean isOpen();

  /**
   * Check to see if the device is disconnected or not. This should return the same value as !isOnline().
   * 
   * @return true if disconnected or false if open or closed.
   */
  boolean isDisconnected();

  /**
   * Reconnect the device when it has been disconnected so that a new connection becomes available.
   * 
   * @throws J2534Exception
   *           if there was an error trying to reestablish the connection.
   */
  void reconnect() throws J2534Exception;

  /**
   * Clear the cached values for the last used device instance. This method will NOT be necessary to call after each
   * error for the same device.
   * 
   * @throws J2534Exception
   *           if exception occurs during the closing of connection with device
   */
  void clearLastUsedDevice() throws J2534Exception;

}
