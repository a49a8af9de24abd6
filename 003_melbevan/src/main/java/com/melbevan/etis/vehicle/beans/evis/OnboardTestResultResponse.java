/*
 * A JAXB bean mapped by field. Monitor id and test id are required attributes that together name
 * the test. The descriptions and the three limits or readings are child elements. Nothing here
 * checks the reading against the limits.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One OBD service 06 (on-board monitoring) test result from a node, with its limits and the value
 * read. The numbers are boxed, so an absent value stays null after unmarshalling.
 */
//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OnboardTestResultResponse implements OBDNodeResponseData {

    private static final long serialVersionUID = 4911962407806343263L;

    /**
     * The required flag only shapes a generated schema; without schema validation a missing
     * monitor id unmarshals as null.
     */
    @XmlAttribute(required = true)
    private String monitorId;

    private String monitorDescription;

    @XmlAttribute(required = true)
    private String testId;

    private String testDescription;

    /**
     * Callers that unbox these numbers into float get a NullPointerException when the element was
     * absent, so test for null first.
     */
    private Float maxValue;

    /**
     * Set independently of maxValue; no ordering between the two is enforced here.
     */
    private Float minValue;

    private Float readValue;

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getMonitorDescription() {
        return monitorDescription;
    }

    public void setMonitorDescription(String monitorDescription) {
        this.monitorDescription = monitorDescription;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestDescription() {
        return testDescription;
    }

    public void setTestDescription(String testDescription) {
        this.testDescription = testDescription;
    }

    public Float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Float maxValue) {
        this.maxValue = maxValue;
    }

    public Float getMinValue() {
        return minValue;
    }

    public void setMinValue(Float minValue) {
        this.minValue = minValue;
    }

    public Float getReadValue() {
        return readValue;
    }

    public void setReadValue(Float readValue) {
        this.readValue = readValue;
    }
}
