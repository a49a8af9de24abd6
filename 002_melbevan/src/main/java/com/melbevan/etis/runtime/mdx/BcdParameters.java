package com.melbevan.etis.runtime.mdx;

/**
 * BCD data parameters.
 */
public interface BcdParameters extends MdxObject {

  /**
   * Left, right justification.
   * 
   * @return Justification
   */
  Justification getJustification();

  /**
   * @param value Parameter
   */
  void setJustification(Justification value);

  /**
   * BCD fill value. If left out, the value is 0x00.
   * 
   * @return byte
   */
  byte getBcdFillValue();

  /**
   * @param value Parameter
   */
  void setBcdFillValue(byte value);

}
