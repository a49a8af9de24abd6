/*
 * A JAXB bean mapped by field. Mode, name and node address are required attributes, the DID id and
 * transform format are optional attributes, and the raw and decoded values are child elements.
 * Equality covers every field, hashing covers only the four identifying strings, and sorting uses
 * node address, mode and name.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A DID value read from a node, raw and decoded, with the mode it was read in.
 */
//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GenericData implements Serializable, Comparable<GenericData> {

    private static final long serialVersionUID = 2297718123406391517L;

    @XmlAttribute(required = true)
    private String mode;

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(required = true)
    private String nodeAddress;

    @XmlAttribute
    private String didId;

    /**
     * An enum bound as an attribute; it stays null when the attribute is missing from the XML.
     */
    @XmlAttribute
    private GenericDataTransformFormatType transformFormat;

    /**
     * Stored as given without a copy, and written by JAXB as base64 text.
     */
    private byte[] rawValue;

    private String decodedValue;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public String getDidId() {
        return didId;
    }

    public void setDidId(String didId) {
        this.didId = didId;
    }

    public GenericDataTransformFormatType getTransformFormat() {
        return transformFormat;
    }

    public void setTransformFormat(GenericDataTransformFormatType transformFormat) {
        this.transformFormat = transformFormat;
    }

    public byte[] getRawValue() {
        return rawValue;
    }

    public void setRawValue(byte[] rawValue) {
        this.rawValue = rawValue;
    }

    public String getDecodedValue() {
        return decodedValue;
    }

    public void setDecodedValue(String decodedValue) {
        this.decodedValue = decodedValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenericData)) {
            return false;
        }
        GenericData other = (GenericData) obj;
        // Byte arrays are compared by content through Arrays.equals and the enum by identity, so
        // an unmarshalled or deserialised copy still equals its source.
        return Objects.equals(mode, other.mode) && Objects.equals(name, other.name)
                && Objects.equals(nodeAddress, other.nodeAddress) && Objects.equals(didId, other.didId)
                && transformFormat == other.transformFormat && Arrays.equals(rawValue, other.rawValue)
                && Objects.equals(decodedValue, other.decodedValue);
    }

    @Override
    public int hashCode() {
        // Equal objects always agree on these four strings, so the hash stays consistent with
        // equals. Beans that differ only in raw value, decoded text or format share a bucket, and
        // changing one of the four strings after the bean is put in a hashed set loses it there.
        return Objects.hash(mode, name, nodeAddress, didId);
    }

    /**
     * Orders by node address, then mode, then name, like the other per-node EVIS beans. All three
     * must be set on both sides.
     */
    @Override
    public int compareTo(GenericData o) {
        if (o != null) {
            // The three strings are joined and compared as one key, e.g. node "7E0", mode "22",
            // name "VIN" gives "7E022VIN". Node address therefore decides first, since it leads
            // the key.
            return (nodeAddress + mode + name).compareTo(o.getNodeAddress() + o.getMode() + o.getName());
        }
        // A null argument is refused with IllegalArgumentException rather than compared.
        throw new IllegalArgumentException("The other object must not be null.");
    }
}
