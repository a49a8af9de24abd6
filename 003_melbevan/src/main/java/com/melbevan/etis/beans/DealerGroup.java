package com.melbevan.etis.beans;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A dealer code that administers a set of other dealer codes.
 */
public class DealerGroup implements Serializable {
  private static final long serialVersionUID = 1040794586243119911L;

  private int id;
  private DealerCode administratorDealerCode;
  /**
   * The set relies on DealerCode equality by raw code, so adding a second code with the same raw
   * code adds nothing.
   */
  private Set<DealerCode> administeredDealerCodes = new HashSet<DealerCode>();

  public DealerGroup() {
  }

  /**
   * @param administratorDealerCode
   */
  public DealerGroup(final DealerCode administratorDealerCode) {
    super();
    this.administratorDealerCode = administratorDealerCode;
  }

  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(final int id) {
    this.id = id;
  }

  /**
   * @return the administratorDealerCode
   */
  public DealerCode getAdministratorDealerCode() {
    return administratorDealerCode;
  }

  /**
   * @param administratorDealerCode
   *          the administratorDealerCode to set
   */
  public void setAdministratorDealerCode(final DealerCode administratorDealerCode) {
    this.administratorDealerCode = administratorDealerCode;
  }

  /**
   * @return the administeredDealerCodes
   */
  public Set<DealerCode> getAdministeredDealerCodes() {
    return administeredDealerCodes;
  }

  /**
   * @param administeredDealerCode
   *          the administeredDealerCodes to set
   */
  public void setAdministeredDealerCodes(final Set<DealerCode> administeredDealerCode) {
    // The given set is stored as is, not copied, so later changes to it are visible here.
    administeredDealerCodes = administeredDealerCode;
  }

  /**
   * @param administeredDealerCode
   *          DealerCode to add
   */
  public void addAdministeredDealerCodes(final DealerCode administeredDealerCode) {
    administeredDealerCodes.add(administeredDealerCode);
  }

  /**
   * @return a group list
   */
  public Set<DealerCode> getGroupList() {
    // Returns a new set, so callers can change it without touching the group. The administrator is
    // added even if it is null.
    final Set<DealerCode> copiedSet = new HashSet<DealerCode>(administeredDealerCodes);
    copiedSet.add(this.administratorDealerCode);
    return copiedSet;
  }
}
