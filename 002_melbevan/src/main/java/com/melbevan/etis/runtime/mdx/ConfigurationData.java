package com.melbevan.etis.runtime.mdx;

/**
 * This appears at the top of an ECCC mdx fail when present.
 */
public interface ConfigurationData extends MdxObject {

  /**
   * System Configuration Data. This is information that is used to define the machine
   * configuration. Ie a car supporting satphone will have different GCC data from a car supporting
   * Sync that will differ from a car supporting WiFi.
   * 
   * @return GccData
   */
  GccData getGccData();

  /**
   * @param value Parameter
   */
  void setGccData(GccData value);

  /**
   * Elective Customer Configuration Code data. This has the ECCC Id and the numeric value assigned
   * to the customer.
   * 
   * @return EcccData
   */
  EcccData getEcccData();

  /**
   * @param value Parameter
   */
  void setEcccData(EcccData value);

}
