/*
 * Groups the test results reported by one node, keyed by its address and an optional network type.
 * The address is a required XML attribute, while the network type is left out of XML and JSON, so
 * it survives only Java serialization or direct setting. equals and hashCode use all three fields,
 * but compareTo uses only address and network type.
 */
package com.melbevan.etis.vehicle.beans.evis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.service.vehicle.topology.node.NetworkType;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestResponse implements Serializable, Comparable<TestResponse> {

    /**
     * Generated Serial Version UID.
     */
    private static final long serialVersionUID = 388189203830381650L;

    /**
     * Each entry is marshalled as a testResultResponse element; the list stays null until set,
     * because the getter does not create one.
     */
    @XmlElement(name = "testResultResponse")
    private List<TestResultResponse> testResultResponses;

    @XmlAttribute(required = true)
    private String nodeAddress;

    /**
     * Excluded from XML and JSON, so after unmarshalling it is null and compareTo puts such a
     * response before typed ones.
     */
    @XmlTransient
    @JsonIgnore
    protected NetworkType networkType;

    /**
     * Public no-argument constructor for JAXB and other reflective creation; all fields start
     * null.
     */
    public TestResponse() {
        super();
    }

    public TestResponse(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public TestResponse(String nodeAddress, NetworkType networkType) {
        this.nodeAddress = nodeAddress;
        this.networkType = networkType;
    }

    public List<TestResultResponse> getTestResultResponses() {
        return testResultResponses;
    }

    public void setTestResultResponses(List<TestResultResponse> testResultResponses) {
        this.testResultResponses = testResultResponses;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fields as equals, with null counted as 0, so equal responses get equal
        // hash codes; the list hash depends on its elements, so changing the list changes the
        // hash.
        result = prime * result + ((nodeAddress == null) ? 0 : nodeAddress.hashCode());
        result = prime * result + ((networkType == null) ? 0 : networkType.hashCode());
        result = prime * result
                + ((testResultResponses == null) ? 0 : testResultResponses.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TestResponse)) {
            return false;
        }
        TestResponse other = (TestResponse) obj;
        if (nodeAddress == null) {
            if (other.nodeAddress != null) {
                return false;
            }
        } else if (!nodeAddress.equals(other.nodeAddress)) {
            return false;
        }
        if (networkType == null) {
            if (other.networkType != null) {
                return false;
            }
        } else if (!networkType.equals(other.networkType)) {
            return false;
        }
        // Lists compare element by element in order, so the same results in another order are not
        // equal.
        if (testResultResponses == null) {
            if (other.testResultResponses != null) {
                return false;
            }
        } else if (!testResultResponses.equals(other.testResultResponses)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(TestResponse o) {
        if (o != null) {
            // A response without a network type sorts before one that has it.
            if (networkType == null && o.networkType != null) {
                return -1;
            } else if (networkType != null && o.networkType == null) {
                return 1;
            } else {
                // Compares concatenated text: address "7E0" with a null type gives "7E0null"; the
                // result list plays no part, so two responses can compare as 0 without being
                // equal.
                return (nodeAddress + networkType).compareTo(o.getNodeAddress() + o.getNetworkType());
            }
        }

        throw new IllegalArgumentException("The other object must not be null.");
    }
}
