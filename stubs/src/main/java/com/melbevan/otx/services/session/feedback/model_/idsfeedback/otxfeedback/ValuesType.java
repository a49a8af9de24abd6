/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the values a screen showed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Groups four optional sections, and its getters never create one, unlike the lazy list getters
 * elsewhere, so a section left null stays absent from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valuesType", propOrder = {"vehicleData", "measurementData", "staticResults", "inputData"})
public class ValuesType {

    @XmlElement(name = "vehicleData")
    protected VehicleDataType vehicleData;

    @XmlElement(name = "measurementData")
    protected MeasurementDataType measurementData;

    @XmlElement(name = "staticResults")
    protected StaticResultsType staticResults;

    @XmlElement(name = "inputData")
    protected InputDataType inputData;

    public VehicleDataType getVehicleData() {
        return vehicleData;
    }

    public void setVehicleData(VehicleDataType value) {
        this.vehicleData = value;
    }

    public MeasurementDataType getMeasurementData() {
        return measurementData;
    }

    public void setMeasurementData(MeasurementDataType value) {
        this.measurementData = value;
    }

    public StaticResultsType getStaticResults() {
        return staticResults;
    }

    public void setStaticResults(StaticResultsType value) {
        this.staticResults = value;
    }

    public InputDataType getInputData() {
        return inputData;
    }

    public void setInputData(InputDataType value) {
        this.inputData = value;
    }
}
