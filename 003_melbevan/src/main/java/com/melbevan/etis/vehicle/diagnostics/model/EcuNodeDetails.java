/*
 * Holds descriptive text for one node of a deliverable in one language: an acronym, a description
 * and a qualifier. Deliverable, language and node address have getters only and are fixed at
 * construction, while the three text fields have setters. The nested Key is built from exactly
 * those three fixed values, so editing the text never changes which key a row belongs to.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.util.EqualsHashCode;
import com.melbevan.etis.util.StringPair;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class EcuNodeDetails implements Serializable {
	
	private static final long serialVersionUID = 8946084210872955247L;

	private String deliverable;
	private LanguageCode languageCode;
	private String nodeAddress;
	private String acronym;
	private String description;
	private String qualifier;
	
	/**
	 * Arguments map in order to the six fields; super() only invokes Object's constructor and has
	 * no other effect.
	 */
	public EcuNodeDetails(String deliverable, LanguageCode languageCode, String nodeAddress, String acronym, String description, String qualifier) {
		super();
		this.deliverable = deliverable;
		this.languageCode = languageCode;
		this.nodeAddress = nodeAddress;
		this.acronym = acronym;
		this.description = description;
		this.qualifier = qualifier;
	}
	
	@SuppressWarnings("unused")
	protected EcuNodeDetails() {
	}

  public String getDeliverable() {
    return deliverable;
  }

  public LanguageCode getLanguageCode() {
    return languageCode;
  }
  
  public String getNodeAddress() {
    return nodeAddress;
  }
	
  public String getAcronym() {
    return acronym;
  }
  
	public String getDescription() {
    return description;
  }
	
  public String getQualifier() {
    return qualifier;
  }
  
  public void setAcronym(String acronym) {
    this.acronym = acronym;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setQualifier(String qualifier) {
    this.qualifier = qualifier;
  }

  /**
   * The primary keys for the table.
   */
  public static class Key implements Serializable {

    private static final long serialVersionUID = -3314067569262865178L;

    private String deliverable;
    private LanguageCode languageCode;
    private String nodeAddress;

    @SuppressWarnings("unused")
    protected Key() {
    }

    /**
     * Takes the same three values, in the same order, as the outer constructor's first three
     * parameters, so a key for an existing row is new Key(d.getDeliverable(), d.getLanguageCode(),
     * d.getNodeAddress()).
     */
    public Key(final String deliverable, final LanguageCode languageCode, final String nodeAddress) {
      this.deliverable = deliverable;
      this.languageCode = languageCode;
      this.nodeAddress = nodeAddress;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null)
        return false;
      if (obj == this)
        return true;
      if (!(obj instanceof Key))
        return false;

      Key ecu = (Key) obj;
      // All three fields must match; EqualsBuilder treats two nulls in the same position as equal.
      return new EqualsBuilder()
        .append(deliverable, ecu.deliverable)
        .append(languageCode, ecu.languageCode)
        .append(nodeAddress, ecu.nodeAddress)
        .isEquals();
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder()
        .append(deliverable)
        .append(languageCode)
        .append(nodeAddress)
        .toHashCode();
    }

    @Override
    public String toString() {
      // Prefixes the Object default string from super.toString() and calls
      // languageCode.toString(), so a null language code throws NullPointerException.
      return EqualsHashCode.getToString(super.toString(), new StringPair("deliverable", deliverable), 
          new StringPair("languageCode", languageCode.toString()), new StringPair("nodeAddress", nodeAddress));
    }

  }

}
