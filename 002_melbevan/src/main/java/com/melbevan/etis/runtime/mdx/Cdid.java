package com.melbevan.etis.runtime.mdx;

/**
 * Common data identifier.
 */
public interface Cdid extends MdxObject {

  /**
   * 
   * @return int
   */
  int getNumber();

  /**
   * @param value Parameter
   */
  void setNumber(int value);

  /**
   * 
   * @return List of CdpMsb
   */
  java.util.List<CdpMsb> getCdpMsb();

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
