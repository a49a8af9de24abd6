/*
 * Gathers the diagnostic results from a vehicle under one XML root: DTCs, test responses, OBD
 * responses, an odometer reading, generic data and vehicle data values, plus engineering data that
 * is kept out of XML. Every getter except getOdometerReading creates its container on the first
 * call, so callers can chain getDTCList().getDTCs().add(dtc) without null checks. JAXB binds the
 * fields directly, so a container that no getter or setter has filled stays null and is left out
 * of the marshalled document. setDTCList is the only setter marked @Journal.
 */
package com.melbevan.etis.vehicle.beans.evis;

import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.aop.proxy.annotation.JournalReference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class EvisData implements Serializable {
    private static final long serialVersionUID = -9093520755090285225L;

    @XmlElement(name = "dtcs")
    @JournalReference
    private DTCList dtcList;

    @XmlElement(name = "testResponses")
    @JournalReference
    private TestResponseList testResponseList;

    @XmlElement(name = "obds")
    @JournalReference
    private OBDList obdList;

    /**
     * Has no XmlElement annotation, so field access writes it under its field name,
     * odometerReading. Unlike the other containers, its getter returns null when it is unset.
     */
    @JournalReference
    private OdometerReading odometerReading;

    @XmlElement(name = "genericData")
    @JournalReference
    private GenericDataList genericDataList;

    @XmlElement(name = "vehicleDataValues")
    @JournalReference
    private VehicleDataValueList vehicleDataValueList;

    /**
     * Marked XmlTransient, so engineering data is never written to or read from XML, though it
     * still takes part in Java serialisation.
     */
    @XmlTransient
    private EngineeringData engineeringData;
    
    public EvisData() {
    }

    public DTCList getDTCList() {
        if(dtcList == null){
            dtcList = new DTCList();
        }
        return dtcList;
    }

    @Journal
    public void setDTCList(DTCList dtcList) {
        this.dtcList = dtcList;
    }

    public OBDList getOBDList() {
        if(obdList == null){
            obdList = new OBDList();
        }
        return obdList;
    }

    public void setOBDList(OBDList obdList) {
        this.obdList = obdList;
    }

    public OdometerReading getOdometerReading(){
        return odometerReading;
    }

    public void setOdometerReading(OdometerReading odometerReading){
        this.odometerReading = odometerReading;
    }

    public GenericDataList getGenericDataList() {
        if(genericDataList == null){
            genericDataList = new GenericDataList();
        }
        return genericDataList;
    }

    public void setGenericDataList(GenericDataList genericDataList) {
        this.genericDataList = genericDataList;
    }

    public VehicleDataValueList getVehicleDataValueList() {
        if ( vehicleDataValueList == null ) {
            vehicleDataValueList = new VehicleDataValueList();
        }
        return vehicleDataValueList;
    }

    public void setVehicleDataValueList(VehicleDataValueList vehicleDataValueList) {
        this.vehicleDataValueList = vehicleDataValueList;
    }

    public TestResponseList getTestResponseList() {
        if(testResponseList == null){
            testResponseList = new TestResponseList();
        }
        return testResponseList;
    }

    public void setTestResponseList(TestResponseList testResponseList) {
        this.testResponseList = testResponseList;
    }

    public EngineeringData getEngineeringData() {
        if(engineeringData==null){
            engineeringData = new EngineeringData();
        }
        return engineeringData;
    }

    public void setEngineeringData(EngineeringData engineeringData) {
        this.engineeringData = engineeringData;
    }
}
