/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a signal injection configuration.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configType", propOrder = {"freq", "pkpk", "resistor", "wave"})
public class ConfigType {

    @XmlElement(name = "freq")
    protected String freq;

    @XmlElement(name = "pkpk")
    protected String pkpk;

    @XmlElement(name = "resistor")
    protected String resistor;

    @XmlElement(name = "wave")
    protected String wave;

    public String getFreq() {
        return freq;
    }

    public void setFreq(String value) {
        this.freq = value;
    }

    public String getPkpk() {
        return pkpk;
    }

    public void setPkpk(String value) {
        this.pkpk = value;
    }

    public String getResistor() {
        return resistor;
    }

    public void setResistor(String value) {
        this.resistor = value;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String value) {
        this.wave = value;
    }
}
