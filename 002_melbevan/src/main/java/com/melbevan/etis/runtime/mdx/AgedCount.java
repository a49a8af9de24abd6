package com.melbevan.etis.runtime.mdx;

/**
 * Aged count.
 * 
 */
public interface AgedCount extends MdxObject {

  /**
   * AgedCount.
   * 
   * @return short
   */
  short getValue();

  /**
   * @param value Parameter
   */
  void setValue(short value);

  /**
   * @return reference to a statusBitRef.
   */
  String getStatusBitRef();

  /**
   * @param statusBitRef Parameter
   */
  void setStatusBitRef(String statusBitRef);

}
