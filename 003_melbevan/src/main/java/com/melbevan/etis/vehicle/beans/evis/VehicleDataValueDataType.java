package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * How the text of a vehicle data value is to be read. Bound as XML enum values by constant name.
 */
@XmlType(name = "vehicleDataValueDataType")
@XmlEnum
public enum VehicleDataValueDataType {
    /**
     * Renaming a constant changes the XML text it reads and writes.
     */
    STRING,
    NUMERIC,
    BOOLEAN,
    HEX
}
