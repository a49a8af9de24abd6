/*
 * Collects the OBD response data returned by one vehicle node, keyed by the node's address. Its
 * list can hold any mix of the three OBDNodeResponseData types listed on the field. Equality and
 * hashing use the address alone.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OBDNodeResponse implements Serializable {
    private static final long serialVersionUID = -8662170070150682757L;

    /**
     * When marshalling, JAXB picks the element name from each entry's runtime class, and when
     * unmarshalling, the element name picks the class. Only the three listed types can be mapped
     * to and from elements.
     */
    @XmlElements({@XmlElement(name = "vehicleInformationResponse", type = VehicleInformationResponse.class),
                  @XmlElement(name = "onboardTestResultResponse", type = OnboardTestResultResponse.class),
                  @XmlElement(name = "currentPowertrainDataResponse", type = CurrentPowertrainDataResponse.class)})
    private List<OBDNodeResponseData> nodeResponses;

    @XmlAttribute(required = true)
    private String nodeAddress;

    public OBDNodeResponse() {
    }

    public OBDNodeResponse(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public List<OBDNodeResponseData> getNodeResponses() {
        if(nodeResponses == null){
            nodeResponses = new ArrayList<>();
        }
        return nodeResponses;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    /**
     * Two responses from the same node address are equal even when their data lists differ, so a
     * set keeps only one per address. EqualsBuilder treats two null addresses as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof OBDNodeResponse)) {
            return false;
        }

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(getNodeAddress(), ((OBDNodeResponse) obj).getNodeAddress());
        return builder.isEquals();
    }

    /**
     * Hashes only nodeAddress, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getNodeAddress())
            .toHashCode();
    }

}
