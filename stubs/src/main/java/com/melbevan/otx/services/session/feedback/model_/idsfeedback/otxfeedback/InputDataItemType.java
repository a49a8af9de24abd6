/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): one input value with its title.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inputDataItemType", propOrder = {"name", "inputValue"})
public class InputDataItemType {

    @XmlElement(name = "name")
    protected String name;

    @XmlElement(name = "inputValue")
    protected InputValueType inputValue;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public InputValueType getInputValue() {
        return inputValue;
    }

    public void setInputValue(InputValueType value) {
        this.inputValue = value;
    }
}
