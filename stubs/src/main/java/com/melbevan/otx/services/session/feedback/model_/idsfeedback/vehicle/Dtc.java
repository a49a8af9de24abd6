/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a DTC read from the vehicle.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.vehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All fields except protocol are free strings with no format check; protocol is the ProtocolType
 * enum, so JAXB writes only GDS or GGDS there, and each non-null field becomes a child element in
 * propOrder sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dtc", propOrder = {"nodeAddress", "protocol", "description", "dtcId", "dtcValue", "dtcTransform", "dtcFailureType", "dtcStatusBit"})
public class Dtc {

    @XmlElement(name = "nodeAddress")
    protected String nodeAddress;

    @XmlElement(name = "protocol")
    protected ProtocolType protocol;

    @XmlElement(name = "description")
    protected String description;

    @XmlElement(name = "dtcId")
    protected String dtcId;

    @XmlElement(name = "dtcValue")
    protected String dtcValue;

    @XmlElement(name = "dtcTransform")
    protected String dtcTransform;

    @XmlElement(name = "dtcFailureType")
    protected String dtcFailureType;

    @XmlElement(name = "dtcStatusBit")
    protected String dtcStatusBit;

    public String getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(String value) {
        this.nodeAddress = value;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType value) {
        this.protocol = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDtcId() {
        return dtcId;
    }

    public void setDtcId(String value) {
        this.dtcId = value;
    }

    public String getDtcValue() {
        return dtcValue;
    }

    public void setDtcValue(String value) {
        this.dtcValue = value;
    }

    public String getDtcTransform() {
        return dtcTransform;
    }

    public void setDtcTransform(String value) {
        this.dtcTransform = value;
    }

    public String getDtcFailureType() {
        return dtcFailureType;
    }

    public void setDtcFailureType(String value) {
        this.dtcFailureType = value;
    }

    public String getDtcStatusBit() {
        return dtcStatusBit;
    }

    public void setDtcStatusBit(String value) {
        this.dtcStatusBit = value;
    }
}
