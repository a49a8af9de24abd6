/*
 * Declares what any vehicle object offers callers: its identity and build data, manufacturer and
 * type, features, registrations, publication keys, topology, warranty data and supported VCI
 * devices. It extends JAXBSerialisable, so implementations take part in XML serialisation.
 * Topology and warranty accessors are declared to throw TopologyDataException, so callers must
 * handle that checked exception.
 */
package com.melbevan.etis.vehicle.beans;

import com.melbevan.deliverable.DeliverableDisplayName;
import com.melbevan.etis.beans.VciDevice;
import com.melbevan.etis.deliverable.beans.DeliverableKeyList;
import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.etis.vehicle.beans.evis.EvisData;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.warrantydetail.WarrantyDetail;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB cannot bind an interface by itself, so the adapter named here converts implementations when
 * they are marshalled.
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface Vehicle extends JAXBSerialisable {
    VehicleType getVehicleType();

    VehicleLookupType getVehicleLookupType();

    VehicleManufacturer getVehicleManufacturer();

    DeliverableDisplayName getDisplayName();

    Date getBuildDate();

    Vin getVin();

    Vin getReadVin();

    VehicleFeatures getFeatures();

    boolean hasFeature(String featureCode);

    List<Registration> getRegistrationList();

    Registration getFirstRegistration();

    DeliverableKeyList getPublicationKeys();

    boolean isType(VehicleType vehicleType);

    VehicleTopology getTopology() throws TopologyDataException;

    VehicleTopology getRestoreTopology() throws TopologyDataException;

    String getTopologyErrorResource();

    boolean isAnalyseLogRequired();

    void resetVehicleTopology();

    String getChangeLogXML();

    /**
     * Values are keyed by VehicleValueType, which has only KEY_CODE at present.
     */
    void addVehicleValue(VehicleValueType valueType, String value);

    String getVehicleValue(VehicleValueType valueType);

    EvisData getEvisData();

    WarrantyDetail getWarrantyDetail() throws TopologyDataException;

    Date getWarrantyStartDate() throws TopologyDataException;

    /**
     * The source picks one of the four WarrantyStartDateSource constants.
     */
    Date getWarrantyStartDate(WarrantyStartDateSource source) throws TopologyDataException;

    String getWarrantyStartDateString() throws TopologyDataException;

    String getWarrantyStartDateString(WarrantyStartDateSource source) throws TopologyDataException;

    Set<VciDevice> getSupportedVciDevices();

}
