package com.melbevan.etis.runtime.mdx;

/**
 * A DID or data identifier is a unique format for a single piece of data. The attributes of a Did
 * describe the collection of subfields that the Did is composed of. Since a DID is the most common
 * vehicle data set, there is much more to describe. Above the name of the data there are
 * attributes that describe how and where to access the data. The name of the subfield “expECT
 * <name of Did> .Field[X].subField[Y]” allows scripts to easily pull the subfields out of a tuple
 * data structure.
 */
public interface Did extends MdxObject, SubFieldContainer, com.melbevan.fdrs.core.model.common.api.Did {

  /**
   * DID name.
   * 
   * @return This is the DID's name.
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * DID short name.
   * 
   * @return This is a short name that can also be used to reference the Did.
   */
  String getShortname();

  /**
   * @param value Parameter
   */
  void setShortname(String value);

  /**
   * unitId / DID number. This is a 16-bi in the mdx, to support potential future expansions such as
   * common SIDs.
   * 
   * @return This is the unique ID assigned to a DID.
   */
  int getNumber();

  /**
   * @param value Parameter
   */
  void setNumber(int value);

  /**
   * Description of DID.
   * 
   * @return Description should provide more details about the DID.
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * Byte size of a block.
   * 
   * @return Number of bytes returned by the DID.
   */
  @Override
  long getByteSize();

  /**
   * @param value Parameter
   */
  void setByteSize(long value);

  /**
   * The scope types are identified in the following table.
   * 
   * @return DidType.
   */
  DidType getDidType();

  /**
   * @param value Parameter
   */
  void setDidType(DidType value);

  /**
   * Access parameters, permissions for requesting the data.
   * 
   * @return Access parameters for the DID.
   */
  DidAccessParameters getAccessParameters();

  /**
   * @param value Parameter
   */
  void setAccessParameters(DidAccessParameters value);

  /**
   * A sub field name and attributes. Regular order of the subfields is assumed to be order of the
   * element defined first to last.
   * 
   * @return SubField.
   * @see com.melbevan.etis.runtime.mdx.SubFieldContainer#getSubField()
   */
  @Override
  java.util.List<SubField> getSubField();

  /**
   * End users the data is for.
   * 
   * @return Comma separated list of audiences.
   */
  String getAudience();

  /**
   * @param value Parameter
   */
  void setAudience(String value);

  /**
   * The unique ID for a Dependency element in the same file.
   * 
   * @return Reference to a dependency.
   */
  java.util.List<Dependency> getDepRef();

  /**
   * 
   * @return This ID is only used for correct linking in the internal database.
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
