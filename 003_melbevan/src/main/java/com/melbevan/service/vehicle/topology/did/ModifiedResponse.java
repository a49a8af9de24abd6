package com.melbevan.service.vehicle.topology.did;

import com.melbevan.etis.util.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Used to signify a modified response.
 */
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface ModifiedResponse {

    /**
     * Returns a String representation of the ModifiedResponse
     * @return String xml of modified response.
     */
    public String getModifiedResponse();

    /**
     * Flag to denote that the response has been modified.
     * @return true if the response has been modified.
     */
    public boolean isModified();
}
