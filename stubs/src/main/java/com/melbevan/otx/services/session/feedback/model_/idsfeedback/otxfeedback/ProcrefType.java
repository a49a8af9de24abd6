/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a procedure reference of a component.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds seven string fields, all mapped to attributes with no element content, so JAXB writes each
 * non-null field as an attribute and an object with every field null marshals to an empty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "procrefType")
public class ProcrefType {

    @XmlAttribute(name = "uidRef")
    protected String uidRef;

    @XmlAttribute(name = "procUidRef")
    protected String procUidRef;

    @XmlAttribute(name = "linkbase")
    protected String linkbase;

    @XmlAttribute(name = "linkbaseIdref")
    protected String linkbaseIdref;

    @XmlAttribute(name = "title")
    protected String title;

    @XmlAttribute(name = "type")
    protected String type;

    @XmlAttribute(name = "location")
    protected String location;

    public String getUidRef() {
        return uidRef;
    }

    public void setUidRef(String value) {
        this.uidRef = value;
    }

    public String getProcUidRef() {
        return procUidRef;
    }

    public void setProcUidRef(String value) {
        this.procUidRef = value;
    }

    public String getLinkbase() {
        return linkbase;
    }

    public void setLinkbase(String value) {
        this.linkbase = value;
    }

    public String getLinkbaseIdref() {
        return linkbaseIdref;
    }

    public void setLinkbaseIdref(String value) {
        this.linkbaseIdref = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }
}
