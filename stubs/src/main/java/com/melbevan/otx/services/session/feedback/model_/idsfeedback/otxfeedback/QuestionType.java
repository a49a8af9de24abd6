/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): one question a screen asked.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "questionType")
public class QuestionType {

    @XmlAttribute(name = "id")
    protected BigInteger id;

    @XmlValue
    protected String value;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
