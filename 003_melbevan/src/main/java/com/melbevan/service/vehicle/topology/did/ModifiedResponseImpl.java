package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Default implementation of ModifiedResponse.
 */
@XmlRootElement(name = "ModifiedResponse")
@XmlType(name = "modifiedResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class ModifiedResponseImpl implements ModifiedResponse, Serializable {

   /** Default serial Id. */
    private static final long serialVersionUID = -2384481846663360025L;

    /** Raw representation of XML response. */
    private String modifiedResponse;

    /**
     * Flag for modifiedResponse.
     */
    private boolean modified;

    /**
     * Instantiates a new modified response.
     */
    public ModifiedResponseImpl() {
        // Empty Constructor
    }

    /**
     * Instantiates a new modified response.
     *
     * @param modifiedResponse String representation of XML.
     */
    public ModifiedResponseImpl(final String modifiedResponse) {
        // This constructor does not set the modified flag, so an instance built this way reports
        // isModified() as false even with content.
        this.modifiedResponse = modifiedResponse;
    }

    /**
     * Sets the modifiedResponse.
     *
     * @param modifiedResponse the new modified response
     */
    @Journal
    public void setModifiedResponse(final String modifiedResponse) {
        // Setting through this method always raises the flag, even when the value is null or
        // equals the current one.
        this.modifiedResponse = modifiedResponse;
        // There is no way to clear the flag once raised except by building a new instance.
        this.modified = true;
    }

    /**
     * Returns xml representation of modified response.
     * @return modifiedResponse
     */
    @Override
    public String getModifiedResponse() {
        return modifiedResponse;
    }

    /**
     * Flag for modifiedResponse.
     * @return true if modifiedResponse was set through setModifiedResponse.
     */
    @Override
    public boolean isModified() {
        // True only after setModifiedResponse, or when the unmarshalled XML carries the field as
        // true.
        return modified;
    }
}
