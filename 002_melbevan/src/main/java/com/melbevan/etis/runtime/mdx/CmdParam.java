package com.melbevan.etis.runtime.mdx;

/**
 * This describes CMD parameters and their attributes.
 */
public interface CmdParam extends MdxObject, SubFieldContainer {

  /**
   * Name of the particular CMD parameter.
   * 
   * @return name
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * Short name of CMD param.
   * 
   * @return short name
   */
  String getShortname();

  /**
   * @param value Parameter
   */
  void setShortname(String value);

  /**
   * Extra description of CMD param.
   * 
   * @return description
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * Length in bytes of CMD param.
   * 
   * @return byte size
   */
  @Override
  long getByteSize();

  /**
   * @param value Parameter
   */
  void setByteSize(long value);

  /**
   * @return SubField
   */
  @Override
  java.util.List<SubField> getSubField();

  /**
   * @return SequenceOf
   */
  SequenceOf getSequenceOf();

  /**
   * @param value Parameter
   */
  void setSequenceOf(SequenceOf value);

  /**
   * @return ID
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
