package com.melbevan.etis.runtime.vci.j2534.api;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;

/**
 * Class where each individual item in the Config List is represented as a Config Parameter/Value pair.
 * 
 * 
 */
public class ConfigItem implements Comparable<ConfigItem> {
  /** The parameter for this config item */
  private ConfigParameter parameter;
  /** The value for this config item */
  private long value;

  /**
   * Default constructor for this class. This will set the parameter to null and the value to zero.
   */
  public ConfigItem() {
    parameter = null;
    value = 0;
  }

  /**
   * Create a new config item with the given parameter ID and value.
   * 
   * @param par
   *          the parameter ID.
   * @param val
   *          the value for the parameter.
   */
  public ConfigItem(long par, long val) {
    // The parameter is set before the value because setValue checks the range only when a
    // parameter is present.
    setParameterByID(par);
    setValue(val);
  }

  /**
   * Create a new config item with the given parameter and value.
   * 
   * @param parameter
   *          the parameter
   * @param value
   *          the value for the parameter.
   */
  public ConfigItem(ConfigParameter parameter, long value) {
    setParameterByID(parameter.getIdValue());
    setValue(value);
  }

  /**
   * This convenience constructor creates a ConfigItem by copying the values of the incoming
   * {@link ConfigItem configItem} parameter.
   * 
   * @param configItem
   *          the config item to copy
   */
  public ConfigItem(ConfigItem configItem) {
    // The copy is rebuilt through the ID lookup and the range check rather than by sharing the
    // source's fields.
    setParameterByID(configItem.getParameterID());
    setValue(configItem.getValue());
  }

  /**
   * Get the ID of the current config parameter. If there is no parameter currently set, then this will return -1.
   * 
   * @return the ID of the parameter
   */
  public long getParameterID() {
    if (parameter == null) {
      return -1;
    }
    return parameter.getIdValue();
  }

  public ConfigParameter getParameter() {
    return parameter;
  }

  public void setParameter(ConfigParameter parameter) {
    this.parameter = parameter;
  }

  /**
   * Get the current value for the parameter.
   * 
   * @return the value of this config parameter
   */
  public long getValue() {
    return value;
  }

  /**
   * Set the parameter by ID. If the parameter is not supported, then this will set the parameter to null.
   * 
   * @param par
   */
  public void setParameterByID(long par) {
    // The ID is cast to int, so values outside the int range wrap before the lookup. An
    // unsupported ID leaves the parameter null.
    ConfigParameter param = ConfigParameter.valueFromID((int) par);
    parameter = param;
  }

  /**
   * Set the value for this parameter. If a parameter is set, the value must be in a valid range within this config
   * parameter.
   * 
   * @param val
   */
  public void setValue(long val) {
    // With no parameter set, any value is stored without a range check.
    if (parameter != null) {
      // Both bounds are inclusive: a value equal to the minimum or maximum passes, even though the
      // message text uses "<".
      if (val < parameter.getMinValue() || val > parameter.getMaxValue()) {
        throw new IllegalArgumentException("Value " + val + " is not in the specified range for parameter "
            + parameter.toString() + " (" + parameter.getMinValue() + " < value < " + parameter.getMaxValue() + ")");
      }
    }
    value = val;
  }

  /**
   * Compare two ConfigItem objects by comparing the ConfigParameter values.
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(ConfigItem configItem) {
    // Ordering follows the natural order of the ConfigParameter enum, which is its declaration
    // order.
    return this.getParameter().compareTo(configItem.getParameter());
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (o.getClass() != getClass()) {
      return false;
    }
    ConfigItem item = (ConfigItem) o;
    if (this.getValue() == item.getValue() && (this.getParameter() == null ? item.getParameter() == null
        : this.getParameter().equals(item.getParameter()))) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The value is truncated to int, so items that differ only in the high 32 bits share a hash.
    // Equality still tells them apart.
    result = prime * result + (int) this.getValue();
    result = prime * result + ((this.getParameter() == null) ? 0 : this.getParameter().hashCode());
    return result;
  }

}
