package com.melbevan.etis.runtime.mdx;

/**
 * A Cmd is very similar to a Did, the only difference is that a Cmd (Control) does not return the
 * requested data block but a single byte response, which instead represents the effect of sending
 * the command.
 */
public interface Cmd extends MdxObject, SubFieldContainer {

  /**
   * CMD name.
   * 
   * @return name.
   */
  String getName();

  /**
   * @param value Parameter
   */
  void setName(String value);

  /**
   * CMD short name.
   * 
   * @return short name.
   */
  String getShortname();

  /**
   * @param value Parameter
   */
  void setShortname(String value);

  /**
   * unitId / CMD number. This is a 16-bit number in the mdx, to support potential future expansions
   * such as common SIDs.
   * 
   * @return number
   */
  int getNumber();

  /**
   * @param value Parameter
   */
  void setNumber(int value);

  /**
   * Description of CMD.
   * 
   * @return description
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * Byte size of a block.
   * 
   * @return byteSize
   */
  @Override
  long getByteSize();

  /**
   * @param value Parameter
   */
  void setByteSize(long value);

  /**
   * The current supported attributes are portrayed in Table.
   * 
   * @return CmdType
   */
  CmdType getCmdType();

  /**
   * @param value Parameter
   */
  void setCmdType(CmdType value);

  /**
   * Access parameters, permissions for requesting the data.
   * 
   * @return AccessParameters
   */
  CmdAccessParameters getAccessParameters();

  /**
   * @param value Parameter
   */
  void setAccessParameters(CmdAccessParameters value);

  /**
   * Does not need to be defined.
   * 
   * @return SubField
   */
  @Override
  java.util.List<SubField> getSubField();

  /**
   * End users the data is for.
   * 
   * @return String
   */
  String getAudience();

  /**
   * @param value Parameter
   */
  void setAudience(String value);

  /**
   * The unique ID for a Dependency element in the same file.
   * 
   * @return Dependency list
   */
  java.util.List<Dependency> getDepRef();

  /**
   * 
   * @return ID
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
