/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the vehicle data (PIDs) a screen showed.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vehicleDataType", propOrder = {"vehicleDataItem"})
public class VehicleDataType {

    @XmlElement(name = "vehicleDataItem")
    protected List<VehicleDataItemType> vehicleDataItem;

    /**
     * @return the live list of vehicleDataItem; add to it to add elements.
     */
    public List<VehicleDataItemType> getVehicleDataItem() {
        if (vehicleDataItem == null) {
            vehicleDataItem = new ArrayList<>();
        }
        return vehicleDataItem;
    }
}
