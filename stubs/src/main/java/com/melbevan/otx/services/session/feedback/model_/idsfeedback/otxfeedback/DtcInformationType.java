/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the DTCs a screen showed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import com.melbevan.otx.services.session.feedback.model_.idsfeedback.vehicle.Dtc;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dtcInformationType", propOrder = {"dtc", "elapsedTime", "status"})
public class DtcInformationType {

    @XmlElement(name = "dtc")
    protected List<Dtc> dtc;

    @XmlElement(name = "elapsedTime")
    protected String elapsedTime;

    @XmlElement(name = "status")
    protected String status;

    /**
     * @return the live list of dtc; add to it to add elements.
     */
    public List<Dtc> getDtc() {
        if (dtc == null) {
            dtc = new ArrayList<>();
        }
        return dtc;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String value) {
        this.elapsedTime = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
