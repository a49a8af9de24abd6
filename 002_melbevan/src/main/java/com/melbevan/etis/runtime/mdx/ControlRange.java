package com.melbevan.etis.runtime.mdx;

/**
 * This provides the ability of an SRD to capture the minimum and maximum values allowed when
 * performing a controlled activity. These values are inclusive.
 */
public interface ControlRange extends MdxObject {

  /**
   * This is the minimum value allowed when controlling the subfield.
   * 
   * @return double
   */
  double getMinControlValue();

  /**
   * @param minControlValue Parameter
   */
  void setMinControlValue(double minControlValue);

  /**
   * This is the maximum value allowed when controlling the subfield.
   * 
   * @return double
   */
  double getMaxControlValue();

  /**
   * @param maxControlValue Parameter
   */
  void setMaxControlValue(double maxControlValue);

}
