/*
 * Pairs a test type with its response type, both required XML attributes named after the fields.
 * Equality and hash use both values, and sorting is by test type name, then response type name.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestResultResponse implements Serializable, Comparable<TestResultResponse> {

    /**
     * Generated Serial Version UID.
     */
    private static final long serialVersionUID = 8319165012352392703L;

    @XmlAttribute(required = true)
    private TestType testType;

    @XmlAttribute(required = true)
    private ResponseType responseType;

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the enum hash codes, which agree with equals because equals compares the constants
        // by identity.
        result = prime * result + ((responseType == null) ? 0 : responseType.hashCode());
        result = prime * result + ((testType == null) ? 0 : testType.hashCode());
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
        if (!(obj instanceof TestResultResponse)) {
            return false;
        }
        TestResultResponse other = (TestResultResponse) obj;
        // Each enum constant is a single instance, so reference comparison is enough and also
        // handles null on either side.
        if (responseType != other.responseType) {
            return false;
        }
        if (testType != other.testType) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(TestResultResponse o) {
        if (o != null) {
            // Sorts on joined names: SNAPSHOT with POSITIVE gives "SNAPSHOTPOSITIVE", which sorts
            // after "MODE2NEGATIVE" because 'S' follows 'M'; no test type name is a prefix of
            // another, so this matches test type first. Both fields must be set on both objects.
            return (testType.name() + responseType.name()).compareTo(o.getTestType().name()
                    + o.getResponseType().name());
        }
        throw new IllegalArgumentException("The other object must be an instance of a TestResponse");
    }
}
