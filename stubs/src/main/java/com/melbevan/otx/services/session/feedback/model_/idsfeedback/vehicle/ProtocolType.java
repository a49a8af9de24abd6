/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the diagnostic protocols of a DTC.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.vehicle;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "protocolType")
@XmlEnum
public enum ProtocolType {

    @XmlEnumValue("GDS")
    GDS("GDS"),
    @XmlEnumValue("GGDS")
    GGDS("GGDS");

    private final String value;

    ProtocolType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Maps a protocol name to its constant, e.g. "GGDS".
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    public static ProtocolType fromValue(String value) {
        for (ProtocolType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
