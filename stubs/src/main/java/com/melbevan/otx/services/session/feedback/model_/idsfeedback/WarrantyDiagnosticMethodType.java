/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the warranty diagnostic methods.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "warrantyDiagnosticMethodType")
@XmlEnum
public enum WarrantyDiagnosticMethodType {

    @XmlEnumValue("Automatic")
    AUTOMATIC("Automatic");

    private final String value;

    WarrantyDiagnosticMethodType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Maps a method name to its constant.
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    public static WarrantyDiagnosticMethodType fromValue(String value) {
        for (WarrantyDiagnosticMethodType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
