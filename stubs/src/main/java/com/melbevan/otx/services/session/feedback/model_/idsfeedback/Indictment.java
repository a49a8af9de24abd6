/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a warranty indictment of a component.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "indictment", propOrder = {"component", "diagnosticMethod", "dealer", "wcc", "indictmentCode"})
@XmlRootElement(name = "indictment")
public class Indictment {

    @XmlElement(name = "component")
    protected Component component;

    @XmlElement(name = "diagnosticMethod")
    protected DiagnosticMethod diagnosticMethod;

    @XmlElement(name = "dealer")
    protected Dealer dealer;

    @XmlElement(name = "wcc")
    protected Wcc wcc;

    @XmlElement(name = "indictmentCode")
    protected IndictmentCode indictmentCode;

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component value) {
        this.component = value;
    }

    public DiagnosticMethod getDiagnosticMethod() {
        return diagnosticMethod;
    }

    public void setDiagnosticMethod(DiagnosticMethod value) {
        this.diagnosticMethod = value;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public void setDealer(Dealer value) {
        this.dealer = value;
    }

    public Wcc getWcc() {
        return wcc;
    }

    public void setWcc(Wcc value) {
        this.wcc = value;
    }

    public IndictmentCode getIndictmentCode() {
        return indictmentCode;
    }

    public void setIndictmentCode(IndictmentCode value) {
        this.indictmentCode = value;
    }
}
