package com.melbevan.etis.runtime.mdx;

/**
 * ASCII data parameters.
 */
public interface AsciiParameters extends MdxObject {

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
   * ASCII fill value. The character is represented by the text character itself. If left out, fill
   * value is 0x00.
   * 
   * @return short
   */
  short getAsciiFillValue();

  /**
   * @param value Parameter
   */
  void setAsciiFillValue(short value);

}
