/*
 * Holds one diagnostic trouble code read from a vehicle node, as a bean bound for XML through JAXB
 * and for JSON through Jackson, and also Java-serialisable. Identity for equals, hashCode and
 * compareTo rests on three fields only: dtcId and nodeAddress, compared without regard to case,
 * plus networkType. Every other field is payload. Those three methods call toLowerCase on dtcId
 * and nodeAddress, so both must be set before a DTC is compared, sorted or put in a hashed
 * collection. Snapshot data hangs off a SnapshotList that is created on first access.
 */
package com.melbevan.etis.vehicle.beans.evis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.service.vehicle.topology.node.NetworkType;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DTC implements Serializable, Comparable<DTC>, JAXBSerialisable {
    private static final long serialVersionUID = 2120054127260022250L;

    /**
     * The protocol is converted by ProtocolTypeAdapter for XML and by ProtocolTypeSerializer for
     * JSON, not by the default enum handling, and the XML schema requires it.
     */
    @JsonSerialize(using = ProtocolTypeSerializer.class)
    @XmlJavaTypeAdapter(ProtocolTypeAdapter.class)
    @XmlElement(required = true)
    private ProtocolType protocol;

    @XmlElement(required = true)
    private String description;

    @XmlElement(required = true)
    private String dtcId;

    /**
     * Has no annotation, so field access writes it as a dtcType element that holds the constant
     * name.
     */
    private DTCType dtcType;

    /**
     * The raw code bytes appear in XML as a hexBinary string through HexBinaryAdapter, and a null
     * array leaves the element out.
     */
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    private byte[] dtcValue;

    private String dtcTransform;

    private String dtcFailureType;

    private String dtcStatusBit;

    /**
     * Written as an attribute of the dtc element rather than as a child element, and it is part of
     * the identity used by equals, hashCode and compareTo.
     */
    @XmlAttribute(required = true)
    private String nodeAddress;

    /**
     * Left out of both XML and JSON, yet it takes part in equals, hashCode and compareTo. A DTC
     * read back from either form therefore has a null network type until setNetworkType is called,
     * and it may not equal the instance it was written from.
     */
    @JsonIgnore
    @XmlTransient
    private NetworkType networkType;

    private Date timestamp;

    @XmlElement(name = "snapshots")
    private SnapshotList snapshotList;

    private String dtcFormat;

    public DTC() {
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDTCId() {
        return dtcId;
    }

    public void setDTCId(String dtcId) {
        this.dtcId = dtcId;
    }

    public DTCType getDtcType() {
        return dtcType;
    }

    public void setDtcType(DTCType dtcType) {
        this.dtcType = dtcType;
    }

    public byte[] getDTCValue() {
        return dtcValue;
    }

    public void setDTCValue(byte[] dtcValue) {
        this.dtcValue = dtcValue;
    }

    public String getDTCTransform() {
        return dtcTransform;
    }

    public void setDTCTransform(String dtcTransform) {
        this.dtcTransform = dtcTransform;
    }

    public String getDTCFailureType() {
        return dtcFailureType;
    }

    public void setDTCFailureType(String dtcFailureType) {
        this.dtcFailureType = dtcFailureType;
    }

    public String getDTCStatusBit() {
        return dtcStatusBit;
    }

    public void setDTCStatusBit(String dtcStatusBit) {
        this.dtcStatusBit = dtcStatusBit;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * Creates an empty SnapshotList on the first call, so callers can add to it directly. JAXB
     * reads the field itself under field access, so a list that no caller ever requested stays
     * null and is left out of the XML.
     */
    public SnapshotList getSnapshotList() {
        if (snapshotList == null) {
            snapshotList = new SnapshotList();
        }
        return snapshotList;
    }

    public void setSnapshotList(SnapshotList snapshotList) {
        this.snapshotList = snapshotList;
    }

    public String getDtcFormat() {
        return dtcFormat;
    }

    public void setDtcFormat(String dtcFormat) {
        this.dtcFormat = dtcFormat;
    }

    /**
     * Orders DTCs by one joined key: nodeAddress in lower case, then the string form of
     * networkType, then dtcId in lower case. For example, node "7E0" sorts before node "7E8" for
     * the same code, because "7e0" is less than "7e8" at the third character. A null networkType
     * adds the text "null" to the key. A null argument throws IllegalArgumentException.
     */
    @Override
    public int compareTo(DTC other) {
        if (other != null) {
            return (nodeAddress.toLowerCase() + networkType + dtcId.toLowerCase()).compareTo(other.getNodeAddress().toLowerCase() +
                                                                                             other.getNetworkType() + other.getDTCId().toLowerCase());
        } else {
            throw new IllegalArgumentException("The other object must not be null.");
        }

    }

    /**
     * Matches dtcId and nodeAddress without regard to case, and networkType through its equals. So
     * "p0101" at node "7e0" equals "P0101" at node "7E0" on the same network.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DTC)) {
            return false;
        }

        DTC dtc = (DTC) o;
        return Objects.equals(dtcId.toLowerCase(), dtc.dtcId.toLowerCase()) &&
            Objects.equals(nodeAddress.toLowerCase(), dtc.nodeAddress.toLowerCase()) &&
            Objects.equals(networkType, dtc.networkType);
    }

    /**
     * Hashes the lower-case values to agree with equals. Hashing the raw strings would put "P0101"
     * and "p0101" in different buckets even though they are equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(dtcId.toLowerCase(), nodeAddress.toLowerCase(), networkType);
    }

    /**
     * Writes the identity and type fields for logging, and leaves out description, dtcValue,
     * timestamp and snapshots.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("DTC {");
        buf.append("dtcId=").append(getDTCId());
        buf.append(", dtcTransform=").append(getDTCTransform());
        buf.append(", dtcType=").append(getDtcType());
        buf.append(", dtcFailureType=").append(getDTCFailureType());
        buf.append(", dtcStatusBit=").append(getDTCStatusBit());
        buf.append(", nodeAddress=").append(getNodeAddress());
        buf.append(", networkType=").append(getNetworkType());
        buf.append(", protocol=").append(getProtocol());
        buf.append(", dtcFormat=").append(getDtcFormat());
        buf.append("}");
        return buf.toString();
    }

}
