package com.melbevan.service.vehicle.utils;

import com.melbevan.etis.did.DidValue;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.EU5FlashActionImpl;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.flash.SoftwareType;
import com.melbevan.service.vehicle.flash.actionconditions.AdditionalCondition;
import com.melbevan.service.vehicle.flash.actionconditions.Condition;
import com.melbevan.service.vehicle.topology.TopologySet;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.Did;
import com.melbevan.service.vehicle.topology.did.DidFormatType;
import com.melbevan.service.vehicle.topology.did.DidImpl;
import com.melbevan.service.vehicle.topology.did.DidRequest;
import com.melbevan.service.vehicle.topology.did.DidRequestImpl;
import com.melbevan.service.vehicle.topology.did.DidResponse;
import com.melbevan.service.vehicle.topology.did.DidResponseImpl;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.did.ResponseStateType;
import com.melbevan.service.vehicle.topology.exceptions.DataNotReadException;
import com.melbevan.service.vehicle.topology.exceptions.InvalidInputException;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.exceptions.UnableToReadDataException;
import com.melbevan.service.vehicle.topology.node.GatewayType;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeImpl;
import com.melbevan.service.vehicle.topology.node.NodeRequest;
import com.melbevan.service.vehicle.topology.node.NodeRequestImpl;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.node.SpecificationCategory;
import com.melbevan.service.vehicle.topology.node.Warning;
import com.melbevan.service.vehicle.topology.part.ConfigurationImpl;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;
import com.melbevan.service.vehicle.topology.part.PartNumberImpl;
import com.melbevan.service.vehicle.topology.part.SerialNumberImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for working with VehicleTopology objects
 */
public class VehicleTopologyUtilities {
    private static final Logger LOGGER = LoggerFactory.getLogger(VehicleTopologyUtilities.class);

    private static final String GGDS_SPECIFICATION = "GGDS";
    private static final String GGDS_PREFERRED_STRATEGY = "F188";
    private static final String GDS_SPECIFICATION =	"GDS";
    private static final String GDS_PREFERRED_STRATEGY = "E611";
    private static final String GDS_NON_CAN_PID_1 = "E602";
    private static final String GDS_NON_CAN_PID_2 = "E603";
    private static final String GDS_NON_CAN_PID_3 = "E604";
    private static final String GDS_NON_CAN_PID_4 = "E605";

    /**
     * Update the assembly part number in the vehicle topology (VM, OPL or assembly part number)
     * @param topology the VehicleTopology
     * @param didType the DidType
     * @param didId the DID ID
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateAssemblyPartNumber(final VehicleTopology topology,
                                                final DidType didType,
                                                final String didId,
                                                final String address,
                                                final String response,
                                                final boolean addDidToCdlIfExistsInOdl) throws TopologyDataException {

        updateAssemblyPartNumber(topology, didType, didId, getAddressFromString(address), response, addDidToCdlIfExistsInOdl);
    }

    /**
     * Update the assembly part number in the vehicle topology (VM, OPL or assembly part number)
     * @param topology the VehicleTopology
     * @param didType the DidType
     * @param didId the DID ID
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateAssemblyPartNumber(final VehicleTopology topology,
                                                final DidType didType,
                                                final String didId,
                                                final String address,
                                                final String response) throws TopologyDataException {

        updateAssemblyPartNumber(topology, didType, didId, getAddressFromString(address), response, false);
    }

    /**
     * Update the assembly part number in the vehicle topology (VM, OPL or assembly part number)
     * @param topology the VehicleTopology
     * @param didType the DidType
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateAssemblyPartNumber(final VehicleTopology topology,
                                                final DidType didType,
                                                final String address,
                                                final String response) throws TopologyDataException {

        updateAssemblyPartNumber(topology, didType, null, getAddressFromString(address), response, false);
    }

    /**
     * Update the configuration in the vehicle topology
     * @param topology the VehicleTopology
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateConfiguration(final VehicleTopology topology, final String did,
                                           final String address,
                                           final String response) throws TopologyDataException {

        final DidResponse didResponse = findDid(topology, getAddressFromString(did), DidType.CONFIGURATION, getAddressFromString(address));
        // An existing message is updated in place and must be a ConfigurationImpl; otherwise a new
        // one is attached.
        if (didResponse.getResponse() != null) {
            ((ConfigurationImpl) didResponse.getResponse()).setConfiguration(response);
        } else {
            final ConfigurationImpl config = new ConfigurationImpl(response);
            config.setConfiguration(response);
            ((DidResponseImpl)didResponse).setDidResponseMessage(config);
        }
    }

    /**
     * Update the serial number in the vehicle topology
     * @param topology the VehicleTopology
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateSerialNumber(final VehicleTopology topology,
                                          final String did, final String address,
                                          final String response) throws TopologyDataException {

        final DidResponse didResponse = findDid(topology, getAddressFromString(did), DidType.SERIAL_NUMBER, getAddressFromString(address));
        ((SerialNumberImpl) didResponse.getResponse()).setSerialNumber(response);
    }

    /**
     * Update the assembly part number in the vehicle topology (VM, OPL or assembly part number)
     * @param topology the VehicleTopology
     * @param didType the DidType
     * @param didId the DID ID
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateAssemblyPartNumber(final VehicleTopology topology,
                                                final DidType didType,
                                                final String didId,
                                                final int address,
                                                final String response,
                                                final boolean addDidToCdlIfExistsInOdl) throws TopologyDataException {


            // Step one tries to write into an existing part-number message; only a
            // TopologyDataException from the lookup falls through to the add-to-CDL path.
            DidResponseMessage didResponseMessage;
            try {
                didResponseMessage = findDidResponseMessage(topology, didType, didId, address);
                ((PartNumberImpl) didResponseMessage).setPartNumber(response);
            } catch (TopologyDataException nde) {

                // Without this flag a missing DID is left missing, but the state and
                // positive-response updates below still run and can throw on their own.
                if (addDidToCdlIfExistsInOdl) {
                    try {
                        // check whether Did requested is contained per Node
                        final DidResponse didResponse = findDidResponse(topology, didId, address);
                        // check whether there are any DidResponseMessage attached
                        if (didResponse.getResponse() == null) {
                            didResponseMessage = new PartNumberImpl(response);
                            ((PartNumberImpl) didResponseMessage).setPartNumber(response);
                            ((DidResponseImpl) didResponse).setState(ResponseStateType.GOOD);
                            ((DidResponseImpl) didResponse).setDidResponseMessage(didResponseMessage);
                        }
                    } catch (TopologyDataException ndf) {
                        // This runs only when the DID is not in the CDL node at all; it copies the
                        // DID definition from the ODL so the CDL gains an entry with this
                        // response.
                        addDidResponseToNodeResponseIfDidExistsInOdl(topology, didType, didId, address, response);
                    }
                }
            }

            // The response state is set on the DID named by the node's first flash software when
            // there is one; NoDataException from either lookup falls back to searching the CDL by
            // type and didId.
            try {
                final int didValue = findDidValueFromFlashActionList(topology, address);
                final DidResponseImpl didResponse = (DidResponseImpl) findDidResponse(topology, didValue, address);
                didResponse.setState(ResponseStateType.GOOD);
            } catch (NoDataException nde) {
                final DidResponseImpl didResponse = (DidResponseImpl) VehicleModelSearchCore.findDidResponse(topology, TopologySet.CURRENT_DID_LIST, address, didType, didId, false);
                didResponse.setState(ResponseStateType.GOOD);
            }
            // The node is marked as having positive responses even when the part number itself
            // could not be stored.
            final NodeResponseImpl nodeResponse = (NodeResponseImpl) findNodeResponse(topology, address);
            nodeResponse.setPositiveResponses(true);

    }

    /**
     * Update the configuration in the vehicle topology (VM,OPL)
     * @param topology the VehicleTopology
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateConfiguration(final VehicleTopology topology,
                                           final int did,
                                           final int address,
                                           final String response) throws TopologyDataException {

            final DidResponse didResponse = findDid(topology, did, DidType.CONFIGURATION, address);
            ((ConfigurationImpl) didResponse.getResponse()).setConfiguration(response);
    }

    /**
     * Update the serial number in the vehicle topology
     * @param topology the VehicleTopology
     * @param address the node address
     * @param response the DID value
     * @throws TopologyDataException
     */
    public static void updateSerialNumber(final VehicleTopology topology,
                                          final int did,
                                          final int address,
                                          final String response) throws TopologyDataException {

            final DidResponse didResponse = findDid(topology, did, DidType.SERIAL_NUMBER, address);
            ((SerialNumberImpl) didResponse.getResponse()).setSerialNumber(response);
    }

    /**
     * Find the DID from the vehicle topology
     * @param topology the VehicleTopology
     * @param didIdentifier the DID Identifier
     * @param nodeAddress the node address
     * @return the DidResponse
     * @throws TopologyDataException
     */
    public static DidResponse findDid(final VehicleTopology topology, final int didIdentifier, final int nodeAddress)
            throws TopologyDataException {

        return findDid(topology, didIdentifier, null, nodeAddress);
    }

    /**
     * return DidRequest present in ODL
     *
     * @param topology
     * @param nodeAddress
     * @param didAddress
     * @return
     */
    public static DidRequest findDidInOdl(final VehicleTopology topology, String nodeAddress, String didAddress)
            throws TopologyDataException {
        return findDidInOdl(topology,getAddressFromString(nodeAddress),didAddress);
    }

    /**
     * return DidRequest present in ODL
     *
     * @param topology
     * @param nodeAddress
     * @param didAddress
     * @throws TopologyDataException
     */
    public static DidRequest findDidInOdl(final VehicleTopology topology, int nodeAddress, String didAddress)
            throws TopologyDataException {
        final NodeRequest nodeRequest = VehicleModelSearchCore.findNodeRequest(nodeAddress,
                topology.getOptimisedDidList());

        if (nodeRequest != null) {
            for(DidRequest didRequest : nodeRequest.getDidRequests()){
                // The ODL match uses the exact identifier with case, unlike CDL lookups, which
                // ignore case.
                if(didRequest.getDid().getIdentifier().equals(didAddress)){
                    return didRequest;
                }
            }
        }

        return null;
    }

    /**
     * Checks if the did exists in ODL with the provided did type
     *
     * @param topology vehicle topology
     * @param nodeAddress address defined for the node (in int)
     * @param didAddress did address ()
     * @param didType type of the did requested
     * @return true if did is present with the provided did type.
     * @throws TopologyDataException
     */
    public static boolean isDidInOdl(final VehicleTopology topology, int nodeAddress, String didAddress, String didType)
            throws TopologyDataException {
        final NodeRequest nodeRequest = VehicleModelSearchCore.findNodeRequest(nodeAddress,
                topology.getOptimisedDidList());

        if (nodeRequest != null) {
            for(DidRequest didRequest : nodeRequest.getDidRequests()){
                // The type is matched by its string form, so didType must be spelled as the enum
                // constant's string.
                if(didRequest.getDid().getIdentifier().equals(didAddress) &&
                    didRequest.getDid().getDidType().toString().equals(didType)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first found node element in VM with the given did address.
     * @param topology the vehicle topology
     * @param didAddress the address for the DID to be searched for
     * @return node element if related Did is found otherwise returns null
     */
    public static Node findNodeWithDid(final VehicleTopology topology, String nodeAddress, String didAddress) {
        // Unlike getAddressFromString, the "0x" prefix is not handled here, so "0x7E0" throws
        // NumberFormatException.
        int nodeAdd = Integer.parseInt(nodeAddress, 16);

        return findNodeWithDid(topology, nodeAdd, didAddress);
    }

    public static Node findNodeWithDid(final VehicleTopology topology, int nodeAdd, String didAddress) {

        try {
            NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeAdd,
                    topology.getCurrentDidList());

            if (nodeResponse != null) {
                for (DidResponse didResponse : nodeResponse.getDidResponses()) {
                    // Both the node's own DIDs and their compliance DIDs are searched, ignoring
                    // case; the first match returns the node.
                    if (didResponse.getDid().getIdentifier().toUpperCase().equals(didAddress.toUpperCase())) {
                        return nodeResponse.getNode();
                    }
                    for (DidResponse cDidResponse : didResponse.getComplianceDids()) {
                        if (cDidResponse.getDid().getIdentifier().toUpperCase().equals(didAddress.toUpperCase())) {
                            return nodeResponse.getNode();
                        }
                    }
                }
            }
        } catch (TopologyDataException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the node details for a given address
     *
     * @param topology node which should be present.
     * @param nodeAddress address defined for the node (as a hex IntString)
     * @return node element if related node is found otherwise returns null
     */
    public static Node findNode(final VehicleTopology topology, String nodeAddress) {
        return findNode(topology, nodeAddress, false);
    }

    /**
     * Returns the node details for a given address (optionally using OPL).
     * Will check the CDL by default but this can also be set to use the OPL instead
     *
     * @param topology node which should be present.
     * @param nodeAddress address defined for the node (as a hex IntString)
     * @param useOdl Set to true to look for the node in the OPL, set to false to search the CDL
     * @return node element if related node is found otherwise returns null
     */
    public static Node findNode(final VehicleTopology topology, String nodeAddress, boolean useOdl) {
        try {
            // A "0x" prefix is not stripped here, so prefixed addresses throw
            // NumberFormatException, which this catch does not handle.
            int nodeAdd = Integer.parseInt(nodeAddress, 16);
            if (useOdl) {
                final NodeRequest nodeRequest =
                        VehicleModelSearchCore.findNodeRequest(nodeAdd,
                                topology.getOptimisedDidList());

                if (nodeRequest != null) {
                    return nodeRequest.getNode();
                } else {
                    return null;
                }
            } else {
                final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeAdd,
                        topology.getCurrentDidList());
                if (nodeResponse == null) {
                    return null;
                }
                return nodeResponse.getNode();
            }
        } catch (TopologyDataException e) {
            return null;
        }
    }

    /**
     * Find the DID from the vehicle topology
     * @param topology vehicle topology (VM/OPL)
     * @param did did (int)
     * @param didType DidType
     * @param address address defined for the node (in int)
     * @return DidResponse
     * @throws TopologyDataException if the DID cannot be found
     */
    public static DidResponse findDid(final VehicleTopology topology,
                                      final int did, final DidType didType,
                                      final int address) throws TopologyDataException {


            // Integer.toHexString gives lowercase without padding, for example 0xF188 gives
            // "f188"; getDidResponse compares in uppercase, so the case still matches.
            final String didAddress = Integer.toHexString(did);
            DidResponse didResponse = getDidResponse(topology, didAddress, address);

            if (didResponse != null) {
                return didResponse;
            }

        // The didType is used only in the message; the lookup matches by identifier alone, so a
        // DID of another type with the same identifier is returned.
        throw new NoDataException("DID type [" + didType + "] for Node [" + Integer.toHexString(address) + "] not " +
                "found in CDL");
    }

    /**
     * Find the software part number from the vehicle topology
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param didAddress did address(as String)
     * @param nodeAddress address defined for the node
     * @return software part number as string
     * @throws TopologyDataException if the DID cannot be found
     */
    public static String findSoftwarePartNumber(final VehicleTopology topology, final DidType didType,
                                                final String didAddress, final String nodeAddress)
            throws TopologyDataException {

        return findSoftwarePartNumber(topology, didType, didAddress, nodeAddress, null);
    }

    /**
     * Find the software part number from the vehicle topology
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param didAddress did address(as String)
     * @param nodeAddress address defined for the node
     * @param softwareAddress software address
     * @return software part number as string
     * @throws TopologyDataException if the DID cannot be found
     */
    public static String findSoftwarePartNumber(final VehicleTopology topology, final DidType didType,
                                                final String didAddress, final String nodeAddress,
                                                final String softwareAddress) throws TopologyDataException {

        int nodeAdd = getAddressFromString(nodeAddress);
        List<FlashAction> flashActionList = topology.getFlashActionList();
        if (flashActionList != null) {
            for (FlashAction flashAction : flashActionList) {
                for (Assembly assembly : flashAction.getAssemblies()) {
                    if (nodeAdd == assembly.getNodeAddress()) {
                        for (AssemblySoftware assemblySoftware : assembly.getSoftware()) {

                            final String assemblySoftwareId = assemblySoftware.verifyParametersMatchAndReturnId(didType,
                                    didAddress, softwareAddress);
                            if (assemblySoftwareId != null) {
                                return assemblySoftwareId;
                            }
                        }
                    }
                }
            }
        }
        throw new NoDataException(String.format("No part number found for " +
                "selected topology type:%s didType:%s address:%s",
                topology.getTopologyType(), didType, nodeAddress));
    }

    /**
     * Find the software part number from the vehicle topology
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param nodeAddress address defined for the node
     * @return software part number as string
     * @throws TopologyDataException if the DID cannot be found
     */
    public static String findSoftwarePartNumber(final VehicleTopology topology, final DidType didType,
                                                final String nodeAddress) throws TopologyDataException {

        int nodeAdd = getAddressFromString(nodeAddress);
        List<FlashAction> flashActionList = topology.getFlashActionList();
        if (flashActionList != null) {
            for (FlashAction flashAction : flashActionList) {
                for (Assembly assembly : flashAction.getAssemblies()) {
                    if (nodeAdd == assembly.getNodeAddress()) {
                        for (AssemblySoftware assemblySoftware : assembly.getSoftware()) {

                            final String assemblySoftwareId = getSoftwareIdForMatchingSoftwareType(didType,
                                        assemblySoftware);
                            if (assemblySoftwareId != null) {
                                return assemblySoftwareId;
                            }
                        }
                    }
                }
            }
        }
        throw new NoDataException(String.format("No part number found for " +
                "selected topology type:%s didType:%s address:%s",
                topology.getTopologyType(), didType, nodeAddress));
    }

    /**
     * Get the AssemblySoftware id matching the didType supplied by the user
     * @param didType DidType
     * @param assemblySoftware AssemblySoftware
     * @return software id as string
     */
    public static String getSoftwareIdForMatchingSoftwareType(final DidType didType,
                                                               final AssemblySoftware assemblySoftware) {

        final SoftwareType softwareType = assemblySoftware.getType();
        switch (didType) {
            case SOFTWARE:
                if (assemblySoftware.getId() != null) {
                    return assemblySoftware.getId();
                }
                break;
            case SIGNAL:
                if (softwareType.equals(SoftwareType.SIGNAL_CONFIGURATION)) {
                    if (assemblySoftware.getId() != null) {
                        return assemblySoftware.getId();
                    }
                }
                break;
            case STRATEGY:
                if (softwareType.equals(SoftwareType.STRATEGY)) {
                    if (assemblySoftware.getId() != null) {
                        return assemblySoftware.getId();
                    }
                }
                break;
            case CALIBRATION:
                if (softwareType.equals(SoftwareType.CALIBRATION)) {
                    if (assemblySoftware.getId() != null) {
                        return assemblySoftware.getId();
                    }
                }
                break;
            case ECU_CONFIGURATION:
                if (softwareType.equals(SoftwareType.ECU_CONFIGURATION)) {
                    if (assemblySoftware.getId() != null) {
                        return assemblySoftware.getId();
                    }
                }
                break;
            case SECONDARY_BOOTLOADER:
                for (AssemblySoftware supportingSW : assemblySoftware.getSupportingSoftware()) {
                    if (supportingSW.getType().equals(SoftwareType.SECONDARY_BOOTLOADER)) {
                        if (supportingSW.getId() != null) {
                            return supportingSW.getId();
                        }
                    }
                }
                break;
            case PRIMARY_BOOTLOADER:
                if (softwareType.equals(SoftwareType.PRIMARY_BOOTLOADER)) {
                    if (assemblySoftware.getId() != null) {
                        return assemblySoftware.getId();
                    }
                }
                for (AssemblySoftware supportingSW : assemblySoftware.getSupportingSoftware()) {
                    if (supportingSW.getType().equals(SoftwareType.PRIMARY_BOOTLOADER)) {
                        if (supportingSW.getId() != null) {
                            return supportingSW.getId();
                        }
                    }
                }
                break;
            case IMAGE:
                if (SoftwareType.IMAGE.equals(softwareType) && assemblySoftware.getId() != null) {
                    return assemblySoftware.getId();
                }
                break;
            case BOOT_IMAGE:
                if (SoftwareType.BOOT_IMAGE.equals(softwareType) && assemblySoftware.getId() != null) {
                    return assemblySoftware.getId();
                }
                break;
            case RECOVERY_IMAGE:
                if (SoftwareType.RECOVERY_IMAGE.equals(softwareType) && assemblySoftware.getId() != null) {
                    return assemblySoftware.getId();
                }
                break;
            case PART_II_SPECIFICATION:
                if (SoftwareType.PART_II_SPECIFICATION.equals(softwareType) && assemblySoftware.getId() != null) {
                    return assemblySoftware.getId();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Find a DidResponse in the vehicle topology
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param didId did address(as String)
     * @param address address defined for the node
     * @return did response message
     * @throws TopologyDataException if the DID cannot be found
     */
        public static DidResponseMessage findDidResponseMessage(final VehicleTopology topology, DidType didType,
                                                            String didId, final int address) throws TopologyDataException {
        if (topology != null) {
            // SECONDARY_BOOTLOADER is taken from the flash actions, not from the CDL, and comes
            // back as a new PartNumberImpl, so changing it does not change the topology.
            if(didType.equals(DidType.SECONDARY_BOOTLOADER)){
                return getPartNumberImplForSoftwareType(topology, address, SoftwareType.SECONDARY_BOOTLOADER);
            } else if(didType.equals(DidType.SOFTWARE)){
                final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(address,
                        topology.getCurrentDidList());
                if (nodeResponse != null) {
                    Set<DidResponse> responses = nodeResponse.getDidResponses();
                    for (DidResponse didResponse : responses) {
                        if (didResponse.getResponse() != null && didResponse.getDid().getDidType().equals(didType)) {
                            if (didId != null) {
                                if (didResponse.getDid().getIdentifier().equals(didId)) {
                                    return didResponse.getResponse();
                                }
                            } else {
                                return didResponse.getResponse();
                            }
                        }
                    }
                }
                // There is no Node Response or there isn't the requested SOFTWARE Did Id, search in flashActionList.
                List<FlashAction> flashActionList = topology.getFlashActionList();
                if (flashActionList != null) {
                    for (FlashAction flashAction : flashActionList) {
                        for (Assembly assembly : flashAction.getAssemblies()) {
                            if (address == assembly.getNodeAddress()) {
                                // An assembly with no software is skipped and the search goes on
                                // to the next flash action or assembly.
                                if(assembly.getSoftware().size() > 0){
                                    final int didValue = assembly.getSoftware().get(0).getDidValue();
                                    final DidResponse didResponse = findDid(topology, didValue, address);
                                    return didResponse.getResponse();
                                }
                            }
                        }
                    }
                }
                // This message also covers the case where the node exists but holds no matching
                // SOFTWARE DID.
                throw new NoDataException("Node [" + Integer.toHexString(address) + "] not found in CDL");
            } else if (DidType.ASSEMBLY.equals(didType) && didId == null) {
                DidResponseMessage didResponseMessage = null;

                final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(address,
                        topology.getCurrentDidList());
                for (DidResponse didResponse : nodeResponse.getDidResponses()) {
                    if (!didResponse.getDid().getDidType().equals(didType)) {
                        continue;
                    }
                    // DA01 wins outright and ends the scan; F113 is only kept as a fallback,
                    // because DA01 may still appear later in the unordered set. If neither has a
                    // response, null is returned rather than an exception.
                    if ("DA01".equals(didResponse.getDid().getIdentifier())
                            && didResponse.getResponse() != null) {
                        didResponseMessage = didResponse.getResponse();
                        // Breaking here keeps a later F113 from replacing the DA01 answer.
                        break; // If we have one with the preferred value, stop.
                    }
                    if ("F113".equals(didResponse.getDid().getIdentifier())
                            && didResponse.getResponse()!= null) {
                        didResponseMessage = didResponse.getResponse();
                        // Not stop, a later DID may still be preferred.
                    }
                }

                return didResponseMessage;

            } else {
                final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(address,
                        topology.getCurrentDidList());

                Set<DidResponse> strategyResponses = new HashSet<DidResponse>();
                for (DidResponse didResponse : nodeResponse.getDidResponses()) {
                    if (didResponse.getDid().getDidType().equals(didType)) {
                        if (didId != null) {
                            if (didResponse.getResponse() != null && didResponse.getDid().getIdentifier().equals(didId)) {
                                return didResponse.getResponse();
                            }
                        } else {
                            // With no didId, STRATEGY responses are collected, including those
                            // with no response message, so the preferred-identifier rules in
                            // findStrategyResponse can choose between them; other types return the
                            // first non-null response found.
                            if (DidType.STRATEGY.equals(didType)) {
                                strategyResponses.add(didResponse);
                            }else if (didResponse.getResponse() != null){
                                return didResponse.getResponse();
                            }
                        }
                    }
                }

                // Strategy selection runs only after every DID of the node has been seen, because
                // the preferred identifier may come at any point in the set.
                if (didType.equals(DidType.STRATEGY) && !strategyResponses.isEmpty()) {
                    return findStrategyResponse(strategyResponses, nodeResponse.getNode()
                            .getSpecificationCat());
                }
                throw new NoDataException("DID type [" + didType + "] for Node [" + Integer.toHexString(address) + "] not " +
                        "found in CDL");
            }
        }

        // A null topology is reported as NoDataException, so callers catching
        // TopologyDataException treat it like missing data.
        throw new NoDataException("No Vehicle Topology found !!");
    }

    private static PartNumberImpl getPartNumberImplForSoftwareType(final VehicleTopology topology,
                                            final int address, final SoftwareType softwareType) throws TopologyDataException {
        List<FlashAction> flashActionList = topology.getFlashActionList();
        if (flashActionList != null) {
            for (FlashAction flashAction : flashActionList) {
                for (Assembly assembly : flashAction.getAssemblies()) {
                    if (address == assembly.getNodeAddress()) {
                        for (AssemblySoftware assemblySoftware : assembly.getSoftware()) {
                            for (AssemblySoftware supportingSW : assemblySoftware.getSupportingSoftware()) {
                                if (supportingSW.getType().equals(softwareType)) {
                                    if (supportingSW.getId() != null) {
                                        return new PartNumberImpl(supportingSW.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NoDataException(String.format("%s for Node [%s] not found in flash actions.",
                softwareType.name(),
                Integer.toHexString(address)));
    }

    /**
     * Find a DidRequest in ODL and, if found, add a new DidResponse for the same DID to the node in CDL.
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param didId did address(as String)
     * @param address address defined for the node
     * @throws TopologyDataException if the node cannot be found
     */
    private static void addDidResponseToNodeResponseIfDidExistsInOdl(final VehicleTopology topology, final DidType didType, String didId, final int address, final String response) throws TopologyDataException {

        final NodeResponseImpl nodeResponse = (NodeResponseImpl) findNodeResponse(topology, address);
        final DidRequest didRequest = findDidInOdl(topology, address, didId);
        // Nothing is added if the DID is not in the ODL; a missing node already threw in
        // findNodeResponse.
        if (nodeResponse != null && didRequest != null) {
            final DidResponse didResponse = copyDidResponse(response, didRequest.getDid(), ResponseStateType.GOOD);
            nodeResponse.addDidResponse(didResponse);
        }

    }

    /**
     * Selects the strategy response of a node.
     * For GGDS devices the strategy F188 is preferred; if it is not available, the strategy with the lowest
     * identifier is selected.
     * For GDS devices the strategy E611 is preferred; if it is not available, the responses of E602, E603, E604
     * and E605 are concatenated, provided all four are available.
     * @param strategyResponses strategy responses
     * @param specificationCategory specification category
     * @return the selected strategy response message
     * @throws NoDataException if no strategy responses available or unable to provide strategy response
     */
    public static DidResponseMessage findStrategyResponse(final Set<DidResponse> strategyResponses, final SpecificationCategory specificationCategory )
            throws NoDataException {
        final Map<String, DidResponse> strategyResponseMap;
        // An empty set is rejected before the category is checked, so with both missing the error
        // reports missing strategies.
        if(strategyResponses == null || strategyResponses.isEmpty()){
            throw new NoDataException("No strategies available for testing!!");
        } else if(specificationCategory == null){
            throw new NoDataException("Specification Category not available!!");
        }
        strategyResponseMap = new HashMap<String, DidResponse>();

        for(DidResponse didResponse: strategyResponses){
            // Responses that share an identifier overwrite each other, so only one response per
            // identifier reaches the selection below.
            strategyResponseMap.put(didResponse.getDid().getIdentifier(), didResponse);
        }


        // The category is matched by its enum name, so only the names "GGDS" and "GDS" get a
        // strategy; any other category ends in NoDataException.
        if(GGDS_SPECIFICATION.equals(specificationCategory.name())){
            if(strategyResponseMap.keySet().contains(GGDS_PREFERRED_STRATEGY)){
                return strategyResponseMap.get(GGDS_PREFERRED_STRATEGY).getResponse();
            } else{
                // Keys are compared as strings, so the lowest identifier is the lexically first
                // one; for example, of "F110", "F1A0" and "F120", "F110" is chosen, and "F120"
                // sorts before "F1A0" because '2' sorts before 'A'.
                SortedSet<String> sortedKeys = new TreeSet<String>(strategyResponseMap.keySet());
                return strategyResponseMap.get(sortedKeys.first()).getResponse();
            }
        } else if(GDS_SPECIFICATION.equals(specificationCategory.name())){
            if(strategyResponseMap.keySet().contains(GDS_PREFERRED_STRATEGY)){
                return strategyResponseMap.get(GDS_PREFERRED_STRATEGY).getResponse();
            } else{
                // The four GDS parts are appended in fixed order E602, E603, E604, E605, and a
                // result is only returned when all four are present; if any one is missing, the
                // loop falls through to the NoDataException below.
                StringBuilder strBuilder = new StringBuilder(32);
                if(strategyResponseMap.keySet().contains(GDS_NON_CAN_PID_1)){
                    strBuilder.append(strategyResponseMap.get(GDS_NON_CAN_PID_1).getResponse());
                    if(strategyResponseMap.keySet().contains(GDS_NON_CAN_PID_2)){
                        strBuilder.append(strategyResponseMap.get(GDS_NON_CAN_PID_2).getResponse());
                        if(strategyResponseMap.keySet().contains(GDS_NON_CAN_PID_3)){
                            strBuilder.append(strategyResponseMap.get(GDS_NON_CAN_PID_3).getResponse());
                            if(strategyResponseMap.keySet().contains(GDS_NON_CAN_PID_4)){
                                strBuilder.append(strategyResponseMap.get(GDS_NON_CAN_PID_4).getResponse());
                                // Only the outer whitespace of the joined string is trimmed;
                                // spaces between the four parts stay as they were read.
                                return new PartNumberImpl(strBuilder.toString().trim());
                            }
                        }
                    }
                }
            }
        }

        throw new NoDataException("Unable to provide strategy information");
    }

    /**
     * Find a NodeResponse
     * @param topology vehicle topology (VM/OPL)
     * @param nodeAddress address defined for the node
     * @return NodeResponse
     * @throws TopologyDataException if the node cannot be found
     */
    public static NodeResponse findNodeResponse(final VehicleTopology topology, final String nodeAddress)
            throws TopologyDataException {

        return findNodeResponse(topology, getAddressFromString(nodeAddress));
    }

    /**
     * Find a NodeResponse
     * @param topology vehicle topology (VM/OPL)
     * @param nodeAddress address defined for the node
     * @return NodeResponse
     * @throws TopologyDataException if the node cannot be found
     */
    public static NodeResponse findNodeResponse(final VehicleTopology topology, final int nodeAddress)
            throws TopologyDataException {

        final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeAddress,
                topology.getCurrentDidList());


        if (nodeResponse != null) {
            return nodeResponse;
        } else {
            throw new NoDataException("Node [" + Integer.toHexString(nodeAddress) + "] not found in CDL");
        }
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param address address defined for the node
     * @return DidResponse as a string
     * @throws TopologyDataException if the DID cannot be found
     */
    public static String findDidResponse(final VehicleTopology topology, final DidType didType,
                                         final int address) throws TopologyDataException {

        final DidResponseMessage findDidResponseMessage = findDidResponseMessage(topology, didType, null, address);
        if(findDidResponseMessage !=null){
            return findDidResponseMessage.getResponseAsString();
        }
        return null;
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param did did address(as String)
     * @param address address defined for the node
     * @return DidResponse as a string
     * @throws TopologyDataException if the DID cannot be found
     */
    public static String findDidResponse(final VehicleTopology topology, final DidType didType,
                                         final String did, final int address) throws TopologyDataException {

            final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(address,
                    topology.getCurrentDidList());

            if (nodeResponse != null) {
                Set<DidResponse> responses = nodeResponse.getDidResponses();
                for (DidResponse didResponse : responses) {
                    if (didResponse.getResponse() != null && didResponse.getDid().getIdentifier().equals(did)
                            && didResponse.getDid().getDidType().equals(didType)) {
                        return didResponse.getResponse().getResponseAsString();
                    }
                }
            } else {
                throw new NoDataException("Node [" + Integer.toHexString(address) + "] not found in CDL");
            }

            throw new NoDataException("DID [" + did + "] of type [" + didType + "] for Node [" + Integer.toHexString(address) + "] " +
                    "not found in CDL");
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didValue did (int)
     * @param nodeAddress address defined for the node
     * @return DidResponse object
     * @throws TopologyDataException if the DID cannot be found
     */
    public static DidResponse findDidResponse(final VehicleTopology topology, final int didValue,
                                              final String nodeAddress) throws TopologyDataException {

        return findDidResponse(topology, Integer.toHexString(didValue), getAddressFromString(nodeAddress));
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didValue did (int)
     * @param nodeAddress address defined for the node (as a hex IntString)
     * @return DidResponse object
     * @throws TopologyDataException if the DID cannot be found
     */
    public static DidResponse findDidResponse(final VehicleTopology topology, final int didValue,
                                              final int nodeAddress) throws TopologyDataException {

        return findDidResponse(topology, Integer.toHexString(didValue), nodeAddress);
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didIdentifier did identifier (String)
     * @param nodeAddress address defined for the node (as a hex IntString)
     * @return DidResponse object
     * @throws TopologyDataException if the DID cannot be found
     */
    public static DidResponse findDidResponse(final VehicleTopology topology, final String didIdentifier,
                                              final int nodeAddress) throws TopologyDataException {
            DidResponse didResponse = getDidResponse(topology, didIdentifier, nodeAddress);
            if (didResponse != null) {
                return didResponse;
            }

        throw new NoDataException("DID [" + didIdentifier + "] for Node [" + Integer.toHexString(nodeAddress) + "] not " +
                "found in CDL");
    }

    private static DidResponse getDidResponse(final VehicleTopology topology, final String didIdentifier,
                                        final int nodeAddress) throws NoDataException, DataNotReadException, UnableToReadDataException {
        final NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeAddress,
                topology.getCurrentDidList());

        if (nodeResponse != null) {
            Set<DidResponse> didResponses = nodeResponse.getDidResponses();
            for (DidResponse didResponse : didResponses) {
                // Matching ignores case, so "f188" and "F188" find the same DID.
                if (didResponse.getDid().getIdentifier().toUpperCase().equals(didIdentifier.toUpperCase())) {
                    return didResponse;
                }
            }
        } else {
            throw new NoDataException("Node [" + Integer.toHexString(nodeAddress) + "] not found in CDL");
        }
        // Null means the node exists but holds no such DID; a missing node throws instead, and
        // callers use that difference.
        return null;
    }

    public static int findDidValueFromFlashActionList(final VehicleTopology topology, final String address) throws TopologyDataException{
        return findDidValueFromFlashActionList(topology, getAddressFromString(address));
    }

    public static int findDidValueFromFlashActionList(final VehicleTopology topology, final int address) throws TopologyDataException{
        final List<FlashAction> flashActionList = topology.getFlashActionList();
        if (flashActionList != null) {
            for (FlashAction flashAction : flashActionList) {
                for (Assembly assembly : flashAction.getAssemblies()) {
                    if (address == assembly.getNodeAddress()) {
                       // Only the first software entry of the first matching assembly gives the
                       // DID; an assembly with no software throws IndexOutOfBoundsException.
                       return assembly.getSoftware().get(0).getDidValue();
                    }
                }
            }
        }
        throw new NoDataException("Node [" + Integer.toHexString(address) + "] not found in flash action list");
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param address address defined for the node
     * @return DidResponse as a string
     * @throws NumberFormatException
     * @throws TopologyDataException if the part number cannot be found
     */
    public static String findPartNumber(final VehicleTopology topology, final DidType didType,
                                        final int address)
            throws NumberFormatException, TopologyDataException {

        // CONFIGURATION and SERIAL_NUMBER have their own finders; asking for them as a part number
        // is rejected before any lookup.
        if(!didType.equals(DidType.CONFIGURATION) &&
               !didType.equals(DidType.SERIAL_NUMBER)) {
           return findDidResponse(topology, didType, address);
        } else {
            throw new InvalidInputException("Cannot request configuration or serial number as part number.");
        }
    }

    private static String getResponse(DidResponse findDidResponse) throws NoDataException {
        if(findDidResponse != null && findDidResponse.getResponse() != null){
            return findDidResponse.getResponse().getResponseAsString();
        }
        // This is reached when the response or its message is null.
        throw new NoDataException("No response for " + findDidResponse.getDid().getIdentifier());
    }

    /**
     * Find Assembly Hardware Part Number using the ASSEMBLY DID type, falling back to the ECU_HW_PN DID type.
     * The fallback look-up is only done if the first one finds no data.
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing the assembly hardware part number
     * @throws NumberFormatException
     * @throws TopologyDataException if the part numbers cannot be found
     */
    public static String findAssemblyHwPartNumber(final VehicleTopology topology, final int address)
            throws NumberFormatException, TopologyDataException {

        DidResponse findDidResponse;
        // ASSEMBLY is tried first and ECU_HW_PN only after a NoDataException; other
        // TopologyDataExceptions are passed on without the fallback.
        try {
            findDidResponse = VehicleModelSearchCore.findDidResponse(topology, TopologySet.CURRENT_DID_LIST, address, DidType.ASSEMBLY, null, false);
            return getResponse(findDidResponse);
        } catch (NoDataException e) {
            // The fallback uses the same node and passes null for the DID id, so any ECU_HW_PN DID
            // of the node can answer.
            findDidResponse= VehicleModelSearchCore.findDidResponse(topology, TopologySet.CURRENT_DID_LIST, address, DidType.ECU_HW_PN, null, false);
            return getResponse(findDidResponse);
        }

    }

    /**
     * Find Assembly Hardware Part Number using the ASSEMBLY DID type, falling back to the ECU_HW_PN DID type
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing the assembly hardware part number
     * @throws NumberFormatException
     * @throws TopologyDataException if the part numbers cannot be found
     */
    public static String findAssemblyHwPartNumber(final VehicleTopology topology, final String address)
            throws NumberFormatException, TopologyDataException {

        return findAssemblyHwPartNumber(topology,getAddressFromString(address));
    }

    /**
     * Find the derived assembly part number using the ASSEMBLY DID type and then, if no data is found, perform the
     * same request using the ECU_HW_PN DID type
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing the derived assembly part number
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findDerivedAssemblyPartNumber(final VehicleTopology topology,
                                                       final int address) throws NumberFormatException,
            TopologyDataException {
        DidResponse findDidResponse;
        try {
            // The final true flag and the DERIVED_ASSEMBLY value are passed to both look-ups, so
            // the fallback asks for the same derived value under the ECU_HW_PN type.
            findDidResponse = VehicleModelSearchCore.findDidResponse(topology, TopologySet.CURRENT_DID_LIST,
                    address, DidType.ASSEMBLY, DidValue.DERIVED_ASSEMBLY.getValue(), true);
            return getResponse(findDidResponse);
        } catch (NoDataException e) {
            findDidResponse = VehicleModelSearchCore.findDidResponse(topology, TopologySet.CURRENT_DID_LIST, address,
                    DidType.ECU_HW_PN,
                    DidValue.DERIVED_ASSEMBLY.getValue(), true);
            return getResponse(findDidResponse);
        }
    }

    /**
     * Find the derived assembly part number using the ASSEMBLY DID type and then, if no data is found, perform the
     * same request using the ECU_HW_PN DID type
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing the derived assembly part number
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findDerivedAssemblyPartNumber(final VehicleTopology topology,
                                                       final String address) throws NumberFormatException,
            TopologyDataException {

        return findDerivedAssemblyPartNumber(topology,getAddressFromString(address));
    }

    /**
     * Find the CCPU image downloaded (if any) to Vehicle during processing
     * @param topology vehicle topology (OPL)
     * @return URL of image downloaded to Vehicle otherwise null
     * @throws TopologyDataException
     */
    public static String findCCPUImageURL(final VehicleTopology topology) throws TopologyDataException {

        if (topology != null) {
            // A null topology gives null, but a topology with a null flash action list is not
            // guarded here.
            for(FlashAction fa : topology.getFlashActionList()){
                for(Assembly a : fa.getAssemblies()){
                    for(AssemblySoftware as : a.getSoftware()){
                        // Only software that is both DID 0x8033 and of type IMAGE counts; the
                        // first such entry across all flash actions is returned.
                        if(as.getDidValue() == 0x8033 && as.getType() == SoftwareType.IMAGE){
                            return as.getUrl();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find the int value of the given node address
     * @param address the address of the node as a string
     * @return int value for the provided address
     */
    public static int getAddressFromString(String address) {
        // Input with a "0x" prefix and plain hex digits both parse to the same value, for example
        // "0x7E0" and "7E0" both give 2016; an uppercase "0X" prefix is not stripped.
        int addressNo = 0;
        if (address != null && address.startsWith("0x")) {
            addressNo = Integer.parseInt(address.substring(2), 16);
        } else {
            // A null address reaches Integer.parseInt and throws NumberFormatException.
            addressNo = Integer.parseInt(address, 16);
        }
        return addressNo;
    }

    /**
     * Find a DidResponse
     * @param topology vehicle topology (VM/OPL)
     * @param didType DidType
     * @param address address defined for the node (as a hex IntString)
     * @return DidResponse as a string
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findPartNumber(final VehicleTopology topology, final DidType didType,
                                        final String address)
            throws NumberFormatException, TopologyDataException {

        return findPartNumber(topology, didType, getAddressFromString(address));
    }

    /**
     * Find the configuration data
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing configuration data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findConfiguration(final VehicleTopology topology, final int address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.CONFIGURATION, address);
    }

    /**
     * Find the configuration data
     * @param topology vehicle topology (VM/OPL)
     * @param did string containing the did
     * @param address address defined for the node
     * @return string containing configuration data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findConfiguration(final VehicleTopology topology, final String did, final int address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.CONFIGURATION, did, address);
    }

    /**
     * Find the configuration data
     * @param topology vehicle topology (VM/OPL)
     * @param did string containing the did
     * @param address address defined for the node (as a hex IntString)
     * @return string containing configuration data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findConfiguration(final VehicleTopology topology, final String did, final String address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.CONFIGURATION, did, getAddressFromString(address));
    }

    /**
     * Find the serial number data
     * @param topology vehicle topology (VM/OPL)
     * @param address address defined for the node
     * @return string containing serial number data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findSerialNumber(final VehicleTopology topology, final int address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.SERIAL_NUMBER, address);
    }

    /**
     * Find the serial number data
     * @param topology vehicle topology (VM/OPL)
     * @param did string containing the did
     * @param address address defined for the node
     * @return string containing serial number data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findSerialNumber(final VehicleTopology topology, final String did, final int address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.SERIAL_NUMBER, did, address);
    }

    /**
     * Find the serial number data
     * @param topology vehicle topology (VM/OPL)
     * @param did string containing the did
     * @param address address defined for the node (as a hex IntString)
     * @return string containing serial number data
     * @throws NumberFormatException
     * @throws TopologyDataException
     */
    public static String findSerialNumber(final VehicleTopology topology, final String did, final String address)
            throws NumberFormatException, TopologyDataException {

        return findDidResponse(topology, DidType.SERIAL_NUMBER, did, getAddressFromString(address));
    }

    /**
     * Resolves the networks of a node. If the node's physical network name maps to a known NetworkType
     * that is not already among the node's networks, only that type is returned; otherwise the node's
     * networks are returned. The returned set is unmodifiable.
     */
    public static Set<NetworkType> resolveNetworks(Node node) {
        // A LinkedHashSet keeps the node's network order in the result.
        Set<NetworkType> networkTypes = new LinkedHashSet<>();
        if (node.getPhysicalNetworkName() != null) {
            NetworkType fromPhysical = NetworkType.fromMdxKey(node.getPhysicalNetworkName());
            // A physical network that maps to a known type and is not yet listed replaces the
            // node's whole network set, and only that type is returned.
            if (fromPhysical != NetworkType.UNKNOWN && (node.getNetworks() == null || !node.getNetworks().contains(fromPhysical))) {
                networkTypes.add(fromPhysical);
                return Collections.unmodifiableSet(networkTypes);
            }
        }
        if (node.getNetworks() != null) {
            networkTypes.addAll(node.getNetworks());
        }
        return Collections.unmodifiableSet(networkTypes);
    }

    /**
     * Creates a copy of a node
     *
     * @param srcNode The node to be copied
     * @param copyNetworkTypes whether or not to copy the network types from the source node to new node
     * @return A deep copy of the source node
     */
    public static Node copyNode(final Node srcNode, final boolean copyNetworkTypes) {
        SpecificationCategory vSpecificationCategory = null;
        if (srcNode.getSpecificationCat() != null) {
            vSpecificationCategory = SpecificationCategory.valueOf(srcNode.getSpecificationCat().name());
        }
        String vNodeName = srcNode.getName();
        int vNodeAddress = srcNode.getAddress();
        GatewayType vGateway = srcNode.getGatewayType();
        Set<NetworkType> vNetworkTypes = new HashSet<NetworkType>();
        int vGatewayNodeId = srcNode.getGatewayNodeId();
        String vPhysicalNetworkName = srcNode.getPhysicalNetworkName();
        if (copyNetworkTypes) {
            // A null network set on the source throws here when copyNetworkTypes is true.
            vNetworkTypes.addAll(srcNode.getNetworks());
        }
        Date vDate = null;
        if (srcNode.getDate() != null) {
            vDate = new Date(srcNode.getDate().getTime());
        }
        Date vStateChangedDate = null;
        if (srcNode.getStateChangeDate() != null) {
            vStateChangedDate = new Date(srcNode.getStateChangeDate().getTime());
        }

        NodeImpl vNode;

        // Both branches build the same node; a gateway id of 0 is passed on as 0.
        if (vGatewayNodeId != 0) {
            vNode = new NodeImpl(vSpecificationCategory, vNodeName, vNodeAddress, vGateway, vPhysicalNetworkName, vNetworkTypes, vStateChangedDate,
                vDate, vGatewayNodeId);
        } else {
            vNode = new NodeImpl(vSpecificationCategory, vNodeName, vNodeAddress, vGateway, vPhysicalNetworkName, vNetworkTypes, vStateChangedDate,
                vDate, 0);
        }

        return vNode;

    }

    /**
     * Creates a copy of a node
     *
     * @param srcNode The node to be copied
     * @param requiredNetwork The network to add to the new node
     * @return A deep copy of the source node
     */
    public static Node copyNodeForNetwork(final Node srcNode, final NetworkType requiredNetwork) {
        SpecificationCategory vSpecificationCategory = null;
        if (srcNode.getSpecificationCat() != null) {
            vSpecificationCategory = SpecificationCategory.valueOf(srcNode.getSpecificationCat().name());
        }
        String vNodeName = srcNode.getName();
        int vNodeAddress = srcNode.getAddress();
        GatewayType vGateway = srcNode.getGatewayType();
        Set<NetworkType> vNetworkTypes = new HashSet<NetworkType>();
        String vPhysicalNetworkName = srcNode.getPhysicalNetworkName();
        // At most one network is copied, and only if the source already has it; otherwise the copy
        // has no networks.
        for (NetworkType networkType : srcNode.getNetworks()) {
            if (requiredNetwork.equals(networkType)) {
                vNetworkTypes.add(networkType);
                break;
            }
        }
        Date vDate = null;
        if (srcNode.getDate() != null) {
            vDate = new Date(srcNode.getDate().getTime());
        }
        Date vStateChangedDate = null;
        if (srcNode.getStateChangeDate() != null) {
            vStateChangedDate = new Date(srcNode.getStateChangeDate().getTime());
        }

        // The copy always gets gateway node id 0, whatever the source had.
        return new NodeImpl(vSpecificationCategory, vNodeName, vNodeAddress, vGateway, vPhysicalNetworkName, vNetworkTypes, vStateChangedDate,
            vDate, 0);
    }

    /**
     * Creates a DidResponse based on a DidResponse, using the specified string as the response.
     *
     * @param response
     *            String response to be contained within the DidResponse created
     * @param didResponse
     *            The DID response to be copied
     * @param state
     *            The response status
     * @return A copy of the DID response with the updated response
     */
    public static DidResponse copyDidResponse(final String response, final DidResponse didResponse, final ResponseStateType state) {
        return copyDidResponse(response, didResponse.getDid(), state);
    }

    /**
     * Builds a DidResponse based on a Did and a supplied response String
     *
     * @param response String response to be contained within the DidResponse created
     * @param did The DID to be used
     * @param state The response status
     * @return A copy of the DID response with the updated response
     */
    public static DidResponse copyDidResponse(final String response, final Did did, final ResponseStateType state) {
        DidImpl vDid = new DidImpl(did.isConfig(), did.getIdentifier(), did.getDidType());
        DidResponseMessage vDidResponseMessage = null;
        // A blank response gives a DidResponse with no message, though the state is still set to
        // the given value.
        if (!ValidationUtils.isBlank(response)) {
            switch (did.getDidType()) {
                case CONFIGURATION:
                    vDidResponseMessage = new ConfigurationImpl(response);
                    break;
                case SERIAL_NUMBER:
                    vDidResponseMessage = new SerialNumberImpl(response);
                    break;
                // Every DID type apart from CONFIGURATION and SERIAL_NUMBER is stored as a part
                // number.
                default:
                    vDidResponseMessage = new PartNumberImpl(response);
            }
        }
        DidResponseImpl didResponseNew = new DidResponseImpl(vDid, vDidResponseMessage);
        didResponseNew.setState(state);
        return didResponseNew;
    }

    /**
     * Finds the flash action for a node
     *
     * @param topology
     *            VM/OPL
     * @param nodeAddress
     *            Address defined for the node
     * @return FlashAction object, if found otherwise null
     */
    public static FlashAction findFlashActionForNode(final VehicleTopology topology, final String nodeAddress) {

        try {
            final List<FlashAction> flashActionList = topology.getFlashActionList();
            for (FlashAction flashAction : flashActionList) {
                final List<Assembly> assemblies = flashAction.getAssemblies();
                for (Assembly assembly : assemblies) {
                    // The node is matched by the assembly's hex string, so the format of
                    // nodeAddress must match getNodeAddressAsHex exactly.
                    if (nodeAddress.equals(assembly.getNodeAddressAsHex())) {
                        return flashAction;
                    }
                }
            }
        } catch (TopologyDataException e) {
            return null;
        }

        return null;
    }

    /**
     * Method to check whether {@link Vehicle} {@link VehicleTopology} has been modified or not
     * @param vehicle
     * @return true is {@link Vehicle} {@link VehicleTopology} has been modified
     *         otherwise false.
     * @throws TopologyDataException
     */
    public static boolean cDLHasBeenModified(Vehicle vehicle) throws TopologyDataException {
        return nodeResponsesHaveBeenModified(vehicle.getTopology().getCurrentDidList());
    }
    
    /**
     * Gateway children are searched recursively, so a change at any depth makes the whole CDL
     * count as modified.
     */
    private static <T extends NodeResponse> boolean nodeResponsesHaveBeenModified(Set<T> nodeResponses) {
        for (NodeResponse nodeResponse : nodeResponses) {
            if (didHasBeenModified(nodeResponse)) {
                return true;
            }
            if (nodeResponse.hasGatewayChildren() && 
                    nodeResponsesHaveBeenModified(nodeResponse.getGatewayChildren())) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean didHasBeenModified(final NodeResponse nodeResponse) {
        Set<DidResponse> didResponses = nodeResponse.getDidResponses();
        for (DidResponse didResponse : didResponses) {
            DidResponseMessage response = didResponse.getResponse();
            if (response != null && response.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the nodes and DIDs of the ODL into the CDL of the given topology.
     * 
     * @param vehicleTopology
     * @throws NoDataException
     * @throws DataNotReadException
     * @throws UnableToReadDataException
     */
    public static void updateVehicleTopologyCdl(VehicleTopology vehicleTopology) throws NoDataException, DataNotReadException, UnableToReadDataException {
        Set<NodeResponse> cdl = vehicleTopology.getCurrentDidList();
        Set<NodeRequest> odl = vehicleTopology.getOptimisedDidList();
        Set<NodeResponse> updatedCurrentDidList = getUpdatedCurrentDidList(cdl, odl);
        
        ((VehicleTopologyImpl) vehicleTopology).setCurrentDidList(vehicleTopology.getCDLReadState(), updatedCurrentDidList);
        
    }

    /**
     * Creates a new CDL with node and did responses taken from ODL
     *
     * @param cdl current did list.
     * @param odl optimized did list.
     * @return Updated CDL
     */
    public static Set<NodeResponse> getUpdatedCurrentDidList(Set<NodeResponse> cdl, Set<NodeRequest> odl) {
        // New nodes go into a copy of the set, but DIDs for nodes that already exist are added to
        // those node objects in place, so the given CDL's nodes change as well.
        Set<NodeResponse> modifiableCdl = new HashSet<NodeResponse>(cdl);
        for (NodeRequest nodeRequest : odl) {
            // Nodes are matched in the original CDL, so a node added earlier in this loop is never
            // matched again.
            NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeRequest.getNode()
                    .getAddress(), cdl);
            if (nodeResponse == null) {
                nodeResponse = getNodeResponseFromNodeRequest(nodeRequest);
                modifiableCdl.add(nodeResponse);
            } else {
                addDidResponsesToNodeResponse(nodeRequest, nodeResponse);
            }
            if (nodeRequest.hasGatewayChildren()) {
                // For a node that is new here, these are the gateway children of the response just
                // built, and they are filled in the same way.
                processNodeRequestGatewayNodes(nodeRequest.getGatewayChildren(),
                        nodeResponse.getGatewayChildren());
            }
        }
        return modifiableCdl;
    }

    private static void processNodeRequestGatewayNodes(Set<NodeRequestImpl> odl, Set<NodeResponseImpl> cdl) {
        for (NodeRequest nodeRequest : odl) {
            NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeRequest.getNode()
                    .getAddress(), cdl);
            if (nodeResponse == null) {
                nodeResponse = getNodeResponseFromNodeRequest(nodeRequest);
                cdl.add((NodeResponseImpl)nodeResponse);
            } else {
                addDidResponsesToNodeResponse(nodeRequest, nodeResponse);
            }
            if (nodeRequest.hasGatewayChildren()) {
                processNodeRequestGatewayNodes(nodeRequest.getGatewayChildren(),
                        nodeResponse.getGatewayChildren());
            }
        }
    }

    public static Set<NodeRequest> getUpdatedODL(Set<NodeResponse> cdl, Set<NodeRequest> odl) {
        // This mirrors getUpdatedCurrentDidList in the other direction: the set is copied, but
        // existing node requests gain DID requests in place.
        Set<NodeRequest> modifiableOdl = new HashSet<NodeRequest>(odl);
        for (NodeResponse nodeResponse : cdl) {
            NodeRequest nodeRequest = VehicleModelSearchCore.findNodeRequest(nodeResponse.getNode()
                    .getAddress(), odl);
            if (nodeRequest == null) {
                nodeRequest = getNodeRequestFromNodeResponse(nodeResponse);
                modifiableOdl.add(nodeRequest);
            } else {
                addDidRequestsToNodeRequest(nodeRequest, nodeResponse);
            }
            if (nodeResponse.hasGatewayChildren()) {
                processNodeResponseGatewayNodes(nodeRequest.getGatewayChildren(),
                        nodeResponse.getGatewayChildren());
            }
        }
        return modifiableOdl;
    }

    private static void processNodeResponseGatewayNodes(Set<NodeRequestImpl> odl, Set<NodeResponseImpl> cdl) {
        for (NodeResponse nodeResponse : cdl) {
            NodeRequest nodeRequest = VehicleModelSearchCore.findNodeRequest(nodeResponse.getNode()
                    .getAddress(), odl);
            if (nodeRequest == null) {
                nodeRequest = getNodeRequestFromNodeResponse(nodeResponse);
                odl.add((NodeRequestImpl)nodeRequest);
            } else {
                addDidRequestsToNodeRequest(nodeRequest, nodeResponse);
            }
            if (nodeResponse.hasGatewayChildren()) {
                processNodeResponseGatewayNodes(nodeRequest.getGatewayChildren(),
                        nodeResponse.getGatewayChildren());
            }
        }
    }

	/**
	 * Method to verify existence of DidRequest in NodeResponse and returns
	 * DidResponse if available.
	 *
	 * @param nodeResponse
	 *            NodeResponse containing DidResponses.
	 * @param didRequest
	 *            DidRequest to be verified.
	 * @return DidResponse available within nodeResponse i.e. nodeResponse's
	 *         list of DidResponse containing DidRequest.
	 */
    public static DidResponse isDidRequestInNodeResponse(final NodeResponse nodeResponse, final DidRequest didRequest) {
        for(DidResponse didResponse : nodeResponse.getDidResponses()){
            if(compareDidRequestToDidResponse(didRequest, didResponse)){
                return didResponse;
            }
        }
        return null;
    }

    /**
     * Method to verify existence of DidResponse in NodeRequest and returns
     * DidRequest if available.
     *
     * @param nodeRequest NodeRequest containing DidRequest.
     * @param didResponse DidResponse to be verified.
     * @return DidRequest available within nodeRequest.
     */
    public static DidRequest isDidResponseInNodeRequest(final NodeRequest nodeRequest, final DidResponse didResponse) {
        for(DidRequest didRequest : nodeRequest.getDidRequests()){
            if(compareDidRequestToDidResponse(didRequest, didResponse)){
                return didRequest;
            }
        }
        return null;
    }

    /**
     * Creates a NodeRequest based on the NodeResponse from @param nodeResponse
     *
     * @param nodeResponse
     *            NodeResponse containing the details to be created as a NodeRequest object.
     * @return NodeRequest object created using node response.
     */
    private static NodeRequest getNodeRequestFromNodeResponse(final NodeResponse nodeResponse) {
        Node node = nodeResponse.getNode();
        NodeRequestImpl nodeRequest = new NodeRequestImpl(node);
        addDidRequestsToNodeRequest(nodeRequest, nodeResponse);
        return nodeRequest;
    }

    /**
     * Add DidRequests to NodeRequest @param nodeRequest using DidResponses from
     * NodeResponse @param nodeResponse if not available already.
     *
     * @param nodeRequest
     *            NodeRequest to contain the DidRequests.
     *
     * @param nodeResponse
     *            NodeResponse containing DidResponse. DidRequests will be
     *            created based on this.
     */
    private static void addDidRequestsToNodeRequest(NodeRequest nodeRequest, NodeResponse nodeResponse) {
        for(DidResponse didResponse : nodeResponse.getDidResponses()) {
            if(isDidResponseInNodeRequest(nodeRequest, didResponse) == null) {
                ((NodeRequestImpl)nodeRequest).addDidRequest(getDidRequestFromDidResponse(didResponse));
            }
        }
    }

    /**
     * Creates a DidRequest from DidResponse @param didResponse
     *
     * @param didResponse
     *            DidResponse to be converted to DidRequest.
     * @return DidRequest object created using didResponse.
     */
    private static DidRequest getDidRequestFromDidResponse(DidResponse didResponse) {
        Did did = didResponse.getDid();
        // A request built from a response has format UNKNOWN and -1 in place of a real value.
        return new DidRequestImpl(did, DidFormatType.UNKNOWN, -1);
    }


    /**
     * Creates a NodeResponse from NodeRequest @param nodeRequest.
     *
     * @param nodeRequest
     *            NodeRequest containing the Node details to be converted to
     *            NodeResponse.
     *
     * @return NodeResponse object created using nodeRequest.
     */
    private static NodeResponseImpl getNodeResponseFromNodeRequest(final NodeRequest nodeRequest) {
        Node node = nodeRequest.getNode();
        NodeResponseImpl nodeResponse = new NodeResponseImpl(node);
        addDidResponsesToNodeResponse(nodeRequest, nodeResponse);
        return nodeResponse;
    }

    /**
     * Add DidResponses to NodeResponse @param nodeResponse from DidRequests
     * within NodeRequest @param nodeRequest if not available already.
     *
     * @param nodeRequest
     *            NodeRequest containing DidRequests.
     *
     * @param nodeResponse
     *            NodeResponse to be updated with DidResponses.
     */
    private static void addDidResponsesToNodeResponse(NodeRequest nodeRequest, NodeResponse nodeResponse) {
        for(DidRequest didRequest : nodeRequest.getDidRequests()) {
            if(isDidRequestInNodeResponse(nodeResponse, didRequest) == null) {
                ((NodeResponseImpl)nodeResponse).addDidResponse(getDidResponseFromDidRequest(didRequest));
            }
        }
    }

    /**
     * Creates a DidResponse from DidRequest @param didRequest
     *
     * @param didRequest
     *            DidRequest to be converted to DidResponse.
     *
     * @return DidResponse object created using DidRequest.
     */
    public static DidResponse getDidResponseFromDidRequest(DidRequest didRequest) {
        Did did = didRequest.getDid();
        // The new response shares the request's Did and has no message or set state.
        return new DidResponseImpl(did);
    }




    /**
     * Compares DidRequest with DidResponse using did identifier.
     *
     * @param didRequest
     *            DidRequest to compare.
     *
     * @param didResponse
     *            DidResponse to extract did to compare.
     * @return true if DidRequest did and DidResponse did are same, else false.
     */
    private static boolean compareDidRequestToDidResponse(final DidRequest didRequest, final DidResponse didResponse) {
        // Only the identifier is compared, with exact case; the DID type is not part of the match.
        if(didRequest.getDid().getIdentifier().equals(didResponse.getDid().getIdentifier())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Method to verify NodeRequest existence in Cdl.
     *
     * @param cdl
     *            a set of NodeResponse
     * @param nodeRequest
     *            a NodeRequest to verify
     * @return if NodeRequest available in cdl, returns the corresponding
     *         NodeResponse else null
     **/
    public static NodeResponse isNodeRequestInCdl(final Set<NodeResponse> cdl, final NodeRequest nodeRequest) {
        return VehicleModelSearchCore.findNodeResponse(nodeRequest.getNode().getAddress(), cdl);
    }

    /**
     * Method to verify NodeResponse existence in Odl.
     *
     * @param odl
     *            a set of NodeRequest
     * @param nodeResponse
     *            a NodeResponse to verify
     * @return if NodeResponse available in Odl, returns the corresponding
     *         NodeRequest else null
     **/
    public static NodeRequest isNodeRequestInOdl(final Set<NodeRequest> odl, final NodeResponse nodeResponse) {
        return VehicleModelSearchCore.findNodeRequest(nodeResponse.getNode().getAddress(), odl);
    }

    /**
     *
     * @param vt vehicle topology to be cloned.
     * @return Clone of @param vt
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneTopology(T vt) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The copy goes through Java serialization, so every object reached from vt must be
        // Serializable or writeObject throws NotSerializableException.
        new ObjectOutputStream(buf).writeObject(vt);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
        return (T) in.readObject();
    }

    /**
     * Used for EU4 where only one {@link Assembly} for {@link FlashAction} is available.
     * In case of EU5, it will return the {@link Assembly} defined within {@link FlashAction} with {@link Assembly} target node.
     *
     * @param flashAction {@link FlashAction}
     * @return {@link Assembly} instance, or null if none matches the target node.
     */
    public static Assembly getLatestAssembly(FlashAction flashAction) {
        final List<Assembly> assemblies = flashAction.getAssemblies();
        // A single assembly is returned without checking the target node.
        if (assemblies.size() == 1) {
            return assemblies.get(0);
        }

        // Outside EU5 the target stays 0, so with several assemblies only one at node address 0
        // can match.
        int targetNode = 0;
        if (flashAction instanceof EU5FlashActionImpl) {
            EU5FlashActionImpl eu5FlashAction = (EU5FlashActionImpl) flashAction;
            targetNode = eu5FlashAction.getTargetNode();
        }

        for (Assembly assembly : assemblies) {
            if (assembly.getNodeAddress() == targetNode) {
                return assembly;
            }
        }

        return null;
    }

    /**
     * Get Warnings from the VehicleTopology retrieved from the Vehicle
     * @param vehicle object
     * @return List containing warnings
     * @throws TopologyDataException if there is an error retrieving data from the Vehicle
     */
    public static List<Warning> getWarnings(final Vehicle vehicle) throws TopologyDataException {
        return vehicle.getTopology().getWarningList();
    }

    /**
     * Get Warnings from a specific VehicleTopology location
     * @param vehicle object
     * @param topologyLocation VehicleTopology location (GIVIS_CURRENT_DID_LIST, VEHICLE_READ, GIVIS_AVAILABLE)
     * @return List containing warnings
     * @throws TopologyDataException if there is an error retrieving data from the Vehicle
     */
    public static List<Warning> getWarnings(final Vehicle vehicle, final String topologyLocation) throws TopologyDataException {
        List<Warning> warnings = null;
        // Only the six names checked below are accepted; blank or unknown locations are rejected
        // before any topology is read.
        if (StringUtils.isBlank(topologyLocation) || !isValidTopologyLocation(topologyLocation)) {
            throw new InvalidInputException("Unsupported topology location " + topologyLocation);
        }
        final VehicleTopology vehicleTopology = getVehicleTopology(vehicle, topologyLocation);
        warnings = vehicleTopology.getWarningList();

        return warnings;
    }
    
    private static boolean isValidTopologyLocation(String topologyLocation) {
        boolean valid = false;
        switch (topologyLocation) {
        case "GIVIS_CURRENT_DID_LIST":
        case "GIVIS_OPT_DID_LIST":
        case "GIVIS_AVAILABLE":
        case "VEHICLE_READ":
        case "GIVIS_RESTORE_AVAILABLE":
        case "GIVIS_RESTORE":
            valid = true;
            break;
        }
        return valid;
    }

    private static VehicleTopology getVehicleTopology(final Vehicle vehicle, final String topologyLocation) throws TopologyDataException {
        VehicleTopology vehicleTopology;
        // Both restore locations read the restore topology; every other valid location uses the
        // main topology.
        if ("GIVIS_RESTORE_AVAILABLE".equals(topologyLocation) || "GIVIS_RESTORE".equals(topologyLocation)) {
            vehicleTopology = vehicle.getRestoreTopology();
        } else {
            vehicleTopology = vehicle.getTopology();
        }
        return vehicleTopology;
    }

    /**
     * Get a list of all the AssemblySoftware matching the given node and softwareType to the corresponding
     * VehicleTopology
     * @param vehicle object
     * @param topologyLocation VehicleTopology location (GIVIS_CURRENT_DID_LIST, VEHICLE_READ, GIVIS_AVAILABLE)
     * @param nodeAddress node address in hex format
     * @param softwareType Software type (e.g. PRIMARY_BOOTLOADER, IMAGE, SECONDARY_BOOTLOADER)
     * @return List of AssemblySoftware matching the given criteria
     * @throws TopologyDataException if there is an error retrieving data from the VehicleTopology
     */
    public static List<AssemblySoftware> findAssemblySoftware(final Vehicle vehicle, final String topologyLocation,
                         final String nodeAddress, final SoftwareType softwareType) throws TopologyDataException {

        final List<AssemblySoftware> assemblySoftwareList = new ArrayList<AssemblySoftware>();

        final VehicleTopology vehicleTopology = getVehicleTopology(vehicle, topologyLocation);

        final List<FlashAction> flashActionList = vehicleTopology.getFlashActionList();
        for (final FlashAction flashAction : flashActionList) {
            for (final Assembly assembly : flashAction.getAssemblies()) {
                // The hex address must match getNodeAddressAsHex exactly; no "0x" stripping or
                // case folding is done.
                if (nodeAddress.equals(assembly.getNodeAddressAsHex())) {
                    for (final AssemblySoftware assemblySoftware : assembly.getSoftware()) {
                        if (softwareType.equals(assemblySoftware.getType())) {
                            assemblySoftwareList.add(assemblySoftware);
                        }
                        if (assemblySoftware.getSupportingSoftware() != null) {
                            for (final AssemblySoftware supportingSoftware : assemblySoftware.getSupportingSoftware()) {
                                if (softwareType.equals(supportingSoftware.getType())) {
                                    assemblySoftwareList.add(supportingSoftware);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sorting by flash sequence is done only when the first match is EU5 software; the casts
        // below assume the rest are too.
        if (assemblySoftwareList.size() > 0 && assemblySoftwareList.get(0) instanceof EU5AssemblySoftwareImpl) {
            Collections.sort(assemblySoftwareList, new Comparator<AssemblySoftware>() {
                public int compare(AssemblySoftware as1, AssemblySoftware as2) {
                    final EU5AssemblySoftwareImpl eu5AS1 = (EU5AssemblySoftwareImpl) as1;
                    final EU5AssemblySoftwareImpl eu5AS2 = (EU5AssemblySoftwareImpl) as2;
                    if (eu5AS1.getFlashSequence() != null && eu5AS2.getFlashSequence() != null) {
                        return eu5AS1.compareTo(eu5AS2);
                    } else if (eu5AS1.getFlashSequence() != null && eu5AS2.getFlashSequence() == null) {
                        return 0;
                    } else {
                        return 1;
                    }
                };
            });
        }
        return assemblySoftwareList;
    }

    /**
     * Get a list of all the DidResponse matching the given node and DidType to the corresponding
     * VehicleTopology.
     * This list of DidResponse will be sorted into DID number order.
     * @param vehicle object
     * @param topologyLocation VehicleTopology location (GIVIS_CURRENT_DID_LIST, VEHICLE_READ, GIVIS_AVAILABLE)
     * @param nodeAddress node address in hex format
     * @param didType software type (e.g. ASSEMBLY, SOFTWARE, CONFIGURATION)
     * @return List of DidResponse matching the given criteria
     * @throws TopologyDataException if there is an error retrieving data from the VehicleTopology
     */
    public static List<DidResponse> findDidResponses(final Vehicle vehicle, final String topologyLocation,
                                                     final String nodeAddress, final DidType didType) throws TopologyDataException {

        final List<DidResponse> didResponseList = new ArrayList<DidResponse>();

        final VehicleTopology vehicleTopology = getVehicleTopology(vehicle, topologyLocation);

        final NodeResponse nodeResponse = findNodeResponse(vehicleTopology, nodeAddress);

        for (final DidResponse didResponse : nodeResponse.getDidResponses()) {
            if (didType.equals(didResponse.getDid().getDidType())) {
                // CONFIGURATION DIDs with no response are left out; DIDs of all other types are
                // kept even when empty.
                if (didResponse.getResponse() != null || !didType.equals(DidType.CONFIGURATION)) {
                    didResponseList.add(didResponse);
                }
            }
        }

        Collections.sort(didResponseList,
            new Comparator<DidResponse>() {
                public int compare(DidResponse didResponse1, DidResponse didResponse2) {
                    // Identifiers are compared as strings with case, so "F1a0" and "F1A0" do not
                    // sort together.
                    return didResponse1.getDid().getIdentifier().compareTo(didResponse2.getDid().getIdentifier());
                };
            });


        return didResponseList;
    }

    public static List<AssemblySoftware> getAllAssemblySoftware(List<FlashAction> flashActionList) {
        // Passing -1 means every node matches, so no real node address can be -1.
        return getAssemblySoftwareForNode(flashActionList, -1);
    }

    public static List<AssemblySoftware> getAssemblySoftwareForNode(List<FlashAction> flashActionList, int nodeAddress) {
        List<AssemblySoftware> software = new ArrayList<AssemblySoftware>();

        for (FlashAction flashAction : flashActionList) {
            for (Assembly assembly : flashAction.getAssemblies()) {
                if (nodeAddress == assembly.getNodeAddress() || nodeAddress == -1) {
                    for (AssemblySoftware assemblySW : assembly.getSoftware()) {
                        // IMAGE and APPLICATION entries are skipped along with their supporting
                        // software; supporting software of other entries is added whatever its
                        // type.
                        if (!(assemblySW.getType() == SoftwareType.IMAGE || assemblySW.getType() ==
                                SoftwareType.APPLICATION)) {
                            software.add(assemblySW);
                            if (assemblySW.getSupportingSoftware() != null) {
                                software.addAll(assemblySW.getSupportingSoftware());
                            }
                        }
                    }
                }
            }
        }

        return software;
    }
	
	/**
	 * Search {@link VehicleTopology} {@link FlashAction} for action conditions and return the name of the
	 * condition type of the first condition found.
	 * 
	 * @param topology Vehicle topology where to search the condition.
	 * @param nodeAddress Node address where the Condition is registered.
	 * @return name of the condition type, or null if none is found
	 * @deprecated {@link VehicleTopologyUtilities#getConditionInfo(VehicleTopology, String)} provides more data
	 */
    @Deprecated
    public static String checkHasActionConditionType(VehicleTopology topology, String nodeAddress) {
		int node = getAddressFromString(nodeAddress);
		try {
		    List<FlashAction> flashActionList = topology.getFlashActionList();
			for (FlashAction fa : flashActionList) {
				for (Assembly assembly : fa.getAssemblies()) {
					// Assemblies of other nodes, or those with no condition, are skipped; an
					// assembly with only additional conditions returns nothing here, unlike
					// getConditionInfo.
					if (assembly.getNodeAddress() != node || assembly.getHasActionCondition()== null) continue;
					Condition condition = assembly.getHasActionCondition().getFirstCondition();
					if(condition != null){
						return condition.getConditionType().name();
					}
				}// End of looping on assemblies
			}// End of looping on flashactions.
		} catch (TopologyDataException e) {
		    return null;
		}
		
		return null;
	}
    
    public static Map<String, String> getConditionInfo(VehicleTopology topology, String nodeAddress) {
        Map<String, String> map = new HashMap<String, String>();
        int node = getAddressFromString(nodeAddress);
        try {
            if (topology.getFlashActionList() != null) {
                Condition condition = null;
                for (FlashAction flashAction : topology.getFlashActionList()) {
                    // The first flash action that gives a condition wins; later ones are not
                    // searched.
                    condition = findConditionFromAssemblies(flashAction.getAssemblies(), node);
                    if (condition != null) {
                        break;
                    }
                }
                // With a flash action list but no condition this gives an empty map; the map below
                // is returned only when the list is null or an error occurs.
                return getMapWithConditionInfo(condition);
            }    
        } catch (TopologyDataException e) { //NOSONAR
            LOGGER.debug("Error getting flash actions", e);
        }
        
        return map;
    } 
    
    private static Condition findConditionFromAssemblies(List<Assembly> assemblies, int node) {
        Condition condition = null;
        if(assemblies != null) {
            for (Assembly assembly : assemblies) {
                condition = findConditionFromAssembly(assembly, node);
                if (condition != null) {
                    return condition;
                }
            }
        }
        return null;
    }
    
    private static Condition findConditionFromAssembly(Assembly assembly, int node) {
        if (assembly.getNodeAddress() != node || assembly.getHasActionCondition()== null) { 
            return null; 
        }
        // The first condition is preferred; the first additional condition is used only when it is
        // missing.
        if(assembly.getHasActionCondition().getFirstCondition() != null) {
            return assembly.getHasActionCondition().getFirstCondition();
        } else {
            List<AdditionalCondition> additionalConditions = assembly.getHasActionCondition().getAdditionalConditions();
            if(additionalConditions != null && additionalConditions.size() > 0) {
                return additionalConditions.get(0).getCondition();
            }
        }
        return null;
    }
    
    private static Map<String, String> getMapWithConditionInfo(Condition condition) {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        if(condition != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("CONDITION_TYPE = {}", condition.getConditionType().name());
                LOGGER.debug("CONDITION_ID = {}", condition.getQuestionId());
            }
            // The condition type name is the key of the question id, and "TEXT" holds the question
            // text; the LinkedHashMap keeps that order.
            map.put(condition.getConditionType().name(), condition.getQuestionId());
            map.put("TEXT", condition.getQuestionText());
        }
        return map;
    }

    /**
	 * Get the assembly details for a given node address
	 *
	 * @param topology the vehicle topology
	 * @param nodeAddress the assembly node address
	 * @return The assembly
	 */
    public static Assembly getAssembly(final VehicleTopology topology, final String nodeAddress) {

        try {
            List<FlashAction> flashActionList = topology.getFlashActionList();
            for (FlashAction flashAction : flashActionList) {
                for(final Assembly assembly : flashAction.getAssemblies()) {
                    // The address is parsed again for each assembly; a bad address throws
                    // NumberFormatException, which this catch does not handle.
                    if(getAddressFromString(nodeAddress) == assembly.getNodeAddress()) {
                        return assembly;
                    }
                }
            }
        }catch(TopologyDataException e) {
            return null;
        }
        return null;
	}
	
    /**
     * Get a DID value from the Vehicle (and fail gracefully if it does not exist on the Vehicle)
     * @param topology VehicleTopology
     * @param nodeAddress Node address as a hex string
     * @param didAddress DID address as a hex string
     * @return the DID value within the Vehicle 
     */
    public static String getVehicleDidValueFromVM(VehicleTopology topology, String nodeAddress, String didAddress, long didLength) {
        try {
            DidResponseMessage didResponseMessage = VehicleModelSearchCore.findDidResponseMessage(topology,
                    TopologySet.CURRENT_DID_LIST, nodeAddress, null, didAddress);
            return didResponseMessage.getResponseAsString();
        } catch (TopologyDataException e) {
            // This Did does not exist on the Vehicle (or there may have been problems reading it from the Vehicle)
        	StringBuilder stringBuilder = new StringBuilder(); 
            // A missing DID is given as didLength zero bytes in hex, two "0" characters per byte;
            // for example a length of 3 gives "000000".
            for(int i=0; i<didLength; i++) {
            	stringBuilder.append("00"); 
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Set the DID value within the Vehicle
     * @param topology VehicleTopology
     * @param nodeAddress Node address as a hex string
     * @param didAddress DID address as a hex string
     * @param didValue DID value as a hex string
     * @throws TopologyDataException
     */
    public static void setVehicleDidValueInVM(VehicleTopology topology, String nodeAddress, String didAddress,
            long didLength, String didValue, DidType didType) throws TopologyDataException {
        if (didValue.length() == 0) {
            throw new InvalidInputException("Provided DID value is empty");
        }
        // The value must be hex with two characters per byte; for example didLength 4 needs
        // exactly 8 characters.
        if (didValue.length() % 2 != 0 || didValue.length()/2 != didLength) {
            throw new InvalidInputException("Provided DID value does not match provided DID length");
        }
        try {
            DidResponse didResponse = VehicleModelSearchCore.findDidResponse(topology,
                    TopologySet.CURRENT_DID_LIST, nodeAddress, null, didAddress);
            DidResponseMessage didResponseMessage = didResponse.getResponse();
            // An empty DidResponse gets a new message of the given type; an existing message is
            // cast to the class that matches didType, so the stored message must already be that
            // class.
            if (didResponseMessage == null) {
                DidResponseMessage newDidResponseMessage = getNewDidResponseMessage(didType, didValue);
                ((DidResponseImpl) didResponse).setDidResponseMessage(newDidResponseMessage);
            } else if (DidType.CONFIGURATION.equals(didType)) {
                ((ConfigurationImpl) didResponseMessage).setConfiguration(didValue);
            } else if (DidType.SERIAL_NUMBER.equals(didType)) {
                ((SerialNumberImpl) didResponseMessage).setSerialNumber(didValue);
            } else {
                ((PartNumberImpl) didResponseMessage).setPartNumber(didValue);
            }
            ((DidResponseImpl) didResponse).setState(ResponseStateType.GOOD);
        } catch (TopologyDataException e) {
            // This did does not exist on the vehicle, add it
            NodeResponseImpl nodeResponse = (NodeResponseImpl)VehicleModelSearchCore.findNodeResponse(topology,
                    TopologySet.CURRENT_DID_LIST, nodeAddress);
            boolean isConfig = DidType.CONFIGURATION.equals(didType);
            DidResponseMessage didResponseMessage = getNewDidResponseMessage(didType, didValue);
            DidImpl did = new DidImpl(isConfig, didAddress, didType);
            DidResponseImpl didResponse = new DidResponseImpl(did, didResponseMessage);
            didResponse.setState(ResponseStateType.GOOD);
            nodeResponse.addDidResponse(didResponse);
        }
    }

    /**
     * Changed the did type of a given did, together with the response, if it exists
     * @param didResponse
     * @param didType
     */
    public static void setDidType(DidResponse didResponse, DidType didType) {
        // The type changes on the shared Did object, and the response is rebuilt so the message
        // class matches the new type.
        didResponse.getDid().setDidType(didType);
        if (didResponse.getResponse() != null) {
            DidResponseMessage newResponseMessage = getNewDidResponseMessage(didType, didResponse.getResponse().getResponseAsString());
            didResponse.setDidResponseMessage(newResponseMessage);
        }
    }

    /**
     * Creates a did response give the given parameters
     * @param identifier
     * @param didType
     * @param isConfig
     * @param message
     * @return
     */
    public static DidResponse createDid(String identifier, DidType didType, boolean isConfig, String message) {
        DidImpl did = new DidImpl(isConfig, identifier, didType);
        DidResponseMessage didResponseMessage = getNewDidResponseMessage(didType, message);
        return new DidResponseImpl(did, didResponseMessage);
    }

    /**
     * Messages start from an empty string and then get the value, so all three types are built the
     * same way.
     */
    private static DidResponseMessage getNewDidResponseMessage(DidType didType, String message) {
        if (DidType.CONFIGURATION.equals(didType)) {
            ConfigurationImpl configuration = new ConfigurationImpl("");
            configuration.setConfiguration(message);
            return configuration;
        }
        if (DidType.SERIAL_NUMBER.equals(didType)) {
            SerialNumberImpl serialNumber = new SerialNumberImpl("");
            serialNumber.setSerialNumber(message);
            return serialNumber;
        }
        PartNumberImpl partNumber = new PartNumberImpl("");
        partNumber.setPartNumber(message);
        return partNumber;
    }
}
