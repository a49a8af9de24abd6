package com.melbevan.service.vehicle.topology;

import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.exceptions.DataNotReadException;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.exceptions.UnableToReadDataException;
import com.melbevan.service.vehicle.topology.node.NodeRequest;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseHistory;
import com.melbevan.service.vehicle.topology.node.NodeVariant;
import com.melbevan.service.vehicle.topology.node.Warning;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The vehicle topology.
 */
@XmlJavaTypeAdapter(VehicleTopologyAdapter.class)
public interface VehicleTopology extends JAXBSerialisable {
    
    /**
     * Gets the optimised did list.
     *
     * @return the optimised did list.
     * @throws NoDataException the no data exception.
     * @throws DataNotReadException the data not read exception.
     * @throws UnableToReadDataException the unable to read data exception.
     */
    Set<NodeRequest> getOptimisedDidList()
        throws NoDataException, DataNotReadException, UnableToReadDataException;

    /**
     * Gets the current did list.
     *
     * @return the current did list.
     * @throws NoDataException the no data exception.
     * @throws DataNotReadException the data not read exception.
     * @throws UnableToReadDataException the unable to read data exception.
     */
    Set<NodeResponse> getCurrentDidList()
        throws NoDataException, DataNotReadException, UnableToReadDataException;

    /**
     * Unlike getCurrentDidList, this declares no checked exceptions, so it can be called whatever
     * the read state.
     */
    NodeResponseHistory getCurrentDidListHistory();

    /**
     * Gets the max vehicle tree.
     *
     * @return the max vehicle tree.
     */
    Set<NodeVariant> getMaxTopology();

    /**
     * Gets the vehicle current did list.
     *
     * @return the vehicle current did list.
     * @throws DataNotReadException the data not read exception.
     * @throws UnableToReadDataException the unable to read data exception.
     */
    Set<NodeResponse> getVehicleCurrentDidList() throws DataNotReadException, UnableToReadDataException;
    /**
     * This declares no checked exceptions, unlike getVehicleCurrentDidList.
     */
    Set<NodeResponse> getVehicleNotReadCurrentDidList();
    
    NodeResponseHistory getVehicleReadDidListHistory();
    
    /**
     * Gets the flash action list.
     *
     * @return the flash action list.
     * @throws TopologyDataException the topology data exception.
     */
    List<FlashAction> getFlashActionList() throws TopologyDataException;
    
    
    /**
     * The adapter calls getCurrentDidList only when this returns READ_OK, so it avoids that
     * method's checked exceptions in every other state.
     */
    TopologyReadState getCDLReadState();
    
    /**
     * When merging, the adapter writes this state back unchanged with the merged vehicle list.
     */
    TopologyReadState getVCDLReadState();
    
    /**
     * These mapping contents are returned as raw strings, with no parsing here.
     */
    String getIntersectMappingContent();
    String getODXMDXMappingContent();
    String getCoordinatedFlashAppList();

    List<Warning> getWarningList();
    
    TopologyType getTopologyType();
    /**
     * This is the only setter on the interface. Everything else is read-only through this type.
     */
    void setTopologyType(TopologyType topologyType);
}
