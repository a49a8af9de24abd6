package com.melbevan.etis.runtime.vci.j2534.api.device;

/**
 * Class represents the information that is returned from the PassThruReadVersion operation. This will return the API,
 * DLL and firmware version of the device.
 * 
 * 
 */
public interface VersionInformation {

  /**
   * Return the current firmware version that is located on the device.
   * 
   * @return the firmware version for the device.
   */
  String getFirmwareVersion();

  /**
   * Return the DLL version that is used for the device.
   * 
   * @return the DLL version for the device.
   */
  String getDllVersion();

  /**
   * Return the API version that is used for the device.
   * 
   * @return the API version for the device.
   */
  String getApiVersion();

}
