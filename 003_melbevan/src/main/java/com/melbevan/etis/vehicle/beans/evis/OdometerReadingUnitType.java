/*
 * Lists the odometer units, bound to XML under the type name readingUnit. fromValue returns
 * UNKNOWN for null and for any string that is not an exact constant name, so "km" gives UNKNOWN.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readingUnit")
@XmlEnum
public enum OdometerReadingUnitType {
    ML,
    KM,
    UNKNOWN;

    public String getValue() {
        return name();
    }

    public static OdometerReadingUnitType fromValue(String v) {
        try
        {
            return v == null ? UNKNOWN : valueOf(v);
        }
        catch(IllegalArgumentException e)
        {
            return UNKNOWN;
        }
    }
}
