/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a shown value with its limits and unit.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every part is kept as text, the limits included, so no number is parsed or checked here; each
 * non-null field becomes a child element in propOrder sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "quantityValueType", propOrder = {"value", "literalValue", "unit", "lowerLimit", "upperLimit"})
public class QuantityValueType {

    @XmlElement(name = "value")
    protected String value;

    @XmlElement(name = "literalValue")
    protected String literalValue;

    @XmlElement(name = "unit")
    protected String unit;

    @XmlElement(name = "lowerLimit")
    protected String lowerLimit;

    @XmlElement(name = "upperLimit")
    protected String upperLimit;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLiteralValue() {
        return literalValue;
    }

    public void setLiteralValue(String value) {
        this.literalValue = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String value) {
        this.lowerLimit = value;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String value) {
        this.upperLimit = value;
    }
}
