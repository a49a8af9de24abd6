package com.melbevan.etis.runtime.mdx;

/**
 * Defines a range of values to a DependencyValue.
 */
public interface DepRange extends MdxObject {

  /**
   * Minimum value of range.
   * 
   * @return double
   */
  double getMinDepValue();

  /**
   * @param minDepValue Parameter
   */
  void setMinDepValue(double minDepValue);

  /**
   * Maximum value of range.
   * 
   * @return double
   */
  double getMaxDepValue();

  /**
   * @param maxDepValue Parameter
   */
  void setMaxDepValue(double maxDepValue);

  /**
   * The name of the subfield or CDP whose value will be compared to see if it is in a dependency
   * range.
   * 
   * @return reference to a SubfieldOrCdpRef.
   */
  String getSubFieldOrCdpRef();

  /**
   * @param subFieldOrCdpRef Parameter
   */
  void setSubFieldOrCdpRef(String subFieldOrCdpRef);

}
