/*
 * Wraps the generic data entries so that JAXB writes each one as a generic element. The getter
 * creates the ArrayList on the first call and returns the live list, so callers add entries
 * through it. A list that no caller touches stays null and produces no elements.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GenericDataList implements Serializable {
    private static final long serialVersionUID = 8582088935498911571L;

    @XmlElement(name = "generic")
    private List<GenericData> genericData;

    public List<GenericData> getGenericData() {
        if(genericData == null){
            genericData = new ArrayList<>();
        }
        return genericData;
    }
}
