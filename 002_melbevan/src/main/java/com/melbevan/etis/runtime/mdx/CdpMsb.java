package com.melbevan.etis.runtime.mdx;

/**
 * Common data parameter, two bytes large.
 * 
 */
public interface CdpMsb extends MdxObject {

  /**
   * 
   * @return BigInteger
   */
  java.math.BigInteger getValue();

  /**
   * @param value Parameter
   */
  void setValue(java.math.BigInteger value);

  /**
   * 
   * @return List of Dependency
   */
  java.util.List<Dependency> getDepRef();

  /**
   * 
   * @return String
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
