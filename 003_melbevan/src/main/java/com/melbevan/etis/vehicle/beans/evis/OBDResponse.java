/*
 * Groups the per-node OBD responses for one OBD service number. Each node is written as a node
 * element and the service number as a required attribute. Equality and hashing use the service
 * number alone, so two SERVICE_01 responses are equal whatever nodes they hold, and a set of
 * OBDResponse keeps at most one per service.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OBDResponse implements Serializable {
    private static final long serialVersionUID = -3031144424491019464L;

    @XmlElement(name = "node")
    private List<OBDNodeResponse> obdNodeResponses;

    /**
     * ObdServiceNumber has no XmlEnum annotation, so JAXB writes the constant name, such as
     * SERVICE_01, and not the number string the enum holds.
     */
    @XmlAttribute(required = true)
    private ObdServiceNumber serviceNo;

    public OBDResponse() {
    }

    public OBDResponse(ObdServiceNumber serviceNo) {
        this.serviceNo = serviceNo;
    }

    public List<OBDNodeResponse> getNodeResponses() {
        if(obdNodeResponses == null){
            obdNodeResponses = new ArrayList<>();
        }
        return obdNodeResponses;
    }

    public ObdServiceNumber getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(ObdServiceNumber serviceNo) {
        this.serviceNo = serviceNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof OBDResponse)) {
            return false;
        }

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(getServiceNo(), ((OBDResponse) obj).getServiceNo());
        return builder.isEquals();
    }

    /**
     * Hashes only serviceNo, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getServiceNo())
            .toHashCode();
    }

}
