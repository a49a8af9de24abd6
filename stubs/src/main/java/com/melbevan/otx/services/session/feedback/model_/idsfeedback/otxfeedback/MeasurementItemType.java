/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): one measurement with its probes.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "measurementItemType", propOrder = {"probe1", "probe2", "config", "quantityValue"})
public class MeasurementItemType {

    @XmlElement(name = "probe1")
    protected ProbeType probe1;

    @XmlElement(name = "probe2")
    protected ProbeType probe2;

    @XmlElement(name = "config")
    protected ConfigType config;

    @XmlElement(name = "quantityValue")
    protected QuantityValueType quantityValue;

    public ProbeType getProbe1() {
        return probe1;
    }

    public void setProbe1(ProbeType value) {
        this.probe1 = value;
    }

    public ProbeType getProbe2() {
        return probe2;
    }

    public void setProbe2(ProbeType value) {
        this.probe2 = value;
    }

    public ConfigType getConfig() {
        return config;
    }

    public void setConfig(ConfigType value) {
        this.config = value;
    }

    public QuantityValueType getQuantityValue() {
        return quantityValue;
    }

    public void setQuantityValue(QuantityValueType value) {
        this.quantityValue = value;
    }
}
