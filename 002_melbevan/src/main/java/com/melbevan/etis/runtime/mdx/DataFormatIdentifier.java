package com.melbevan.etis.runtime.mdx;

/**
 * The data format identifier byte indicates how client and server supplied data should be
 * interpreted.
 */
public interface DataFormatIdentifier extends MdxObject {

  /**
   * This name describes the type of compression, size of the compressed block versus the size of
   * the uncompressed block, and encryption method that the data formats supports.
   * 
   * @return name.
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * The 1-byte number that represents the way that the data formats supports being compressed and
   * encrypted.
   * 
   * @return number.
   */
  short getNumber();

  /**
   * @param value Parameter
   */
  void setNumber(short value);

  /**
   * @return description
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

}
