package com.melbevan.service.vehicle.topology.did;

import com.melbevan.etis.util.AnyTypeAdapter;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <code>DidRequest</code> represents the association between a <code>Did</code> and a <code>DidFormatType</code> and a 
 * response length that should be associated with the request. An attempt to describe a <code>Did</code> within a particular 
 * context.
 */
@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface DidRequest {

    /**
     * Gets the Did that this object describes.
     * @return Valid <code>Did</code>.
     */
    public Did getDid();
    
    /**
     * Gets the <code>DidFormatType</code> that should be associated with the request for the <code>Did</code>.
     * @return <code>DidFormatType</code>.
     */
    public DidFormatType getFormat();

    /**
     * Describes the response length of the <code>Did</code> within it's <code>DidFormatType</code> context.
     * @return The response length.
     */
    public int getResponseLength();
    
    /**
     * Get the did requests that are part of the same odx Did.
     * @return list of associated did requests for the same data
     */
    public Set<DidRequest> getComplianceDids();
}
