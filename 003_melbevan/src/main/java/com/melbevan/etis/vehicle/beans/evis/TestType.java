/*
 * Kind of test behind a result, bound by JAXB under each constant's name.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

//CHECKSTYLE:OFF
@XmlType(name = "testType")
@XmlEnum
public enum TestType {
    CMDTC,
    ON_DEMAND,
    SNAPSHOT,
    MODE2,
    MODEA,
    HISTORIC
}
