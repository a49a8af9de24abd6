/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the static results a screen showed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "staticResultsType", propOrder = {"resultSummary", "status"})
public class StaticResultsType {

    @XmlElement(name = "resultSummary")
    protected List<String> resultSummary;

    @XmlElement(name = "status")
    protected String status;

    /**
     * @return the live list of resultSummary; add to it to add elements.
     */
    public List<String> getResultSummary() {
        if (resultSummary == null) {
            resultSummary = new ArrayList<>();
        }
        return resultSummary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
