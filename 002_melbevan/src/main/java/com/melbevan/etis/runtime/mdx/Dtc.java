package com.melbevan.etis.runtime.mdx;

/**
 * DTC.
 */
public interface Dtc extends MdxObject, com.melbevan.fdrs.core.model.common.api.Dtc {

  /**
   * DTC number.
   * 
   * @return DTC Code Number.
   */
  int getNumber();

  /**
   * @param number Parameter
   */
  void setNumber(int number);

  /**
   * Description of DTC failure.
   * 
   * @return Text.
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * @return list of DtcFailureInfo.
   */
  java.util.List<DtcFailureInfo> getDtcFailureInfo();

  /**
   * @return ID.
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
