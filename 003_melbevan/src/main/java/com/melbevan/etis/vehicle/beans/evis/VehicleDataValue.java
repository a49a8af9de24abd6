/*
 * A JAXB bean mapped by field. The name is a required attribute, the value is a child element, and
 * the data type, module, node address and DID id are optional attributes. equals and hashCode both
 * use all six fields, so the two stay consistent.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One named value an application wrote to the vehicle model, with the node and DID it came from.
 * Equal when every field is equal, so a value list drops exact repeats.
 */
//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class VehicleDataValue implements Serializable {

    private static final long serialVersionUID = -4136618064930512317L;

    @XmlAttribute(required = true)
    private String name;

    /**
     * Always text; dataType tells how to read it, and nothing here checks that it matches.
     */
    private String value;

    /**
     * Left null when the attribute is absent, and null counts as its own value in equals.
     */
    @XmlAttribute
    private VehicleDataValueDataType dataType;

    @XmlAttribute
    private String module;

    @XmlAttribute
    private String nodeAddress;

    @XmlAttribute
    private String didId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public VehicleDataValueDataType getDataType() {
        return dataType;
    }

    public void setDataType(VehicleDataValueDataType dataType) {
        this.dataType = dataType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VehicleDataValue)) {
            return false;
        }
        VehicleDataValue other = (VehicleDataValue) obj;
        // Values with the same name and text from different modules or nodes are not equal, so a
        // set keeps one entry for each source.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value)
                && dataType == other.dataType && Objects.equals(module, other.module)
                && Objects.equals(nodeAddress, other.nodeAddress) && Objects.equals(didId, other.didId);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields. Every field is mutable and part of the hash, so a
        // value must not be changed while it sits in a hashed set or it can no longer be found
        // there.
        return Objects.hash(name, value, dataType, module, nodeAddress, didId);
    }
}
