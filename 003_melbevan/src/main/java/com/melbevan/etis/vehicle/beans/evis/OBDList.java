/*
 * Wraps the OBD responses so that JAXB writes each one as an obd element. The getter creates the
 * list on the first call and returns the live list, so callers add responses through it.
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
public class OBDList implements Serializable {
    private static final long serialVersionUID = 3172687577279292286L;

    @XmlElement(name = "obd")
    private List<OBDResponse> obds;

    public List<OBDResponse> getOBDs() {
        if(obds == null){
            obds = new ArrayList<>();
        }
        return obds;
    }
}
