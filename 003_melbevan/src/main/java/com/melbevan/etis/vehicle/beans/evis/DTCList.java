/*
 * Wraps the list of DTCs so that JAXB writes each entry as a repeated dtc element. getDTCs creates
 * the backing ArrayList on the first call and returns the live list, so callers add entries
 * through it.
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
public class DTCList implements Serializable, Comparable<DTCList> {
    private static final long serialVersionUID = 5789961823113807204L;

    @XmlElement(name = "dtc")
    private List<DTC> dtcs;

    public List<DTC> getDTCs() {
        if(dtcs == null){
            dtcs = new ArrayList<>();
        }
        return dtcs;
    }

    /**
     * Every pair of lists compares as equal, because no field is read.
     */
    @Override
    public int compareTo(DTCList o) {
        return 0;
    }
}
