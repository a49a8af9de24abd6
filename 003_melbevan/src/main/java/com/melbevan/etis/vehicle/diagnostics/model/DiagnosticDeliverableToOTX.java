/*
 * Holds one row mapping a deliverable, language, country and node address to an OTX reference,
 * with an application type, function type, title, a secure-application flag, a qualified flag and
 * a following OTX reference. The three public constructors chain: the longest sets nextOtxRef
 * after delegating, the middle one sets functionType, and the shortest assigns the eight shared
 * fields, leaving functionType at UNKNOWN and nextOtxRef null. Two notions of identity coexist:
 * equals on the outer object compares seven fields including type and functionType, while Key
 * compares only the five fields that make up the table key.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.util.EqualsHashCode;
import com.melbevan.etis.util.StringPair;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DiagnosticDeliverableToOTX implements Serializable {
	
	private static final long serialVersionUID = 9021087844559041506L;
	
	private String deliverableId;
	private String nodeAddress;
	private String otxRef;
	private OTXApplicationType type;
	/**
	 * Starts as UNKNOWN so objects built with the eight-argument constructor still have a non-null
	 * function type, which toString relies on.
	 */
	private OTXFunctionType functionType = OTXFunctionType.UNKNOWN;
	private String title;
	private LanguageCode languageCode;
	private CountryCode countryCode;
	private boolean secureApplication;
  /**
   * No constructor takes this flag; only setQualified changes it, and it takes no part in equals,
   * hashCode or the key.
   */
  private boolean qualified = false;
  private String nextOtxRef;
	
	@SuppressWarnings("unused")
  protected DiagnosticDeliverableToOTX() {
	}
	
	public DiagnosticDeliverableToOTX(String deliverableId, LanguageCode languageCode, CountryCode countryCode, String nodeAddress, String otxRef, OTXApplicationType type, String title, boolean secureApplication, OTXFunctionType funcType, String nextOtxRef) {
		// Delegates first because a this(...) call must come first; nextOtxRef is then set on top
		// of the nine-argument initialisation.
		this(deliverableId, languageCode, countryCode, nodeAddress, otxRef, type, title, secureApplication, funcType);

		this.nextOtxRef = nextOtxRef;
	}
	
	public DiagnosticDeliverableToOTX(String deliverableId, LanguageCode languageCode, CountryCode countryCode, String nodeAddress, String otxRef, OTXApplicationType type, String title, boolean secureApplication, OTXFunctionType funcType) {
		this(deliverableId, languageCode, countryCode, nodeAddress, otxRef, type, title, secureApplication);
		// Overwrites the UNKNOWN default; passing null here leaves functionType null, which equals
		// tolerates but toString does not.
		functionType = funcType;
	}
	
  public DiagnosticDeliverableToOTX(String deliverableId, LanguageCode languageCode, CountryCode countryCode, String nodeAddress, String otxRef, OTXApplicationType type, String title, boolean secureApplication) {
		this.deliverableId = deliverableId;
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		this.nodeAddress = nodeAddress;
		this.otxRef = otxRef;
		this.type = type;
		this.title = title;
		this.secureApplication = secureApplication;	
	}
	
	public String getDeliverableId() {
		return deliverableId;
	}
	public void setDeliverableId(String deliverableId) {
		this.deliverableId = deliverableId;
	}
	public LanguageCode getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(LanguageCode languageCode) {
		this.languageCode = languageCode;
	}
	public CountryCode getCountryCode() {
    return countryCode;
  }
  public void setCountryCode(CountryCode countryCode) {
    this.countryCode = countryCode;
  }
	public String getNodeAddress() {
		return nodeAddress;
	}
	public void setNodeAddress(String nodeAddress) {
		this.nodeAddress = nodeAddress;
	}
	public String getOtxRef() {
		return otxRef;
	}
	public void setOtxRef(String otxRef) {
		this.otxRef = otxRef;
	}
	public void setType(OTXApplicationType type) {
		this.type = type;
	}
	public OTXApplicationType getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isSecureApplication() {
		return secureApplication;
	}
	public void setSecureApplication(boolean secureApplication) {
		this.secureApplication = secureApplication;
	}
	
	/**
	 * The primary keys for the table.
	 */
	public Key getKey() {
	  // Returns a new Key holding the five key fields only, so two rows that differ only in type,
	  // function type, title or flags share one key.
	  return new Key(deliverableId, languageCode, countryCode, nodeAddress, otxRef);	  
	}

  public boolean isQualified() {
    return qualified;
  }

  public void setQualified(boolean qualified) {
    this.qualified = qualified;
  }

  public String getNextOtxRef() {
    return nextOtxRef;
  }
  
  public void setNextOtxRef(String nextOtxRef) {
    this.nextOtxRef = nextOtxRef;
  }

  @Override
  public boolean equals(Object obj) {
    
    // instanceof is false for null, so a null argument yields false without a separate check.
    if (obj instanceof DiagnosticDeliverableToOTX) {
      DiagnosticDeliverableToOTX other = (DiagnosticDeliverableToOTX) obj;
      // Compares seven fields through the getters of the other object; title, secureApplication,
      // qualified and nextOtxRef are left out, so objects differing only in those are equal.
      return new EqualsBuilder()
        .append(deliverableId, other.getDeliverableId())
        .append(languageCode, other.getLanguageCode())
        .append(countryCode, other.getCountryCode())
        .append(nodeAddress, other.getNodeAddress())
        .append(otxRef, other.getOtxRef())
        .append(type, other.getType())
        .append(functionType, other.getFunctionType())
        .isEquals();
    }
    else {
      return false;
    }
    
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, keeping equal objects at equal hashes.
    return new HashCodeBuilder()
      .append(deliverableId)
      .append(languageCode)
      .append(countryCode)
      .append(nodeAddress)
      .append(otxRef)
      .append(type)
      .append(functionType)
      .toHashCode();
  }

  @Override
  public String toString() {
    // Dereferences languageCode, countryCode, type and functionType, so any of them being null
    // makes this throw NullPointerException.
    return EqualsHashCode.getToString(
        new StringPair("deliverable", deliverableId), 
        new StringPair("languageCode", languageCode.toString()), 
        new StringPair("countryCode", countryCode.toString()), 
        new StringPair("otxRef", otxRef), 
        new StringPair("nodeAddress", nodeAddress),
        new StringPair("qualified", Boolean.toString(qualified)), 
        new StringPair("type", getType().toString()), 
        new StringPair("functionType", getFunctionType().toString()));
  }

  /**
   * The primary keys for the table.
   */
  public static class Key implements Serializable {
    
    private static final long serialVersionUID = 6322522613751903159L;

    private String deliverableId;
    private String nodeAddress;
    private String otxRef;
    private LanguageCode languageCode;
    private CountryCode countryCode;

    @SuppressWarnings("unused")
    protected Key() {
    }

    
    
    public Key(final String deliverableId, final LanguageCode languageCode, final CountryCode countryCode, 
        final String nodeAddress, final String otxRef) {
      this.deliverableId = deliverableId;
      this.languageCode = languageCode;
      this.countryCode = countryCode;
      this.nodeAddress = nodeAddress;
      this.otxRef = otxRef;
    }


    @Override
    public boolean equals(Object obj) {
      if (obj == null)
        return false;
      if (obj == this)
        return true;
      if (!(obj instanceof Key))
        return false;

      Key otx = (Key) obj;
      // Key equality covers deliverable, node address, language, country and OTX reference;
      // EqualsBuilder counts two nulls as a match.
      return new EqualsBuilder()
        .append(deliverableId, otx.deliverableId)
        .append(nodeAddress, otx.nodeAddress)
        .append(languageCode, otx.languageCode)
        .append(countryCode, otx.countryCode)
        .append(otxRef, otx.otxRef)
        .isEquals();
    }

    @Override
    public int hashCode() {
      // Appends fields in a different order from equals, which is harmless because the same five
      // fields are used.
      return new HashCodeBuilder()
        .append(deliverableId)
        .append(nodeAddress)
        .append(otxRef)
        .append(languageCode)
        .append(countryCode)
        .toHashCode();
    }

    @Override
    public String toString() {
      // Needs non-null languageCode and countryCode, since toString is called on both.
      return EqualsHashCode.getToString(new StringPair("deliverable", deliverableId), 
          new StringPair("languageCode", languageCode.toString()), 
          new StringPair("countryCode", countryCode.toString()), 
          new StringPair("otxRef", otxRef), 
          new StringPair("nodeAddress", nodeAddress));
    }

  }

  /**
   * Non-null unless a null is passed through the nine- or ten-argument constructor or through
   * setFunctionType.
   */
  public OTXFunctionType getFunctionType() {
    return functionType;
  }

  public void setFunctionType(OTXFunctionType functionType) {
    this.functionType = functionType;
  }

}
