package com.melbevan.service.vehicle.topology.did;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Used as a bag for a did, its response and any failure data related
 * to its retrieval.
 */
@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface DidResponse extends Comparable<DidResponse> {
    
    /**
     * Gets the DID that is contained  with this instance of DidResponse.
     * @return valid DID type.     
     */
    public Did getDid();
    
    /**
     * Gets the response that was obtained from the vehicle.
     * @return vehicle response for the DID contained with this instance of DidResponse.
     */
    public DidResponseMessage getResponse();
    
    /**
     * This method is used to get any modified response for a DID from any of the obtained responses.
     * @return The contained DiDResponse that is the modified response for the DID contained with this instance of DidResponse.
     */
    public ModifiedResponse getModifiedResponse();
    
    /**
     * Gets the failure information if any. Otherwise returns <code>null</code>.
     * @return Valid failure object that specifies why an attempt to get the response for the 
     * DID contained with this instance of DidResponse failed. Otherwise <code>null</code> if no failure occured.
     */
    public Throwable getFailureData(); 
    
    /**
     * Gets the state that this DID response represents.
     * @see ResponseStateType for valid options.
     * @return Valid state that represents that status of the current instance for this DID.
     */
    public ResponseStateType getState();
    
    /**
     * A collection of the dids that represent the same data as this did. These will only
     * be present if a set of did have been grouped together due to their mapping to 
     * the same odx identifiers.
     * @return may be an empty set but never null.
     */
    public Set<DidResponse> getComplianceDids();
    
    /**
     * Set the response received for the did contained with this instance of DidResponse.
     * @param response
     *      The response received for the did contained with this instance.
     */
    public void setDidResponseMessage(DidResponseMessage response);
}
