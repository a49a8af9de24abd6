/*
 * Mutable JAXB bean describing a service outcome: one StatusType level, an ordered list of status
 * code names, and a free-text message. The level is unset until setStatusType is called.
 */
package com.melbevan.etis.jaxb.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ResponseStatus implements JAXBSerialisable {

    private StatusType statusType;
    /**
     * Codes are stored as enum names, so they marshal as plain strings; duplicates and insertion
     * order are kept.
     */
    private List<String> statusCodes = new ArrayList<String>();
    private String message;

    public ResponseStatus() {

    }

    public StatusType getStatusType() {
        return statusType;
    }

    public void setStatusType( StatusType statusType ) {
        this.statusType = statusType;
    }

    public Collection<String> getStatusCodes() {
        // Callers get a read-only view, so codes can only be added through addStatusCode.
        return Collections.unmodifiableCollection( statusCodes );
    }

    public void addStatusCode( StatusCode statusCode ) {
        // A null argument throws NullPointerException here because name() is called on it.
        statusCodes.add( statusCode.name() );
    }

    /**
     * Each check compares by identity, so while statusType is null all three return false.
     */
    public boolean isOK() {
        return StatusType.OK == statusType;
    }

    public boolean isWarning() {
        return StatusType.WARNING == statusType;
    }

    public boolean isError() {
        return StatusType.ERROR == statusType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage( String message ) {
        this.message = message;
    }
}
