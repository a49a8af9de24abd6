/*
 * Lists the DTC categories, bound to XML by constant name. fromValue returns CMDTC for null and
 * for any string that is not an exact, case-sensitive constant name, so "koer" gives CMDTC rather
 * than KOER.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dtcType")
@XmlEnum
public enum DTCType {
    KOER,
    KOEO,
    KOEC,
    KRER,
    SELFTEST,
    EGR,
    DIAGNOSTIC_ROUTINE,
    CMDTC,
    PERM,
    HISTORICAL,
    ON_DEMAND,
    INJECTOR_ELECTRICAL,
    GLOWPLUG,
    KOEO_EVAP_LEAK,
    VEH_CHARGE,
    MODE2,
    PENDING;

    public String getValue() {
        return name();
    }

    public static DTCType fromValue(String v) {
        if (v == null) {
            return CMDTC;
        }
        try {
            return valueOf(v);
        }
        catch (IllegalArgumentException e) {
            return CMDTC;
        }
    }
}
