/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the measurement a screen showed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "measurementDataType", propOrder = {"measurementItem"})
public class MeasurementDataType {

    @XmlElement(name = "measurementItem")
    protected MeasurementItemType measurementItem;

    public MeasurementItemType getMeasurementItem() {
        return measurementItem;
    }

    public void setMeasurementItem(MeasurementItemType value) {
        this.measurementItem = value;
    }
}
