/*
 * Carries an action id and its revision as a JAXB- and Java-serializable value that orders by id
 * and then by revision.
 */
package com.melbevan.service.vehicle.flash;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement (name = "Assembly")
@XmlType (name = "hasActionID")
@XmlAccessorType (XmlAccessType.FIELD)
public class HasActionID implements Serializable, Comparable<HasActionID> {

    private static final long serialVersionUID = -6543859379132806110L;

    // Field access means JAXB names this element "value", even though the accessors call it
    // ActionID.
    private String value;
    private String revision;

    public String getActionID() {
        return this.value;
    }

    public void setActionID(String hasActionId) {
        this.value = hasActionId;
    }

    public String getRevision() {
        return this.revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    @Override
    public int compareTo(HasActionID o) {
        // Compared as plain strings, not numbers, so ("A", "2") against ("A", "10") falls through
        // to the revisions, where "2" sorts after "10". Both fields must be non-null on both
        // objects.
        int comparisonResult = value.compareTo(o.value);
        if(comparisonResult != 0) return comparisonResult;
        return revision.compareTo(o.revision);
    }
}
