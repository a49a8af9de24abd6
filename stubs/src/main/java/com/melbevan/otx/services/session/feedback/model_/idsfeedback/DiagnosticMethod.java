/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): how an indictment was diagnosed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "diagnosticMethod")
public class DiagnosticMethod {

    @XmlValue
    protected WarrantyDiagnosticMethodType value;

    public WarrantyDiagnosticMethodType getValue() {
        return value;
    }

    public void setValue(WarrantyDiagnosticMethodType value) {
        this.value = value;
    }
}
