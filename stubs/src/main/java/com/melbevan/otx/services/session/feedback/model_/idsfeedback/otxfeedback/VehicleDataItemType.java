/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): one vehicle data value.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Value, unit and limits sit in a nested QuantityValueType, which getQuantityValue returns as null
 * until one is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vehicleDataItemType", propOrder = {"name", "dataname", "quantityValue", "state"})
public class VehicleDataItemType {

    @XmlElement(name = "name")
    protected String name;

    @XmlElement(name = "dataname")
    protected String dataname;

    @XmlElement(name = "quantityValue")
    protected QuantityValueType quantityValue;

    @XmlElement(name = "state")
    protected String state;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDataname() {
        return dataname;
    }

    public void setDataname(String value) {
        this.dataname = value;
    }

    public QuantityValueType getQuantityValue() {
        return quantityValue;
    }

    public void setQuantityValue(QuantityValueType value) {
        this.quantityValue = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }
}
