package com.melbevan.service.vehicle.topology.did;

import com.melbevan.etis.util.AnyTypeAdapter;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <code>Did</code> represents the identification for a Data Identifier that is used in a VCI (Vehicle Communication Interface). If
 * used in a VCI request it is a unique identifier (within its type).
 */
@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface Did extends Comparable<Did> {

	/**
     * Gets the identifier of this DID.
     * 
     * @return Valid integer identifier for this DID.
     */
    public int getIdentifierInt();
    
    /**
     * Gets the identifier of this DID.
     * @return String identifier for this DID.
     */
    public String getIdentifier();

    /**
     * Gets the Type for this DID. 
     * @return <code> DidType </code>
     */
    public DidType getDidType();
    
    /**
     * Gets the list of software that use this DID.
     * @return list of software using this DID
     */
    public List<DidSoftware> getDidSoftware();
    
    /**
     * Gets the expected format for this Did.
     * @return <code> DidFormat </code>
     */
    public String getDidFormat();
    
    /**
     * Set the identifier of this DID. DIDs MUST have an identifier associated to it.
     * 
     * @param value
     * 			Valid identifier for this DID.
     */
    public void setIdentifier(String value);
        
    /**
     * Sets the Type for this DID.
     */    
    public void setDidType(DidType value);
    
    /**
     * Indicates if this did is a config-only did (not data).
     * @return
     * 	<code> true </code> if the did is only used for configuring data, otherwise <code> false </code> for data dids.
     */
    public boolean isConfig();
    
    /**
     * Indicates if this is a config-only did (not data)
     * @param value
     *    <code>true</code> if the did is only used for configuring data, otherwise<code> false </code> for data dids.
     */
    public void setConfig(boolean value);
}
