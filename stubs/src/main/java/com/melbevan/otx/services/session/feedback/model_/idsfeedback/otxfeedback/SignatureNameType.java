/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the screen signatures.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Each constant carries the exact XML text of its XmlEnumValue, which value() returns; fromValue
 * scans values() in declaration order and compares case-sensitively, so "readdtcs" or null reaches
 * the throw of IllegalArgumentException.
 */
@XmlType(name = "signatureNameType")
@XmlEnum
public enum SignatureNameType {

    @XmlEnumValue("Introduction")
    INTRODUCTION("Introduction"),
    @XmlEnumValue("SimpleHelp")
    SIMPLE_HELP("SimpleHelp"),
    @XmlEnumValue("ClearDTCs")
    CLEAR_DT_CS("ClearDTCs"),
    @XmlEnumValue("Multimedia")
    MULTIMEDIA("Multimedia"),
    @XmlEnumValue("SimpleTSB")
    SIMPLE_TSB("SimpleTSB"),
    @XmlEnumValue("IgnitionState")
    IGNITION_STATE("IgnitionState"),
    @XmlEnumValue("ComponentIndictment")
    COMPONENT_INDICTMENT("ComponentIndictment"),
    @XmlEnumValue("OutputState")
    OUTPUT_STATE("OutputState"),
    @XmlEnumValue("NoFaultFound")
    NO_FAULT_FOUND("NoFaultFound"),
    @XmlEnumValue("ConnectorMakeBreak")
    CONNECTOR_MAKE_BREAK("ConnectorMakeBreak"),
    @XmlEnumValue("Measurement")
    MEASUREMENT("Measurement"),
    @XmlEnumValue("StaticResults")
    STATIC_RESULTS("StaticResults"),
    @XmlEnumValue("GenericMultiPID")
    GENERIC_MULTI_PID("GenericMultiPID"),
    @XmlEnumValue("ReadPIDState")
    READ_PID_STATE("ReadPIDState"),
    @XmlEnumValue("ReadPID")
    READ_PID("ReadPID"),
    @XmlEnumValue("WritePID")
    WRITE_PID("WritePID"),
    @XmlEnumValue("ReadDTCs")
    READ_DT_CS("ReadDTCs"),
    @XmlEnumValue("Input")
    INPUT("Input"),
    @XmlEnumValue("Text")
    TEXT("Text"),
    @XmlEnumValue("SimpleProgress")
    SIMPLE_PROGRESS("SimpleProgress"),
    @XmlEnumValue("SYNCInstallPackage")
    SYNC_INSTALL_PACKAGE("SYNCInstallPackage"),
    @XmlEnumValue("SelectUSBDrive")
    SELECT_USB_DRIVE("SelectUSBDrive"),
    @XmlEnumValue("GraphicsAndText")
    GRAPHICS_AND_TEXT("GraphicsAndText");

    private final String value;

    SignatureNameType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Maps a screen name to its signature, e.g. "ReadDTCs" to READ_DT_CS.
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    public static SignatureNameType fromValue(String value) {
        for (SignatureNameType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
