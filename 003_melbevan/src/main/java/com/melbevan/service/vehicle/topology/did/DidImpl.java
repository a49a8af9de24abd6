package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Implementation of a <code>Did</code>, used to model
 * the data required for DID generation.
 *
 */
@XmlRootElement(name = "Did")
@XmlType(name = "did")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class DidImpl implements Did, Serializable{
    
    private static final long serialVersionUID = 785384939854982921L;
    private String identifier;
    private int identifierInt;
    private DidType didType;
    private boolean isConfig;
    @XmlTransient
    private String didFormat;
    private boolean isXTypeDid;
    private List<DidSoftware> software;
    
    protected DidImpl() {
        super();
    }
    
    /**
     * Constructor that should be called when the requester is to use the default format.
     * 
     * @param isConfig
     * 			Whether this is a config-only DID.
     * @param identifier
     * 			Non-null DID identifier.
     * @param didType
     * 			Must be a valid value to identify which type fo DID it is.
     * @throws IllegalArgumentException If <code>didType</code> is <code>null</code> or Identifier is not valid.
     */
    public DidImpl(final boolean isConfig, final String identifier, final DidType didType) throws IllegalArgumentException {
        super();
        if (didType == null) {
            throw new IllegalArgumentException("didType MUST be a valid object.");
        }        
        // The identifier is parsed before the fields are set, so an invalid identifier throws and
        // the object is never created.
        this.setIdentifierInt(identifier);
        this.identifier = identifier;
        this.didType = didType;
        this.isConfig = isConfig;
    }
    
    /**
     * Constructor that should be called when the requester may specify a 
     * specific format.
     * @param isConfig
     * 				Whether this is a config-only DID.
     * @param identifier
     * 				Non-null DID identifier.
     * @param didType
     * 				Must be a valid value to identify which type fo DID it is.
     * @param didFormat
     * 				Formats are available in GIVIS and represent the data structure of the various DIDs. Need not
     * 				have a value.
     * @throws IllegalArgumentException If <code>didType</code> is <code>null</code> or <code>identifier</code> is not valid.
     */
    public DidImpl(final boolean isConfig, final String identifier, final DidType didType, final String didFormat) throws IllegalArgumentException {
        this(isConfig, identifier, didType);
        this.didFormat = didFormat;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#getIdentifierInt()
     */
    @Override
    public int getIdentifierInt() {
        // X-type identifiers have no numeric value; identifierInt stays 0 for them, so callers get
        // an exception instead.
        if (!isXTypeDid) {
        return identifierInt;
        } else {
            throw new NumberFormatException("This is an X Type did, it cannot be read directly. DidValue: " + this.identifier);
        }
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#getIdentifier()
     */
    @Override
    public String getIdentifier() {
        return this.identifier;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#getDidType()
     */
    @Override
    public DidType getDidType() {
        return this.didType;
    }
    
	/**
     * @see com.melbevan.service.vehicle.topology.did.Did#isConfig()
     */
    @Override
    public boolean isConfig() {
    	return this.isConfig;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#getDidFormat()
     */
    @Override
    public String getDidFormat() {
        return this.didFormat;
    }
    
    @Override
    public List<DidSoftware> getDidSoftware() {
        return this.software;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#setIdentifier(String)
     */
    @Override
    public void setIdentifier(final String value) {
        // The string is stored before it is parsed, so an invalid value leaves the new identifier
        // in place with the previous int value.
        this.identifier = value;
        setIdentifierInt(value);
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#setDidType(DidType)
     */
    @Override
    public void setDidType(final DidType value) {
        this.didType = value;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.Did#setConfig(boolean)
     */
    @Override
    public void setConfig(final boolean value) {
    	this.isConfig = value;
    }
    
    private void setIdentifierInt(String identifier) {
        try {
            // Parsed as hexadecimal, e.g. "F190" gives 61840.
            this.identifierInt = Integer.parseInt(identifier, 16);
        } 
        catch (NumberFormatException nfe) {
            // A four-character identifier whose last character is an upper-case 'X', e.g. "F19X",
            // fails hex parsing and is marked X-type rather than rejected. A null identifier fails
            // parsing and then throws NullPointerException at length().
            if (identifier.length() == 4 && identifier.charAt(3) == 'X') {
                //X type handling.
                this.isXTypeDid = true;
            } else {
                throw new IllegalArgumentException("Invalid Identifier : " + identifier);
            }
        }
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Equality uses identifier and type only; isConfig, format and software are ignored,
        // matching hashCode.
        return (obj != null && obj instanceof DidImpl) ?
                (this.identifier.equals((((DidImpl)obj).getIdentifier())) && 
                this.didType.equals(((DidImpl)obj).getDidType())) : false;
    }
    
    @Override
    public int hashCode() {
        return this.identifier.hashCode() + 37 * (this.didType.hashCode());
    }
    
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(this.identifier).append(" [").append(this.didType.name()).append("]");
        return builder.toString();
    }
    
    public List<DidSoftware> getSoftware() {
        return software;
    }
    
    public void setSoftware(List<DidSoftware> software) {
        this.software = software;
    }
    
    @Override
    public int compareTo(final Did o) {
        // Ordering compares the identifier strings only, so two DIDs of different type with the
        // same identifier compare as 0 while equals returns false.
        if (o instanceof DidImpl) {
            DidImpl did = (DidImpl) o;
            return this.identifier.compareTo(did.getIdentifier());
        } 
        throw new IllegalArgumentException("The other object must be an instance of a DidImpl");
    }
}
