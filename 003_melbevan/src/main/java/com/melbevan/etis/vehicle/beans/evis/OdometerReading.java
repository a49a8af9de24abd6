/*
 * Holds one odometer value reported by a vehicle node: the raw bytes, the decoded text, the unit,
 * and the protocol used to read it. The XML schema requires all five fields, with nodeAddress as
 * an attribute and the raw bytes as a hexBinary string. Sorting orders readings by nodeAddress
 * alone.
 */
package com.melbevan.etis.vehicle.beans.evis;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OdometerReading implements Serializable, Comparable<OdometerReading> {

    private static final long serialVersionUID = -9054311566939598364L;

    /**
     * Converted by ProtocolTypeAdapter for XML and by ProtocolTypeSerializer for JSON, as in DTC.
     */
    @JsonSerialize(using = ProtocolTypeSerializer.class)
    @XmlJavaTypeAdapter(ProtocolTypeAdapter.class)
    @XmlElement(required = true)
    private ProtocolType protocol;

    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    private byte[] value;

    @XmlElement(required = true)
    private String decodedValue;
    
    @XmlAttribute (required = true)
    private String nodeAddress;
    
    @XmlElement(required = true)
    private OdometerReadingUnitType readingUnit;

    public OdometerReading() {}

    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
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

    public String getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }
    
    public OdometerReadingUnitType getReadingUnit() {
        return readingUnit;
    }

    public void setReadingUnit(OdometerReadingUnitType readingUnit) {
        this.readingUnit = readingUnit;
    }

    /**
     * Compares nodeAddress with case taken into account, unlike DTC, which lowercases it. So "7e0"
     * sorts after "7E8", because lowercase letters come after uppercase ones. Equality is left to
     * Object identity. A null argument throws IllegalArgumentException, and nodeAddress must be
     * set on both readings.
     */
    @Override
    public int compareTo(OdometerReading other) {
        if (other != null) {            
            return nodeAddress.compareTo(other.getNodeAddress());
        }
        else {
            throw new IllegalArgumentException("The other object must not be null.");
        }
    }
}
