/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): how a screen was left.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A plain JAXB bean whose four fields become child elements in propOrder sequence, and a null
 * field is left out when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "outcomeType", propOrder = {"returnType", "multiGoto", "decision", "fault"})
public class OutcomeType {

    @XmlElement(name = "returnType")
    protected String returnType;

    @XmlElement(name = "multiGoto")
    protected String multiGoto;

    @XmlElement(name = "decision")
    protected String decision;

    @XmlElement(name = "fault")
    protected ComponentFaultType fault;

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String value) {
        this.returnType = value;
    }

    public String getMultiGoto() {
        return multiGoto;
    }

    public void setMultiGoto(String value) {
        this.multiGoto = value;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String value) {
        this.decision = value;
    }

    public ComponentFaultType getFault() {
        return fault;
    }

    public void setFault(ComponentFaultType value) {
        this.fault = value;
    }
}
