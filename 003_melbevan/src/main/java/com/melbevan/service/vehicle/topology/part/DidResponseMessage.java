package com.melbevan.service.vehicle.topology.part;

import com.melbevan.etis.util.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Lets JAXB marshal fields typed as this interface by delegating to the concrete class through
 * AnyTypeAdapter.
 */
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface DidResponseMessage {

    /**
     * @return true if this object has been modified.
     */
    boolean isModified();
    
    /**
     * Whether the changes to this object need a changelog entry.
     * @return true if a changelog entry is required for this response.
     */
    boolean isChangelogRequired();
    
    /**
     * Lets callers clear the flag after writing a changelog entry without touching isModified.
     */
    void setChangelogRequired(boolean changelogRequired);
    
    /**
     * @param serialNumber
     * @return true if this response matches the expected regex wildcard value
     */
    boolean matches(String serialNumber);
    
    /**
     * Raw stored value with no formatting, the same string toString returns in all three
     * implementations shown.
     */
    String getResponseAsString();

}
