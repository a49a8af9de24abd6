/*
 * Carries one vehicle topology warning as a numeric code plus source, details and node address
 * text. The fields have no setters: the four-argument constructor fills them, or JAXB sets them
 * directly after calling the no-arg constructor. equals and hashCode use all four fields.
 * compareTo orders by code, then source, details and node address, and returns zero exactly when
 * all four match, so its ordering agrees with equals for WarningImpl operands.
 */
package com.melbevan.service.vehicle.topology.node;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

/**
 * Vehicle warning details.
 *
 **/
@XmlRootElement(name = "Warning")
@XmlType(name = "warning")
@XmlAccessorType(XmlAccessType.FIELD)
public class WarningImpl implements Warning, Serializable {

    private static final long serialVersionUID = 5128246124550563804L;

    private int code;
    private String source;
    private String details;
    private String nodeAddress;

    /**
     * JAXB requires a no-arg constructor.
     */
    protected WarningImpl() {
        // for jaxb
    }

    /**
     * Construct a new warning
     */
    public WarningImpl(int code, String source, String details, String nodeAddress) {
        this.code = code;
        this.source = source;
        this.details = details;
        this.nodeAddress = nodeAddress;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getNodeAddress() {
        return nodeAddress;
    }

    @Override
    public String toString() {
        return "WarningImpl{" +
                "code=" + code +
                ", source='" + source + '\'' +
                ", details='" + details + '\'' +
                ", nodeAddress='" + nodeAddress + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof WarningImpl))
            return false;
        WarningImpl warning = (WarningImpl) o;
        return code == warning.code &&
                Objects.equals(source, warning.source) &&
                Objects.equals(details, warning.details) &&
                Objects.equals(nodeAddress, warning.nodeAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, source, details, nodeAddress);
    }

    @Override
    public int compareTo(Warning other) {
        if (other instanceof WarningImpl) {
            if (this.code != other.getCode()) {
                // For codes 3 and 7 this returns -4, so the lower code sorts first, and the text
                // fields are consulted only when the codes are equal.
                return this.code - other.getCode();
            }
            if (!StringUtils.equals(this.source, other.getSource())) {
                // Differing text is ordered lexicographically with nulls first, so the result
                // reverses when the arguments are swapped.
                return compareText(this.source, other.getSource());
            }
            if (!StringUtils.equals(this.details, other.getDetails())) {
                return compareText(this.details, other.getDetails());
            }
            // Reached only when code, source and details all match, so node address is the last
            // tie-breaker.
            if (!StringUtils.equals(this.nodeAddress, other.getNodeAddress())) {
                return compareText(this.nodeAddress, other.getNodeAddress());
            }
            return 0;
        }
        // Any other Warning implementation is rejected rather than ordered, so comparing mixed
        // implementations, such as inside a TreeSet, throws.
        throw new IllegalArgumentException("The other object must be an instance of a WarningImpl");
    }

    /**
     * Null-safe text ordering: two nulls are equal, null sorts before any string, and otherwise
     * String.compareTo applies; for example (null, "x") gives -1 and ("b", "a") gives 1.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

}
