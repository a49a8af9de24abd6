package com.melbevan.etis.runtime.vci.j2534.api;

/**
 * Class where each individual item in the Config List is represented as a Config Parameter/Value pair.
 * 
 * 
 */
public class ConfigList {

  /**
   * The raw ID and value are stored with no lookup or range check, unlike ConfigItem. Any long is
   * kept exactly as given, including zero from the default constructor.
   */
  private long parameter;
  private long value;

  /**
   * Default constructor to set the values to zero.
   */
  public ConfigList() {
    parameter = 0;
    value = 0;
  }

  /**
   * Constructor for the configuration list item with the given parameter and value.
   * 
   * @param par
   *          the parameter ID
   * @param val
   *          the value for the parameter
   */
  public ConfigList(long par, long val) {
    parameter = par;
    value = val;
  }

  /**
   * Get the parameter for this item.
   * 
   * @return the parameter
   */
  public long getParameter() {
    return parameter;
  }

  /**
   * Get the value for this item.
   * 
   * @return the value
   */
  public long getValue() {
    return value;
  }

  /**
   * Set the parameter for this item.
   * 
   * @param par
   *          the parameter to set
   */
  public void setParameter(long par) {
    parameter = par;
  }

  /**
   * Set the value for this item.
   * 
   * @param val
   *          the value to set
   */
  public void setValue(long val) {
    value = val;
  }

}
