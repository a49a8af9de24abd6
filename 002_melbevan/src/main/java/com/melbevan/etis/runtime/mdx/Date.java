package com.melbevan.etis.runtime.mdx;

/**
 * Date an activity occurred.
 */
public interface Date extends MdxObject {

  /**
   * XML year.
   * 
   * @return XMLGregorianCalendar
   */
  javax.xml.datatype.XMLGregorianCalendar getYear();

  /**
   * @param value Parameter
   */
  void setYear(javax.xml.datatype.XMLGregorianCalendar value);

  /**
   * XML month.
   * 
   * @return Month
   */
  Month getMonth();

  /**
   * @param value Parameter
   */
  void setMonth(Month value);

  /**
   * XML day.
   * 
   * @return BigInteger
   */
  java.math.BigInteger getDay();

  /**
   * @param value Parameter
   */
  void setDay(java.math.BigInteger value);

}
