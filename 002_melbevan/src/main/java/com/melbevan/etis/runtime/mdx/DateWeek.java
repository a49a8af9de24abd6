package com.melbevan.etis.runtime.mdx;

/**
 * Date of a particular week in time a particular year. A week is defined as a Sunday-Saturday week
 * every year has 52 weeks, if 53 weeks for a year is needed, then 53 should be the last week of the
 * last year!
 */
public interface DateWeek extends MdxObject {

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
   * XML week.
   * 
   * @return BigInteger
   */
  java.math.BigInteger getWeek();

  /**
   * @param value Parameter
   */
  void setWeek(java.math.BigInteger value);

}
