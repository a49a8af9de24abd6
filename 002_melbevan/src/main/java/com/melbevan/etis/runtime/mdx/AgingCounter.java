package com.melbevan.etis.runtime.mdx;

/**
 * Aging Counter.
 * 
 */
public interface AgingCounter extends MdxObject {

  /**
   * This element contains a reference to an extended data record.
   * 
   * @return DtcExtendedDataRecord instance.
   */
  DtcExtendedDataRecord getEdrRef();

  /**
   * @param edrRef Parameter
   */
  void setEdrRef(DtcExtendedDataRecord edrRef);

}
