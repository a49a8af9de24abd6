/*
 * Pairs each protocol constant with the feedback string used on output: GDS and GGDS keep their
 * own name, and every other constant gives "UNKNOWN".
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

//CHECKSTYLE:OFF
@XmlType(name = "protocolType")
@XmlEnum
public enum ProtocolType {
    GDS("GDS"),
    GGDS("GGDS"),
    VW_GGDS("UNKNOWN"),
    VW_GGDS_2("UNKNOWN"),
    JMC_GGDS("UNKNOWN"),
    JMC_GGDS_2("UNKNOWN"),
    JMC_GGDS_3("UNKNOWN"),
    JMC_GGDS_4("UNKNOWN"),
    UNKNOWN("UNKNOWN");

    private final String idsFeedbackType;

    ProtocolType(String idsFeedbackType) {
        this.idsFeedbackType = idsFeedbackType;
    }

    public String getValue() {
        return name();
    }

    public String toIdsFedbackType() {
        return idsFeedbackType;
    }

    /**
     * Lookup is by exact, case-sensitive constant name, so "gds" or any unmatched text yields
     * UNKNOWN; a null argument reaches valueOf, which throws NullPointerException, and that is not
     * caught here.
     */
    public static ProtocolType fromValue(String v) {
        ProtocolType ret;
        try {
            ret = valueOf(v);
        } catch (IllegalArgumentException e) {
            ret = UNKNOWN;
        }
        return ret;
    }

}
