/*
 * Holds one row linking a deliverable, language, country, protocol and node address to an ODX
 * reference, and derives a composite Key from the first five of those values. The outer class is a
 * mutable bean with no equals or hashCode of its own, so it compares by object identity. Lookups
 * by value go through Key, whose equals and hashCode cover the same five fields. The protected
 * no-argument constructors leave every field null.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.util.EqualsHashCode;
import com.melbevan.etis.util.StringPair;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DiagnosticDeliverableToODX implements Serializable {
  private String deliverableId;
  private String protocol;
  private String nodeAddress;
  private LanguageCode languageCode;
  private CountryCode countryCode;
	/**
	 * The one field outside the key; changing it never changes what getKey returns or how keys
	 * compare.
	 */
	private String odxRef;
	
  private static final long serialVersionUID = 7606257120771109852L;

	@SuppressWarnings("unused")
	protected DiagnosticDeliverableToODX() {
	}
	
	/**
	 * Parameter order differs from the Key constructor, which takes protocol before nodeAddress,
	 * so match arguments by name rather than position when moving values between the two.
	 */
	public DiagnosticDeliverableToODX(String deliverableId, LanguageCode languageCode, CountryCode countryCode, String nodeAddress, String odxRef, String protocol) {
		this.deliverableId = deliverableId;
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		this.nodeAddress = nodeAddress;
		this.odxRef = odxRef;
		this.protocol = protocol;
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
	public String getOdxRef() {
		return odxRef;
	}
	public void setOdxRef(String odxRef) {
		this.odxRef = odxRef;
	}

  /**
   * Builds a fresh Key on every call from the current field values, so a Key taken before a setter
   * call keeps the old values and will no longer equal the new one.
   */
  public Key getKey() {
    return new Key(deliverableId, languageCode, countryCode, protocol, nodeAddress);
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  /**
   * The primary keys for the table.
   */
  public static class Key implements Serializable {

    private static final long serialVersionUID = -3314067569262865178L;

    private String deliverableId;
    private String nodeAddress;
    private String protocol;
    private LanguageCode languageCode;
    private CountryCode countryCode;

    @SuppressWarnings("unused")
    protected Key() {
    }

    public Key(final String deliverableId, final LanguageCode languageCode, final CountryCode countryCode,
        final String protocol, final String nodeAddress) {
      this.deliverableId = deliverableId;
      this.languageCode = languageCode;
      this.countryCode = countryCode;
      this.nodeAddress = nodeAddress;
      this.protocol = protocol;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null)
        return false;
      if (obj == this)
        return true;
      if (!(obj instanceof Key))
        return false;

      Key odx = (Key) obj;
      // Compares all five fields with EqualsBuilder, which treats two nulls as equal, so keys with
      // the same missing values still match.
      return new EqualsBuilder()
        .append(deliverableId, odx.deliverableId)
        .append(protocol, odx.protocol)
        .append(nodeAddress, odx.nodeAddress)
        .append(languageCode, odx.languageCode)
        .append(countryCode, odx.countryCode)        
        .isEquals();
    }

    @Override
    public int hashCode() {
      // Appends the same five fields that equals compares, so equal keys give equal hashes;
      // HashCodeBuilder accepts null fields.
      return new HashCodeBuilder()
        .append(deliverableId)
        .append(protocol)
        .append(nodeAddress)
        .append(languageCode)
        .append(countryCode)
        .toHashCode();
    }

    @Override
    public String toString() {
      // Calls toString on languageCode and countryCode directly, so either being null throws
      // NullPointerException here.
      return EqualsHashCode.getToString(super.toString(),
          new StringPair("deliverable", deliverableId), new StringPair("languageCode", languageCode.toString()), new StringPair("countryCode", countryCode.toString()),
          new StringPair("protocol", protocol), new StringPair("nodeAddress", nodeAddress));
    }

  }

}
