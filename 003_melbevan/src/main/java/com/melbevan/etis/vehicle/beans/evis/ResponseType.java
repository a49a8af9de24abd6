/*
 * Outcome of one test result; JAXB binds each constant under its own name.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

//CHECKSTYLE:OFF
@XmlType(name = "responseType")
@XmlEnum
public enum ResponseType {
    POSITIVE,
    NEGATIVE,
    NO_RESPONSE,
    ABORTED
}
