package com.melbevan.etis.runtime.mdx;

/**
 * Defines a specific value for DepRefs.Put the first character of the string in length position 1
 * and etc. It is possible to have a string of length zero or a string that starts at length
 * position greater than the number of bytes available. This means that it is allowed to have no
 * value in depValue. The result of returning this string instead would be 0x00 since the 0-length
 * string is padded with 0x00 bytes.
 * 
 */
public interface DepValue extends MdxObject {

  /**
   * Value expected in the dependency element. Valid data for hex string ".^U0x7F nothing is an
   * empty string. Put the first character of the string in length position 1 and etc. It is
   * possible to have a string of length zero or a string that starts at length position greater
   * than the number of bytes available. This means that it is allowed to have no value in
   * <depValue/> in the MDX.
   * 
   * @return value.
   */
  String getValue();

  /**
   * @param value Parameter
   */
  void setValue(String value);

  /**
   * The length of the ASCII character string.
   * 
   * @return stringLength.
   */
  long getStringLength();

  /**
   * @param stringLength Parameter
   */
  void setStringLength(long stringLength);

  /**
   * The name of the subfield or CDP whose value will be compared to see if it is dependent on to
   * the depValue.
   * 
   * @return reference to a SubfieldOrCdpRef.
   */
  String getSubFieldOrCdpRef();

  /**
   * @param subFieldOrCdpRef Parameter
   */
  void setSubFieldOrCdpRef(String subFieldOrCdpRef);

  /**
   * Start the comparison of the ASCII character string starting at bit position zero in the subField
   * string.
   * 
   * @return SubstringStart.
   */
  String getSubstringStart();

  /**
   * @param substringStart Parameter
   */
  void setSubstringStart(String substringStart);

}
