/*
 * Holds one vehicle-information item as a JAXB bean mapped by field. The info type is a required
 * attribute, and the raw bytes, written by JAXB as base64, and the decoded text are child
 * elements.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One OBD service 09 (vehicle information) item from a node: its info type, raw bytes and text.
 */
//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class VehicleInformationResponse implements OBDNodeResponseData {

    private static final long serialVersionUID = 6120936331694120311L;

    @XmlAttribute(required = true)
    private String infoType;

    /**
     * The setter keeps the caller's array without copying, so later writes to it are visible here.
     */
    private byte[] value;

    private String decodedValue;

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getDecodedValue() {
        return decodedValue;
    }

    public void setDecodedValue(String decodedValue) {
        this.decodedValue = decodedValue;
    }
}
