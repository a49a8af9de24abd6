package com.melbevan.etis.runtime.mdx;

/**
 * A referenced document.
 */
public interface Document extends MdxObject {

  /**
   * This is the name of a document.
   * 
   * @return Name.
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * This is a short name that can be used to reference a document.
   * 
   * @return ShortName.
   */
  String getShortname();

  /**
   * @param value Parameter
   */
  void setShortname(String value);

  /**
   * This is the publisher of the document.
   * 
   * @return Publisher.
   */
  String getPublisher();

  /**
   * @param value Parameter
   */
  void setPublisher(String value);

  /**
   * This is the version you are referencing.
   * 
   * @return Version.
   */
  String getVersion();

  /**
   * @param value Parameter
   */
  void setVersion(String value);

  /**
   * This is the unique number associated with the document.
   * 
   * @return DocumentNumber.
   */
  String getDocumentNumber();

  /**
   * @param value Parameter
   */
  void setDocumentNumber(String value);

  /**
   * Unique ID.
   * 
   * @return ID number.
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
