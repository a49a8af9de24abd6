/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the component a screen indicted.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "componentFaultType", propOrder = {"component", "message"})
public class ComponentFaultType {

    @XmlElement(name = "component")
    protected ComponentType component;

    @XmlElement(name = "message")
    protected String message;

    public ComponentType getComponent() {
        return component;
    }

    public void setComponent(ComponentType value) {
        this.component = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }
}
