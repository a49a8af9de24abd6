/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): an indicted component.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "componentType", propOrder = {"procref"})
public class ComponentType {

    @XmlElement(name = "procref")
    protected ProcrefType procref;

    public ProcrefType getProcref() {
        return procref;
    }

    public void setProcref(ProcrefType value) {
        this.procref = value;
    }
}
