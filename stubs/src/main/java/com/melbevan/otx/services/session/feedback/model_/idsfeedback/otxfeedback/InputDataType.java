/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the input a screen took.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inputDataType", propOrder = {"inputDataItem"})
public class InputDataType {

    @XmlElement(name = "inputDataItem")
    protected List<InputDataItemType> inputDataItem;

    /**
     * @return the live list of inputDataItem; add to it to add elements.
     */
    public List<InputDataItemType> getInputDataItem() {
        if (inputDataItem == null) {
            inputDataItem = new ArrayList<>();
        }
        return inputDataItem;
    }
}
