package com.melbevan.etis.runtime.mdx;

/**
 * Session ID (BS -- byte).
 */
public interface Bs extends MdxObject {

  /**
   * 
   * @return short
   */
  short getValue();

  /**
   * @param value Parameter
   */
  void setValue(short value);

  /**
   * 
   * @return String
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

  /**
   * 
   * @return List of Session
   */
  java.util.List<Session> getSessionRefs();

}
