package com.melbevan.etis.runtime.mdx;

/**
 * Defines the subfield properties that are the same across DIDs. Each definition is internally
 * named. This is used with the dataDef attribute.
 */
public interface DataDefinition extends MdxObject, com.melbevan.fdrs.core.model.common.api.DataDefinition {

  /**
   * This identifies the type of data parameters in the sub field. There are 8 types of data
   * parameters as defined in the DataParameters element of the MDX schema.
   * 
   * @return DataType
   */
  DataType getDataType();

  /**
   * @param value Parameter
   */
  void setDataType(DataType value);

  /**
   * Description of the data definition.
   * 
   * @return Description
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * @return NumericParameters
   */
  @Override
  NumericParameters getNumericParameters();

  /**
   * @param value Parameter
   */
  void setNumericParameters(NumericParameters value);

  /**
   * @return EnumeratedParameters
   */
  @Override
  EnumeratedParameters getEnumeratedParameters();

  /**
   * @param value Parameter
   */
  void setEnumeratedParameters(EnumeratedParameters value);

  /**
   * @return AsciiParameters
   */
  AsciiParameters getAsciiParameters();

  /**
   * @param value Parameter
   */
  void setAsciiParameters(AsciiParameters value);

  /**
   * @return BcdParameters
   */
  BcdParameters getBcdParameters();

  /**
   * @param value Parameter
   */
  void setBcdParameters(BcdParameters value);

  /**
   * Default value of a sub field to be used.
   * 
   * @return DefaultValue
   */
  String getDefaultValue();

  /**
   * @param value Parameter
   */
  void setDefaultValue(String value);

  /**
   * @return ID
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
