package com.melbevan.etis.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Identity for equals and hashCode is the raw code alone, so two instances with the same raw code
 * but different site code types are equal.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DealerCode implements Serializable {
  private static final long serialVersionUID = -795015691135507054L;

  /**
   * Dealer Code Types
   * 
   */
  public static enum SiteCodeTypes {
    /**
     * Each constant carries the string stored in siteCodeType. init() matches on that string, so
     * renaming one breaks decoding of stored codes.
     */
    FORDPANDACODE("fordpandacode", true),

    /**
     * @deprecated No longer an active site code type.
     */
    @Deprecated
    LANDROVER("landrover", false),

    /**
     * @deprecated No longer an active site code type.
     */
    @Deprecated
    JAGUARCODE("jaguarcode", false),

    WDMOPANDACODE("wdmopandacode", true),

    FORDCNACODE("fordcnacode", true),

    FORDSALESCODE("fordsalescode", true),

    FORDEUROPECODE("fordeuropecode", true),

    FORDASIAPACIFIC("fordasiapacific", true),

    INDEPENDENT("independent", true);

    private final String name;
    private final boolean active;

    /**
     * The active flag only filters valuesActive(). Inactive types are still decoded by init().
     */
    SiteCodeTypes(String name, boolean active) {
      this.name = name;
      this.active = active;
    }

    @Override
    public String toString() {
      return name;
    }

    public String getName() {
      return name;
    }

    public boolean isActive() {
      return active;
    }

    public boolean isDefault() {
      return getDefault().equals(this);
    }

    public static SiteCodeTypes getDefault() {
      return FORDEUROPECODE;
    }

    /**
     * Keeps declaration order, with the inactive LANDROVER and JAGUARCODE left out.
     */
    public static SiteCodeTypes[] valuesActive() {
      final List<SiteCodeTypes> activeTypes = new LinkedList<SiteCodeTypes>();
      for (final SiteCodeTypes type : values()) {
        if (type.isActive()) {
          activeTypes.add(type);
        }
      }

      return activeTypes.toArray(new SiteCodeTypes[activeTypes.size()]);
    }
  }

  /**
   * The no-argument constructor is for JAXB and persistence. Derived fields stay null until
   * postLoad() runs.
   */
  protected DealerCode() {
  }

  private String siteCodeType;

  private String rawCode;
  private String dealerCode;
  private String subDealerCode;

  private int id;

  private Date dateLoaded;

  /**
   * Kept out of XML, and marked transient for bean encoders below, so the group-to-code back
   * reference is not written.
   */
  @XmlTransient
  private DealerGroup dealerGroup;

  static {
    try {
      final BeanInfo bi = Introspector.getBeanInfo(DealerCode.class);
      final PropertyDescriptor[] pds = bi.getPropertyDescriptors();
      for (final PropertyDescriptor pd : pds) {
        if (pd.getName().equals("dealerGroup")) {
          pd.setValue("transient", Boolean.TRUE);
        }
      }
    } catch (final IntrospectionException e) {
      // Introspection failures are ignored
    }
  }

  /**
   * Recreates the derived dealer code and sub dealer code from the site code type and the raw
   * code.
   */
  public void postLoad() {
    // Call this after fields are filled without a constructor, or dealerCode and subDealerCode
    // stay null.
    init();
  }

  /**
   * This constructor creates a dealerCode object with a null site code type. This maybe be used for passing dealer search
   * information
   * 
   * @param rawCode
   */
  public DealerCode(final String rawCode) {
    // No site code type is set, so init() is not run and dealerCode and subDealerCode stay null.
    this.rawCode = rawCode;
  }

  public DealerCode(final String type, final String code) {
    siteCodeType = type;

    rawCode = code;
    init();
  }

  /**
   * Does nothing if either the type or the raw code is null. An unknown type, or a wrong length
   * for a length-checked type, throws IllegalArgumentException.
   */
  private void init() {
    if (siteCodeType == null || rawCode == null) {
      // No further work here
    } else {
      if (SiteCodeTypes.FORDPANDACODE.getName().equals(siteCodeType)) {
        // PA_* ABC12
        dealerCode = rawCode;
      } else if (SiteCodeTypes.LANDROVER.getName().equals(siteCodeType)) {
        if (rawCode.length() != 10) {
          throw new IllegalArgumentException("Expected 10 character landrover dealer code: "
              + rawCode);
        }
        // The first five characters are the dealer and the last five the sub dealer.
        dealerCode = rawCode.substring(0, 5);
        subDealerCode = rawCode.substring(5);
      } else if (SiteCodeTypes.JAGUARCODE.getName().equals(siteCodeType)) {
        if (rawCode.length() != 10) {
          throw new IllegalArgumentException("Expected 10 character jaguar dealer code: "
              + rawCode);
        }
        // Only the last five characters are kept, and there is no sub dealer code.
        dealerCode = rawCode.substring(5);
      } else if (SiteCodeTypes.WDMOPANDACODE.getName().equals(siteCodeType)) {
        // PA_* ABC12
        dealerCode = rawCode;
      } else if (SiteCodeTypes.FORDCNACODE.getName().equals(siteCodeType)) {
        decodeCnaCode();
      } else if (SiteCodeTypes.FORDSALESCODE.getName().equals(siteCodeType)) {
        decodeCnaCode();
      } else if (SiteCodeTypes.FORDEUROPECODE.getName().equals(siteCodeType)) {
        decodeCnaCode();
      } else if (SiteCodeTypes.FORDASIAPACIFIC.getName().equals(siteCodeType)) {
        if (rawCode.length() != 10) {
          throw new IllegalArgumentException(
              "Expected 10 character fordasiapacific dealer code: " + rawCode);
        }
        // For "AB123XYZ45", the dealer is "XYZ45" and the sub dealer is "AB". Characters 2 to 4
        // are dropped.
        dealerCode = rawCode.substring(5);
        subDealerCode = rawCode.substring(0, 2);
      } else if (SiteCodeTypes.INDEPENDENT.getName().equals(siteCodeType)) {
        // ABC/12
        dealerCode = rawCode;
      } else {
        throw new IllegalArgumentException("Unrecognized dealer site code type: " + siteCodeType
            + " raw code was - " + rawCode);
      }
    }
  }

  /**
   * Chooses the layout by length alone: 5, 7, 8, 9 or 10 characters. Any other length throws,
   * despite the message text.
   */
  private void decodeCnaCode() {
    int l = rawCode.length();
    if (l == 8) {
      // 001 8569
      dealerCode = rawCode.substring(3, 8);
    } else if (l == 9 || l == 10) {
      // 829 01823 0 sales code with history code
      // 833 03813 22 service code with history code
      dealerCode = rawCode.substring(3, 8);
      // For "8330381322", the dealer is "03813" and the sub dealer is "22".
      subDealerCode = rawCode.substring(8).trim();
    } else if (l == 7) {
      // 01823 0 Europe cna - but with subdealer code
      dealerCode = rawCode.substring(0, 5);
      // For "0182301", the dealer is "01823" and the sub dealer is "01".
      subDealerCode = rawCode.substring(5);
    } else if (l == 5) {
      // 02003 Europe cna without subdealer code
      dealerCode = rawCode;
      subDealerCode = null;
    } else {
      throw new IllegalArgumentException("Expected 8, 9 or 10 character cna dealer code: "
          + rawCode);
    }
  }

  /**
   * Get the dealer code (ignores sub dealer part)
   * 
   * @return Dealer part of the code.
   */
  public String getDealerCode() {
    return dealerCode;
  }

  /**
   * Get the full PA style dealer code (dealer and sub-dealer)
   * 
   * @return PA style dealer code
   */
  public String getPACode() {
    // With no sub dealer code, two spaces are appended instead, so "02003" gives "02003  ".
    final String dCode = getDealerCode();
    final String dSubCode = getSubDealerCode();

    final StringBuffer code = new StringBuffer();
    code.append(dCode);

    if (dSubCode != null) {
      code.append(dSubCode);
    } else {
      code.append("  ");
    }

    return code.toString();
  }

  /**
   * Return the raw imported dealer code.
   * 
   * @return the rawCode
   */
  public String getRawCode() {
    return rawCode;
  }

  /**
   * @return the dealerCodeType
   */
  public String getSiteCodeType() {
    return siteCodeType;
  }

  /**
   * Get the sub dealer code.
   * 
   * @return Sub-dealer code. Can be null.
   */
  public String getSubDealerCode() {
    return subDealerCode;
  }

  @Override
  public boolean equals(final Object toTest) {
    if (toTest instanceof DealerCode) {
      return getRawCode().equals(((DealerCode) toTest).getRawCode());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return rawCode.hashCode();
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

  public Date getDateLoaded() {
    return dateLoaded;
  }

  public void setDateLoaded(final Date dateLoaded) {
    this.dateLoaded = dateLoaded;
  }

  public DealerGroup getDealerGroup() {
    return dealerGroup;
  }

  public void setDealerGroup(final DealerGroup dealerGroup) {
    this.dealerGroup = dealerGroup;
  }
}
