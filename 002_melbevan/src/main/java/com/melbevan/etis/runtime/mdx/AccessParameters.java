package com.melbevan.etis.runtime.mdx;

/**
 * Acces Parameters for a Did or Cmd
 */
public interface AccessParameters extends MdxObject {

  /**
   * @return ReadableType
   */
  ReadableType getReadable();

  /**
   * @param value Parameter
   */
  void setReadable(ReadableType value);

  /**
   * @return Writeable
   */
  Writeable getWriteable();

  /**
   * @param value Parameter
   */
  void setWriteable(Writeable value);

  /**
   * @return Periodic
   */
  Periodic getPeriodic();

  /**
   * @param value Parameter
   */
  void setPeriodic(Periodic value);

  /**
   * @return List of Controllable.
   */
  java.util.List<Controllable> getControllable();

  /**
   * @return Scalable
   */
  Scalable getScalable();

  /**
   * @param value Parameter
   */
  void setScalable(Scalable value);

  /**
   * @return Downloadable
   */
  Downloadable getDownloadable();

  /**
   * @param value Parameter
   */
  void setDownloadable(Downloadable value);

  /**
   * @return Uploadable
   */
  Uploadable getUploadable();

  /**
   * @param value Parameter
   */
  void setUploadable(Uploadable value);

}
