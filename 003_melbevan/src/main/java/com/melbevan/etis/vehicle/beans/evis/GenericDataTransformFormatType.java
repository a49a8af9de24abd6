/*
 * Names the encodings of generic data, bound to XML by constant name. fromValue returns UNKNOWN
 * for null and for any string that is not an exact, case-sensitive constant name, such as "hex" or
 * "Ascii".
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="genericDataTransformFormatType")
@XmlEnum
public enum GenericDataTransformFormatType {
    
    ASCII,
    BINARY,
    HEX,
    UNKNOWN;

    public String getValue() {
        return name();
    }

    public static GenericDataTransformFormatType fromValue(String v) {
        try
        {
            if (v == null)
            {
                return UNKNOWN;
            }
            return valueOf(v);
        }
        catch(IllegalArgumentException e)
        {
            return UNKNOWN;
        }
    }
    
}
