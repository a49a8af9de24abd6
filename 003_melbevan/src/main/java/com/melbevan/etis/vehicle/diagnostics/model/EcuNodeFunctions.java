/*
 * Records which function groups are available for one node of a deliverable, as base flags for
 * renew, service functions, config, programs and elective, each paired with a qualified flag. The
 * qualified getters for renew, service functions, config and programs return true only when both
 * the base flag and its qualified flag are set. Setting one of those qualified flags alone
 * therefore has no visible effect until its base flag is also true. Deliverable and node address
 * are fixed at construction and form the nested Key; the outer class defines no equals or
 * hashCode.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.util.EqualsHashCode;
import com.melbevan.etis.util.StringPair;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class EcuNodeFunctions implements Serializable {

	private static final long serialVersionUID = -9005418225599994055L;
	
	private String deliverable;
	private String nodeAddress;
	private boolean renew;
	/**
	 * Qualified flags start false and are not taken by any constructor; they are only set through
	 * their setters.
	 */
	private boolean qualifiedRenew = false;
	private boolean serviceFunctions;
	private boolean qualifiedServiceFunctions = false;
	private boolean config;
	private boolean qualifiedConfig = false;
	private boolean elective;
	private boolean qualifiedElective = false;
	private boolean programs;
	private boolean qualifiedPrograms = false;
	
	public EcuNodeFunctions(String deliverable, String nodeAddress, boolean renew, boolean serviceFunctions, boolean config, boolean programs) {
		super();
		this.deliverable = deliverable;
		this.nodeAddress = nodeAddress;
		this.renew = renew;
		this.serviceFunctions = serviceFunctions;
		this.config = config;
		this.programs = programs;
	}
	
  /**
   * Chains to the six-argument form first, so elective is the only extra field; the six-argument
   * form leaves elective false.
   */
  public EcuNodeFunctions(String deliverable, String nodeAddress, boolean renew, boolean serviceFunctions, boolean config, boolean programs, boolean elective) {
    this(deliverable, nodeAddress, renew, serviceFunctions, config, programs);
    this.elective = elective;
  }
  
  @SuppressWarnings("unused")
	protected EcuNodeFunctions() {
	}

	public String getDeliverable() {
		return deliverable;
	}

	public String getNodeAddress() {
		return nodeAddress;
	}

	public boolean hasRenew() {
		return renew;
	}

	public boolean hasServiceFunctions() {
		return serviceFunctions;
	}
	
	public void setRenew(boolean renew) {
	  this.renew = renew;
	}
	
	public void setServiceFunctions(boolean sf) {
	  this.serviceFunctions = sf;
	}
	
	public boolean hasConfig() {
    return config;
  }
	
	public void setConfig(boolean config) {
    this.config = config;
  }	
	
  public boolean hasPrograms() {
    return programs;
  }
  
  public void setPrograms(boolean programs) {
    this.programs = programs;
  }
  
  /**
   * The elective accessors and their qualified pair are synchronized on this object, unlike the
   * other flag accessors, so only these four calls wait on the object monitor.
   */
  public synchronized boolean hasElective() {
    return elective;
  }

  public synchronized void setElective(boolean elective) {
    this.elective = elective;
  }

  public boolean isQualifiedRenew() {
    // For example renew=true with qualifiedRenew=false gives false, and renew=false with
    // qualifiedRenew=true also gives false.
    return renew && qualifiedRenew;
  }
  
  public void setQualifiedRenew(boolean qQualifiedRenew) {
    this.qualifiedRenew = qQualifiedRenew;
  }
  
  public boolean isQualifiedServiceFunctions() {
    return serviceFunctions && qualifiedServiceFunctions;
  }
  
  public void setQualifiedServiceFunctions(boolean qualifiedServiceFunctions) {
    this.qualifiedServiceFunctions = qualifiedServiceFunctions;
  }
  
  public boolean isQualifiedConfig() {
    return config && qualifiedConfig;
  }
  
  public void setQualifiedConfig(boolean qualifiedConfig) {
    this.qualifiedConfig = qualifiedConfig;
  }

  public boolean isQualifiedPrograms() {
    return programs && qualifiedPrograms;
  }

  public void setQualifiedPrograms(boolean qualifiedPrograms) {
    this.qualifiedPrograms = qualifiedPrograms;
  }
  
	@Override
	public String toString() {
	  // Lists the four base flags each followed by its stored qualified flag, not the combined
	  // result of the qualified getters; elective and qualifiedElective are not included.
	  return EqualsHashCode.getToString(
	      new StringPair("deliverable", deliverable), 
	      new StringPair("nodeAddress", nodeAddress), 	      
	      new StringPair("config", Boolean.toString(config)), 
	      new StringPair("qualifiedConfig", Boolean.toString(qualifiedConfig)),
	      new StringPair("renew", Boolean.toString(renew)), 
	      new StringPair("qualifiedRenew", Boolean.toString(qualifiedRenew)), 
	      new StringPair("programs", Boolean.toString(programs)), 
	      new StringPair("qualifiedPrograms", Boolean.toString(qualifiedPrograms)),
	      new StringPair("serviceFunctions", Boolean.toString(serviceFunctions)),	      
	      new StringPair("qualifiedServiceFunctions", Boolean.toString(qualifiedServiceFunctions)));
	}
	
  public synchronized boolean isQualifiedElective() {
    // Returns the stored flag directly, without combining it with elective as the other qualified
    // getters do.
    return qualifiedElective;
  }

  public synchronized void setQualifiedElective(boolean qualifiedElective) {
    this.qualifiedElective = qualifiedElective;
  }

  /**
   * The primary keys for the table.
   */
  public static class Key implements Serializable {

    private static final long serialVersionUID = 3860291378993279554L;

    private String deliverable;
    private String nodeAddress;

    @SuppressWarnings("unused")
    protected Key() {
    }

    public Key(final String deliverable, final String nodeAddress) {
      this.deliverable = deliverable;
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

      Key enf = (Key) obj;
      // Two keys match when deliverable and node address match, with two nulls counting as equal.
      return new EqualsBuilder()
        .append(deliverable, enf.deliverable)
        .append(nodeAddress, enf.nodeAddress)
        .isEquals();
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder()
        .append(deliverable)
        .append(nodeAddress)
        .toHashCode();
    }

    @Override
    public String toString() {
      // Both fields are passed as they are, so a null is handed to StringPair without a check.
      return EqualsHashCode.getToString(super.toString(), new StringPair("deliverable", deliverable),
          new StringPair("nodeAddress", nodeAddress));
    }

  }

}
