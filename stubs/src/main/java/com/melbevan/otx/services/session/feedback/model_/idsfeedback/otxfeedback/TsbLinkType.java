/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): a TSB link shown on a screen.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The primitive pressed defaults to false and is always marshalled, while the string fields are
 * left out when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tsbLinkType", propOrder = {"tsb", "text", "pressed"})
public class TsbLinkType {

    @XmlElement(name = "tsb")
    protected String tsb;

    @XmlElement(name = "text")
    protected String text;

    @XmlElement(name = "pressed")
    protected boolean pressed;

    public String getTsb() {
        return tsb;
    }

    public void setTsb(String value) {
        this.tsb = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean value) {
        this.pressed = value;
    }
}
