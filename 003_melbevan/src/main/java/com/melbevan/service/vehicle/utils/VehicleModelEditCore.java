package com.melbevan.service.vehicle.utils;

import com.melbevan.service.vehicle.topology.TopologySet;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.part.ConfigurationImpl;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;
import com.melbevan.service.vehicle.topology.part.PartNumberImpl;
import com.melbevan.service.vehicle.topology.part.SerialNumberImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

public final class VehicleModelEditCore {

    private VehicleModelEditCore() {

    }

    /**
     * Remove a node from a vehicle topology object.
     * 
     * @param topologyToEdit a vehicle topology to edit
     * @param topologySet the topology set to edit
     * @param nodeAddress the address of the node to remove
     * @throws NoDataException if no node with that address is found
     * @throws IllegalArgumentException for incorrect topology sets (must be Current DID list or
     *         Vehicle Current DID list)
     * @throws TopologyDataException if multiple nodes with that address are found
     */
    public static void removeNodeResponse(final VehicleTopology topologyToEdit,
                    final TopologySet topologySet, final int nodeAddress) throws NoDataException, 
                    IllegalArgumentException, TopologyDataException {
        // Only the two current DID lists can be edited; any other set throws
        // IllegalArgumentException after no changes are made.
        switch(topologySet) {
            case CURRENT_DID_LIST:
                // Throws before any edit if the node is missing or duplicated, leaving the
                // topology untouched.
                NodeResponse findNodeResponseCDL = VehicleModelSearchCore.findNodeResponse(
                                topologyToEdit, topologySet, nodeAddress);
                // Works on a copy because the getter's set may not be modifiable; the copy is then
                // written back with the existing read state kept.
                Set<NodeResponse> currentDidList = new HashSet<>(topologyToEdit.getCurrentDidList());
                // Removal relies on NodeResponse equals and hashCode matching the instance found.
                currentDidList.remove(findNodeResponseCDL);
                ((VehicleTopologyImpl) topologyToEdit).setCurrentDidList(
                                topologyToEdit.getCDLReadState(), currentDidList);
                break;
            // Same pattern as the CDL case, but it writes through setVehicleReadCurrentDidList and
            // keeps the VCDL read state.
            case VEHICLE_CURRENT_DID_LIST:
                NodeResponse findNodeResponseVCDL = VehicleModelSearchCore.findNodeResponse(
                                topologyToEdit, topologySet, nodeAddress);
                Set<NodeResponse> vehiclecurrentDidList = new HashSet<>(
                                topologyToEdit.getVehicleCurrentDidList());
                vehiclecurrentDidList.remove(findNodeResponseVCDL);
                ((VehicleTopologyImpl) topologyToEdit).setVehicleReadCurrentDidList(
                                topologyToEdit.getVCDLReadState(), vehiclecurrentDidList);
                break;
            default:
                throw new IllegalArgumentException("Can't read a node response from : " + topologySet.name());
        }
    }

    /**
     * Remove a node from a vehicle topology object.
     * 
     * @param topologyToEdit a vehicle topology to edit
     * @param topologySet the topology set to edit
     * @param nodeAddress the address of the node to remove, in hexadecimal
     * @throws NoDataException if no node with that address is found
     * @throws IllegalArgumentException for incorrect topology sets (must be Current DID list or
     *         Vehicle Current DID list)
     * @throws TopologyDataException if multiple nodes with that address are found
     */
    public static void removeNodeResponse(final VehicleTopology topologyToEdit,
                    final TopologySet topologySet, final String nodeAddress) throws NoDataException, 
                    IllegalArgumentException, TopologyDataException {
        // Parses hex, e.g. "7E0" gives 2016; a non-hex or out-of-range string throws
        // NumberFormatException.
        removeNodeResponse(topologyToEdit, topologySet, Integer.parseInt(nodeAddress, 16));
    }

    /**
     * Update a DID response in a vehicle topology file.
     * 
     * @param topologyToEdit the vehicle topology to edit
     * @param topologySet the topology set to edit - current DID list or VCDL
     * @param nodeAddress the address of the node to update
     * @param type the DID type to update
     * @param didAddress the DID address to read
     * @param response the updated response as a string
     * @throws NoDataException if no matching DID response can be found
     * @throws IllegalArgumentException if an invalid topology set is used
     * @throws TopologyDataException if multiple matching responses are found
     */
    public static void setDidResponse(final VehicleTopology topologyToEdit,
                    final TopologySet topologySet, final int nodeAddress, final DidType type,
                    final String didAddress, final String response) throws NoDataException, 
                    IllegalArgumentException, TopologyDataException {
        // Lookup comes first so that a missing or ambiguous DID throws before anything is changed.
        DidResponseMessage findDidResponse = VehicleModelSearchCore.findDidResponseMessage(
                        topologyToEdit, topologySet, nodeAddress, type, didAddress);
        // Each cast assumes the search returned the class matching type; any DID type other than
        // serial number or configuration is treated as a part number.
        switch(type) {
            case SERIAL_NUMBER:
                ((SerialNumberImpl) findDidResponse).setSerialNumber(response);
                break;
            case CONFIGURATION:
                ((ConfigurationImpl) findDidResponse).setConfiguration(response);
                break;
            default:
                ((PartNumberImpl) findDidResponse).setPartNumber(response);
        }
        // The node is marked as having positive responses only after the DID value is replaced.
        NodeResponse findNodeResponse = VehicleModelSearchCore.findNodeResponse(
                        topologyToEdit, topologySet, nodeAddress);
        ((NodeResponseImpl) findNodeResponse).setPositiveResponses(true);
    }

    /**
     * Update a DID response in a vehicle topology file.
     * 
     * @param topologyToEdit the vehicle topology to edit
     * @param topologySet the topology set to edit - current DID list or VCDL
     * @param nodeAddress the address of the node to update, in hexadecimal
     * @param type the DID type to update
     * @param didAddress the DID address to read
     * @param response the updated response as a string
     * @throws NoDataException if no matching DID response can be found
     * @throws IllegalArgumentException if an invalid topology set is used
     * @throws TopologyDataException if multiple matching responses are found
     */
    public static void setDidResponse(final VehicleTopology topologyToEdit,
                    final TopologySet topologySet, final String nodeAddress, final DidType type,
                    final String didAddress, final String response) throws NoDataException, 
                    IllegalArgumentException, TopologyDataException {
        // Hex node address, e.g. "726" becomes 1830; invalid text throws NumberFormatException.
        setDidResponse(topologyToEdit, topologySet, Integer.parseInt(nodeAddress, 16), type, didAddress, response);
    }

    /**
     * Use serialisation to deep clone an object that implements serializable.
     * 
     * @param object to clone
     * @return a clone
     * @throws IOException if some data is corrupted
     * @throws ClassNotFoundException if there is a mismatch in versions between the cloned file and
     *         this library.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneSerialisableObject(final T object)
                    throws IOException, ClassNotFoundException {
        //  Write the object out to a byte array
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Every object reachable from the argument must be Serializable, or writeObject throws
        // NotSerializableException.
        ObjectOutputStream oos = new ObjectOutputStream(buf);
        oos.writeObject(object);

        // Make an input stream from the byte array and read a copy of the object back in.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
        // The copy shares no references with the original; the cast is unchecked, but the copy has
        // the same runtime class as the input.
        return (T)in.readObject();
    }

}
