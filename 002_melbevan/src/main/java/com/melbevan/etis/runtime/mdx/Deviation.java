package com.melbevan.etis.runtime.mdx;

/**
 * Note, this record will be at the bottom of the MDX.
 */
public interface Deviation extends MdxObject {

  /**
   * The number you receive when requesting a deviation for an MDX version.
   * 
   * @return DeviationNumber.
   */
  String getDeviationNumber();

  /**
   * @param value Parameter
   */
  void setDeviationNumber(String value);

  /**
   * Date the deviation was requested.
   * 
   * @return Date.
   */
  Date getDate();

  /**
   * @param value Parameter
   */
  void setDate(Date value);

  /**
   * (Approved, not approved, pending, invalid)
   * 
   * @return DevStatus.
   */
  String getDevStatus();

  /**
   * @param value Parameter
   */
  void setDevStatus(String value);

  /**
   * The time and date the DevStatus changed.
   * 
   * @return DateApproved.
   */
  DateApproved getDateApproved();

  /**
   * @param value Parameter
   */
  void setDateApproved(DateApproved value);

  /**
   * A description of the extension.
   * 
   * @return Description.
   */
  String getDescription();

  /**
   * @param value Parameter
   */
  void setDescription(String value);

  /**
   * As a courtesy to the relevant requestors and approvers, comments about the use status are here.
   * 
   * @return Comment
   */
  String getComment();

  /**
   * @param value Parameter
   */
  void setComment(String value);

  /**
   * 
   * @return Id.
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
