/*
 * Implements the ESP service helper callbacks by writing into the vehicle model of the running
 * application. Node updates from GetAvailable responses go straight to SharedLibrary. A DID
 * response goes through the currently active application: the target node is found by address in
 * the vehicle topology, and the matching DID response is looked up, or built fresh when absent.
 * Both are wrapped as OTX variables before BinderVehicle writes the response string. Topology and
 * runtime failures on that path reach the ESP caller as FdrsRuntimeException.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeWrapper;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.external.service.provider.service.EspServiceHelper;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.DidImpl;
import com.melbevan.service.vehicle.topology.did.DidResponseImpl;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ESP service helper that writes responses into the vehicle model.
 */
public class DefaultEspServiceHelper implements EspServiceHelper {
    private static final Logger LOGGER = Logger.getLogger(DefaultEspServiceHelper.class);

    @Override
    public boolean updateNodeWithGetAvailableResponse(Vehicle vehicle, String nodeAddress, String sourceName,
                                                      Map<String, String> questionsAndResponses) {
        // Returns whatever SharedLibrary reports for the update, with no checks added here.
        return SharedLibrary.updateNodeWithGetAvailableResponse(vehicle, nodeAddress, sourceName, questionsAndResponses);
    }

    @Override
    public void writeDidResponseToVehicleModel(String nodeAddress, String didId, DidType didType, boolean isConfig,
                                               String didResponse) throws FdrsRuntimeException {
        try {
            // The active application comes from static state in BaseApplication, so this works
            // only while an application is active; with none set, the call fails before the
            // topology is touched.
            final BaseLibrary activeApplication = BaseApplication.getActiveApplication();

            if (activeApplication == null) {
                throw new FdrsRuntimeException("Active application is not set!");
            }

            writeVehicleDidResponseToVehicleModel(activeApplication, nodeAddress, didId, didType, isConfig, didResponse);
        } catch (TopologyDataException | FordEtisRuntimeException e) {
            // Topology and runtime failures, including the missing-node case below, reach the
            // caller as FdrsRuntimeException with the cause wrapped.
            throw new FdrsRuntimeException(e);
        }
    }

    public static void writeVehicleDidResponseToVehicleModel(BaseLibrary application, String vehicleNodeAddress,
                                                             String vehicleDidId, DidType vehicleDidType,
                                                             boolean isConfig, String didResponse)
            throws TopologyDataException, FordEtisRuntimeException {
        // The topology must be a VehicleTopologyImpl; any other implementation fails this cast.
        final VehicleTopologyImpl vehicleTopology = (VehicleTopologyImpl) application.getVehicle().getTopology();
        final Node foundNode = VehicleTopologyUtilities.findNode(vehicleTopology, vehicleNodeAddress);

        if (foundNode == null) {
            // Nothing is written when no node matches the address.
            throw new FordEtisRuntimeException("Could not find vehicle node: " + vehicleNodeAddress);
        }

        final VehicleNodeVariable vehicleNode =
                new VehicleNodeVariable(new VehicleNodeWrapper(new NodeResponseImpl(foundNode)));
        VehicleDidVariable vehicleDid;

        try {
            // The node address is parsed as hex for the DID lookup, e.g. "726" becomes 1830; a
            // non-hex address throws NumberFormatException.
            vehicleDid = new VehicleDidVariable(new VehicleDidWrapper(
                    VehicleTopologyUtilities.findDidResponse(vehicleTopology, vehicleDidId,
                            Integer.parseInt(vehicleNodeAddress, 16))));
        } catch (NoDataException e) {
            LOGGER.warn(String.format("Vehicle DID %s not found. Creating it manually.", vehicleDidId));

            // With no existing response, a new DID is built from the given config flag, id and
            // type so the write can still go ahead.
            vehicleDid = new VehicleDidVariable(new VehicleDidWrapper(new DidResponseImpl(
                    new DidImpl(isConfig, vehicleDidId, vehicleDidType))));
        }

        // Only the application, node, DID and response text are supplied; the other arguments are
        // null and the network type is UNKNOWN.
        BinderVehicle.writeVehicleDidResponseToVehicleModel(application, null, vehicleNode, vehicleDid,
                new StringVariable(didResponse), null, null, NetworkType.UNKNOWN);
    }
}
