package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.OtxPlatform;
import com.melbevan.etis.runtime.apps.otx.OtxPlatformType;
import com.melbevan.etis.runtime.apps.otx.utils.command.RequestDtcData;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleComplianceDidWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.FlowType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.FlowTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ProtocolFamily;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.WriteDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadVehicleSoftware;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.beans.VehicleValueType;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.EngineeringDataGroup;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValue;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValueDataType;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValueList;
import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.sync.SyncServiceException;
import com.melbevan.otx.services.sync.command.GetAvailableVehicleTopology;
import com.melbevan.otx.services.user.UserServiceException;
import com.melbevan.otx.services.user.command.GetUser;
import com.melbevan.otx.services.vehicle.command.GetVehicleDTCs;
import com.melbevan.otx.services.vehicle.command.GetVehicleTestResponses;
import com.melbevan.otx.services.vehicle.command.SubmitVehicle;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.otx.services.vehicle.exception.VehicleSubmitException;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.TopologySet;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.DidImpl;
import com.melbevan.service.vehicle.topology.did.DidResponse;
import com.melbevan.service.vehicle.topology.did.DidResponseImpl;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.did.ModifiedResponse;
import com.melbevan.service.vehicle.topology.did.ModifiedResponseImpl;
import com.melbevan.service.vehicle.topology.did.ResponseStateType;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.ModifiedConfig;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeImpl;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.part.ConfigurationImpl;
import com.melbevan.service.vehicle.topology.part.PartNumberImpl;
import com.melbevan.service.vehicle.topology.part.SerialNumberImpl;
import com.melbevan.service.vehicle.utils.VehicleModelSearchCore;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class representing various methods related to a vehicle.
 */
public final class BinderVehicle {
    private static final Logger LOGGER = Logger.getLogger(BinderVehicle.class);
    private static VehicleModelHelper vehicleModelHelper;

    private BinderVehicle() {
    }

    /**
     * Gets vehicle information.
     *
     * @param application      the application implementing this method
     * @param log              the log for this method
     * @param result           the result variable for this method
     * @param vehicleValueType the type of vehicle value to get
     * @throws FordEtisRuntimeException if an issue happened during execution
     */
    public static void getVehicleValue(BaseLibrary application, Logger log,
                                       StringVariable result, String vehicleValueType)
            throws FordEtisRuntimeException {
        Vehicle vehicle = application.getVehicle();
        switch (vehicleValueType) {
            case "VIN":
                result.setValue(vehicle.getVin().getVin());
                break;
            case "BUILD_DATE":
                result.setValue(Objects.toString(vehicle.getBuildDate().getTime(), ""));
                break;
            default:
                result.setValue(vehicle.getVehicleValue(VehicleValueType.valueOf(vehicleValueType)));
                break;
        }
    }

    /**
     * Returns the CurrentDidList as a Collection of VehicleNodeVariable
     *
     * @param application the application implementing this method
     * @param log         the log for this method
     * @return list of responding nodes (current did list)
     * @throws TopologyDataException     if there is an error with the topology data
     * @throws FordEtisRuntimeException if no responding modules found
     */
    public static ListVariable<VehicleNodeWrapper> getCurrentVehicleNodeList(BaseLibrary application, Logger log)
            throws TopologyDataException, FordEtisRuntimeException {
        Set<NodeResponse> nodeResponses = getRespondingNodes(application, log);
        if (CollectionUtils.isEmpty(nodeResponses)) {
            throw new FordEtisRuntimeException("Failed to detect responding modules. Network test is required.");
        }

        ListVariable<VehicleNodeWrapper> listVehicleNodeVariable = new ListVariable<>(VehicleNodeWrapper.class);
        for (NodeResponse nodeResponse : nodeResponses) {
            listVehicleNodeVariable.appendListItems(new VehicleNodeWrapper(nodeResponse));
        }

        return listVehicleNodeVariable;
    }

    private static Set<NodeResponse> getRespondingNodes(BaseLibrary application, Logger log)
            throws TopologyDataException, FordEtisRuntimeException {
        // Responding nodes are the CDL nodes also detected by the network test (VRCDL),
        // plus the CDL nodes that have responses. A node name listed twice in the CDL is
        // skipped when both entries have responses, unless already taken from the VRCDL.
        Set<NodeResponse> vrcdl = null;
        if (application.getApplication().isFunctionTypeDataCollection()) {
            vrcdl = application.getVehicle().getTopology().getVehicleCurrentDidList();
        } else {
            vrcdl = application.getVehicleData().getVehicleReadCurrentDidList();
        }
        if (!CollectionUtils.isEmpty(vrcdl)) {
            log.info(String.format("Network test's detected nodes (VRCDL): %s", Arrays.toString(vrcdl.stream().map(p -> p.getNode().getName()).toArray())));
        }

        Set<NodeResponse> cdl = new HashSet<>(application.getVehicle().getTopology().getCurrentDidList());
        Set<NodeResponse> respondingNodes = getRespondingNodes(cdl, vrcdl);

        List<String> allNodes = new ArrayList<>();
        List<String> noResponseNodes = new ArrayList<>();
        List<String> duplicatedNodes = new ArrayList<>();
        Iterator<NodeResponse> nodeIterator = cdl.iterator();
        while (nodeIterator.hasNext()) {
            NodeResponse nodeResponse = nodeIterator.next();
            String nodeName = nodeResponse.getNode().getName();
            if (allNodes.contains(nodeName)) {
                duplicatedNodes.add(nodeName);
            } else {
                allNodes.add(nodeName);
            }
            if (!nodeResponse.hasResponses()) {
                nodeIterator.remove();
                noResponseNodes.add(nodeName);
            }
        }

        if (!noResponseNodes.isEmpty()) {
            log.info(String.format("Skipping nodes without responses in CDL: %s",
                    Arrays.toString(noResponseNodes.toArray())));
        }

        if (!duplicatedNodes.isEmpty()) {
            List<String> duplicatedNodesBothWithResponses = duplicatedNodes.stream().filter(
                    p -> !noResponseNodes.contains(p)).collect(Collectors.toList());
            if (!duplicatedNodesBothWithResponses.isEmpty()) {
                cdl = cdl.stream().filter(p -> !duplicatedNodesBothWithResponses.contains(
                        p.getNode().getName())).collect(Collectors.toSet());
                String networkTestRequired = respondingNodes.isEmpty() ? " Network test is required." : "";
                log.info(String.format("Skipping duplicated nodes in CDL as they both have responses: %s.%s",
                        Arrays.toString(duplicatedNodesBothWithResponses.toArray()), networkTestRequired));
            }
        }

        for (NodeResponse cdlNodeResponse : cdl) {
            if (duplicatedNodes.contains(cdlNodeResponse.getNode().getName())) {
                NodeResponse nodeResponse = respondingNodes.stream().filter(p -> p.getNode().getName().equals(
                        cdlNodeResponse.getNode().getName())).findFirst().orElse(null);
                if (nodeResponse == null) {
                    respondingNodes.add(cdlNodeResponse);
                }
            } else {
                respondingNodes.add(cdlNodeResponse);
            }
        }

        respondingNodes.stream().forEach(nr -> nr.setResponding(true));

        log.info(String.format("Responding nodes (VRCDL + CDL) for %s: %s",
                application.getApplication().getProcUid(),
                Arrays.toString(respondingNodes.stream().map(p -> p.getNode().getName()).toArray())));

        return respondingNodes;
    }

    private static Set<NodeResponse> getRespondingNodes(Set<NodeResponse> cdl, Set<NodeResponse> vrcdl) {
        Set<NodeResponse> respondingModules = new HashSet<>();
        if (!CollectionUtils.isEmpty(vrcdl)) {
            for (NodeResponse cdlNodeResponse : cdl) {
                for (NodeResponse vrcdlNodeResponse : vrcdl) {
                    if (cdlNodeResponse.equals(vrcdlNodeResponse)) {
                        respondingModules.add(cdlNodeResponse);
                        break;
                    }
                }
            }
        }
        return respondingModules;
    }

    /**
     * Writes vehicle did response values into vehicle model.
     *
     * @param application                  the application implementing this method
     * @param log                          the log for this method
     * @param vehicleNodeAddress           the vehicle node address
     * @param vehicleDidId                 the vehicle did identifier
     * @param networkTypes                 the network type key
     * @param didResponse                  the did response required
     * @param vehicleComplianceDidVariables the optional compliance dids response required
     * @param didModifiedResponse          the did modified response required
     * @throws TopologyDataException     If the topology has issue retrieving the information
     * @throws FordEtisRuntimeException any other exception
     */
    public static void writeVehicleDidResponseToVehicleModel(BaseLibrary application, Logger log,
                                                             String vehicleNodeAddress,
                                                             String vehicleDidId,
                                                             String networkTypes,
                                                             StringVariable didResponse,
                                                             ListVariable<VehicleComplianceDidWrapper> vehicleComplianceDidVariables,
                                                             StringVariable didModifiedResponse)
            throws TopologyDataException, FordEtisRuntimeException {
        VehicleTopologyImpl vehicleTopology =
                (VehicleTopologyImpl) application.getVehicle().getTopology();

        VehicleNodeVariable vehicleNode =
                new VehicleNodeVariable(
                        new VehicleNodeWrapper(
                                new NodeResponseImpl(VehicleTopologyUtilities.findNode(vehicleTopology,
                                        vehicleNodeAddress))));

        VehicleDidVariable vehicleDid =
                new VehicleDidVariable(new VehicleDidWrapper(
                        VehicleTopologyUtilities.findDidResponse(vehicleTopology, vehicleDidId,
                                Integer.parseInt(vehicleNodeAddress, 16))));

        writeVehicleDidResponseToVehicleModel(application, log, vehicleNode, vehicleDid,
                didResponse, vehicleComplianceDidVariables, didModifiedResponse,
                NetworkType.fromMdxKey(networkTypes));
    }

    /**
     * Writes vehicle did response values into vehicle model.
     *
     * @param application           the application implementing this method
     * @param log                   the log for this method
     * @param vehicleNode            the vehicle node required
     * @param vehicleDid             the vehicle did identifier required
     * @param didResponse           the did response required
     * @param vehicleComplianceDidVariables the optional compliance dids response required
     * @param didModifiedResponse   the optional did modified response required
     * @throws TopologyDataException     If the topology has issue retrieving the information
     * @throws FordEtisRuntimeException any other exception
     */
    public static void writeVehicleDidResponseToVehicleModel(BaseLibrary application, Logger log,
                                                             VehicleNodeVariable vehicleNode,
                                                             VehicleDidVariable vehicleDid,
                                                             StringVariable didResponse,
                                                             ListVariable<VehicleComplianceDidWrapper> vehicleComplianceDidVariables,
                                                             StringVariable didModifiedResponse)
            throws TopologyDataException, FordEtisRuntimeException {
        writeVehicleDidResponseToVehicleModel(application, log, vehicleNode,
                vehicleDid, didResponse, vehicleComplianceDidVariables, didModifiedResponse, null);
    }

    /**
     * Writes vehicle did response values into vehicle model.
     *
     * @param application          the application implementing this method
     * @param log                  the log for this method
     * @param vehicleNode            the vehicle node required
     * @param vehicleDid             the vehicle did identifier required
     * @param didResponse          the did response required
     * @param vehicleComplianceDidVariables the optional compliance dids response required
     * @param didModifiedResponse  the optional did modified response required
     * @param networkType          the network type to add, if to be used
     * @throws TopologyDataException     If the topology has issue retrieving the information
     * @throws FordEtisRuntimeException any other exception
     */
    public static void writeVehicleDidResponseToVehicleModel(BaseLibrary application, Logger log,
                                                             VehicleNodeVariable vehicleNode,
                                                             VehicleDidVariable vehicleDid,
                                                             StringVariable didResponse,
                                                             ListVariable<VehicleComplianceDidWrapper> vehicleComplianceDidVariables,
                                                             StringVariable didModifiedResponse,
                                                             NetworkType networkType)
            throws TopologyDataException, FordEtisRuntimeException {
        VehicleTopologyImpl vehicleTopology = (VehicleTopologyImpl) application.getVehicle().getTopology();
        Set<NodeResponse> vehicleCurrentDidList = vehicleTopology.getVehicleCurrentDidList();
        NodeResponseImpl vNodeResponse = null;
        boolean copyNetworkTypes = networkType == null;

        onNodeWrite(vehicleNode.getValue().getNode(), vehicleCurrentDidList == null);

        if (vehicleCurrentDidList == null || !vehicleCurrentDidList.contains(new NodeResponseImpl(vehicleNode.getValue().getNode()))) {
            Node vNode = VehicleTopologyUtilities.copyNode(vehicleNode.getValue().getNode(), copyNetworkTypes);
            vNodeResponse = new NodeResponseImpl(vNode);
            vNodeResponse.setPositiveResponses(true);
        } else {
            vNodeResponse = (NodeResponseImpl) VehicleModelSearchCore.findNodeResponse(vehicleTopology, TopologySet.VEHICLE_CURRENT_DID_LIST, vehicleNode.getValue().getNode().getAddress());
        }

        if (!copyNetworkTypes) {
            vNodeResponse.getNode().addNetwork(networkType);
        }

        ((NodeImpl) vNodeResponse.getNode()).setStateChangeDate(new Date());

        DidResponse vDidResponse = VehicleTopologyUtilities.copyDidResponse(
                cleanConsecutiveNullValues(didResponse.getValue()),
                vehicleDid.getValue().getDid(), ResponseStateType.GOOD);

        if (!application.getApplication().isVehicleIdApplication() && vDidResponse.getResponse() != null) {
            switch (vehicleDid.getValue().getDid().getDidType()) {
                case CONFIGURATION:
                    ((ConfigurationImpl) vDidResponse.getResponse()).setConfiguration(
                            ((ConfigurationImpl) vDidResponse.getResponse()).getConfiguration());
                    break;
                case SERIAL_NUMBER:
                    ((SerialNumberImpl) vDidResponse.getResponse()).setSerialNumber(
                            ((SerialNumberImpl) vDidResponse.getResponse()).getSerialNumber());
                    break;
                default:
                    ((PartNumberImpl) vDidResponse.getResponse()).setPartNumber(
                            ((PartNumberImpl) vDidResponse.getResponse()).getPartNumber());
            }
        }

        if (vehicleComplianceDidVariables != null) {
            for (VehicleComplianceDidWrapper vehicleComplianceDidVariable : vehicleComplianceDidVariables.getValue()) {
                DidResponse complianceDidResponse = VehicleTopologyUtilities.copyDidResponse(
                        cleanConsecutiveNullValues(vehicleComplianceDidVariable.getResponse()),
                        vehicleComplianceDidVariable.getDid(), ResponseStateType.GOOD);
                ((DidResponseImpl) vDidResponse).addDidResponse(complianceDidResponse);
            }
        }

        if (didModifiedResponse != null) {
            ((DidResponseImpl) vDidResponse).setModifiedResponse(
                    new ModifiedResponseImpl(cleanConsecutiveNullValues(didModifiedResponse.getValue())));
        }

        vNodeResponse.addDidResponse(vDidResponse);

        if (vehicleCurrentDidList == null) {
            vehicleCurrentDidList = new HashSet<>();
            vehicleCurrentDidList.add(vNodeResponse);
            vehicleTopology.setVehicleReadCurrentDidList(TopologyReadState.READ_OK, vehicleCurrentDidList);
        } else {
            vehicleCurrentDidList.add(vNodeResponse);
        }

        showChangesInVehicleModelViewer(vehicleTopology, vNodeResponse, vDidResponse);
    }

    private static void onNodeWrite(Node node, boolean isFirstModule) throws FordEtisRuntimeException {
        if (vehicleModelHelper == null) {
            vehicleModelHelper = new VehicleModelHelper(getCommandInvoker());
        }
        vehicleModelHelper.onNodeWrite(node, isFirstModule);
    }

    private static CommandInvoker getCommandInvoker()
            throws FordEtisRuntimeException {
        try {
            return SharedLibrary.getCommandInvoker();
        } catch (ServiceManagerNotFoundException | ServiceNotAvailableException e) {
            throw new FordEtisRuntimeException(e);
        }
    }

    /**
     * Request DTC data for vin and time passed in.
     *
     * @param vin the vin for which DTC data is requested
     * @param time the time for which DTC data is requested
     * @param result the result of the request
     */
    public static void requestDtcData(StringVariable vin, IntegerVariable time, ListVariable<DtcWrapper> result) {
        try {
            List<DTC> dtcs = getCommandInvoker().invoke(new RequestDtcData(vin.getValue(), time.getValue()));
            List<DtcWrapper> dtcWrappers = new ArrayList<>();

            for (DTC dtc : dtcs) {
                dtcWrappers.add(new DtcWrapper(dtc, null, null));
            }

            result.setValue(dtcWrappers);

        } catch (Exception e) {
            LOGGER.error(String.format("Error getting DTC data for vin: %s, time: %s", vin, time), e);
        }
    }

    private static void showChangesInVehicleModelViewer(VehicleTopology vehicleTopology,
                                                        NodeResponse nodeResponse,
                                                        DidResponse didResponse) {
        if ((OtxPlatform.getPlatformType() == OtxPlatformType.VALIDATION_CLIENT
                || OtxPlatform.getPlatformType() == OtxPlatformType.FDT)
                && didResponse.getModifiedResponse() != null) {
            String vehicleCdlModifiedResponse = didResponse.getModifiedResponse().getModifiedResponse();
            String cdlModifiedResponse = "";
            try {
                ModifiedResponse modifiedResponse = VehicleModelSearchCore.findDidResponse(vehicleTopology,
                        TopologySet.CURRENT_DID_LIST, nodeResponse.getNode().getAddressAsString(),
                        didResponse.getDid().getDidType(), didResponse.getDid().getIdentifier()).getModifiedResponse();
                if (modifiedResponse != null) {
                    cdlModifiedResponse = modifiedResponse.getModifiedResponse();
                }
            } catch (IllegalArgumentException | TopologyDataException e) {
                LOGGER.debug("No response in the CDL", e);
            }

            if (!cdlModifiedResponse.equals(vehicleCdlModifiedResponse)) {
                ((ModifiedResponseImpl) didResponse.getModifiedResponse()).setModifiedResponse(vehicleCdlModifiedResponse);
            }
        }
    }

    /**
     * Removes all null characters from responseValue.
     *
     * @param responseValue the response of a did
     * @return String without null characters
     */
    private static String cleanNullChars(final String responseValue) {
        StringBuilder response = new StringBuilder();
        for (char c : responseValue.toCharArray()) {
            if (c != 0) {
                response.append(c);
            }
        }
        return response.toString();
    }

    /**
     * Removes null-bytes and escapes xml from response value.
     * @param responseValue the response value to clean
     * @return responseValue cleaned of null-bytes
     */
    private static String cleanResponseValue(String responseValue) {
        String cleanValue = cleanNullChars(responseValue);
        return StringEscapeUtils.escapeXml(cleanValue);
    }

    /**
     * Replaces each null character with a space, escapes xml and trims the result.
     * @param responseValue value whose null characters are replaced with spaces
     * @return responseValue cleaned of null-bytes
     */
    private static String cleanConsecutiveNullValues(String responseValue) {
        if (ValidationUtils.isBlank(responseValue)) {
            // keep the original value
            return responseValue;
        }
        String cleanValue = responseValue.replaceAll("\u0000", " ");
        return cleanResponseValue(cleanValue).trim();
    }

    /**
     * Reads vehicle dids in the specified range.
     * The responses are returned as Configuration Dids.
     *
     * @param serviceFactoryReference ServiceFactoryReference
     * @param vehicleDidIdentifiers  List of returned DidResponses
     * @param didRangeFrom           starting did in hexadecimal representation, i.e. A001 (not including "0x")
     * @param didRangeTo             ending did in hexadecimal representation, i.e. A050 (not including "0x")
     * @throws Exception any exception while reading data
     */
    public static void readRangeOfDids(ServiceFactoryReference serviceFactoryReference,
                                       ListVariable<VehicleDidWrapper> vehicleDidIdentifiers,
                                       String didRangeFrom,
                                       String didRangeTo)
            throws Exception {

        List<Did> vehicleDidsList = getVehicleDidsInRange(didRangeFrom, didRangeTo);

        List<VehicleDidWrapper> configDids = new ArrayList<>();

        ServiceFactory serviceFactory = serviceFactoryReference.getValue();

        List<DidValue> didResponses = readDataByVehicleDidIdentifiers(serviceFactory, vehicleDidsList);

        for (DidValue didValue : didResponses) {
            String didResponseString = didValue.getEncodedValue().toString(true, null, null, null);

            DidImpl didImpl = new DidImpl(true, didValue.getSubFieldContainerObject().getId(),
                    DidType.CONFIGURATION);

            DidResponseImpl didResponse = new DidResponseImpl(didImpl, new ConfigurationImpl(didResponseString));
            didResponse.setState(ResponseStateType.GOOD);

            VehicleDidWrapper didResponseVariable = new VehicleDidWrapper(didResponse);

            configDids.add(didResponseVariable);
        }

        vehicleDidIdentifiers.setValue(configDids);
    }

    private static List<DidValue> readDataByVehicleDidIdentifiers(final ServiceFactory channel, final List<Did> didList) throws Exception {
        Protocol protocol = channel.getProtocol();
        if (protocol.isMemberOf(ProtocolFamily.GDS)) {
            return readDataByVehicleDidIdentifiersGDS(channel, didList);
        } else if (protocol.isMemberOf(ProtocolFamily.GGDS)) {
            return readDataByVehicleDidIdentifiersGGDS(channel, didList);
        }
        return new ArrayList<>();
    }

    private static List<DidValue> readDataByVehicleDidIdentifiersGDS(final ServiceFactory channel, final List<Did> didList) throws Exception {
        List<DidValue> respondedDids = new ArrayList<>();

        ReadDataByCommonId readDidGDS = channel.getService(ReadDataByCommonId.class);

        for (Did did : didList) {
            TransactionResult<SimpleDataResponse<DidValue>> txResultGDS = readDidGDS.request(did);
            List<SimpleDataResponse<DidValue>> positiveResponses = txResultGDS.getPositiveResponses();
            if (CollectionUtils.isNotEmpty(positiveResponses)) {
                SimpleDataResponse<DidValue> sdResGDS = positiveResponses.get(0);
                respondedDids.add(sdResGDS.getData());
            }
        }

        return respondedDids;
    }

    private static List<DidValue> readDataByVehicleDidIdentifiersGGDS(final ServiceFactory channel, final List<Did> didList) throws Exception {
        List<DidValue> respondedDids = new ArrayList<>();

        ReadDataByIdentifier readDidGGDS = channel.getService(ReadDataByIdentifier.class);

        for (Did did : didList) {
            TransactionResult<KeyedDataResponse<Did, DidValue>> txResultGGDS = readDidGGDS.request(did);
            List<KeyedDataResponse<Did, DidValue>> positiveResponses = txResultGGDS.getPositiveResponses();
            if (CollectionUtils.isNotEmpty(positiveResponses)) {
                KeyedDataResponse<Did, DidValue> keyedDataResponse = positiveResponses.get(0);
                for (Did didResponse : keyedDataResponse.getDataKeys()) {
                    respondedDids.add(keyedDataResponse.getData(didResponse));
                }
            }
        }

        return respondedDids;
    }

    private static List<Did> getVehicleDidsInRange(String didRangeFrom, String didRangeTo) {
        int rangeFrom = Integer.parseInt(didRangeFrom, 16);
        int rangeTo = Integer.parseInt(didRangeTo, 16);

        List<Did> vehicleDidIdentifiers = new ArrayList<>();

        for (int i = rangeFrom; i <= rangeTo; i++) {
            com.melbevan.fdt.mdx.pojo.impl.DidImpl did = new com.melbevan.fdt.mdx.pojo.impl.DidImpl();
            did.setNumber(i);
            did.setByteSize(0L);
            did.setId(Integer.toHexString(i).toUpperCase(Locale.US));
            vehicleDidIdentifiers.add(did);
        }
        return vehicleDidIdentifiers;
    }

    /**
     * Sets dids in the CDL.
     *
     * @param application the application implementing this method
     * @param log the log for this method
     * @param nodeAddress the address of the node
     * @param didsToWrite configuration dids to write into the model node
     * @throws Exception any exception while writing data
     */
    public static void setDidOnCDL(BaseApplication application, Logger log,
                                   String nodeAddress, List<VehicleDidWrapper> didsToWrite) throws Exception {

        VehicleTopology vehicleTopology = application.getVehicle().getTopology();

        for (VehicleDidWrapper vehicleDidWrapper : didsToWrite) {
            String configuration = vehicleDidWrapper.getGivisVehicleDidResponse();
            try {
                VehicleTopologyUtilities.updateConfiguration(vehicleTopology,
                        vehicleDidWrapper.getGivisVehicleDidIdentifier(), nodeAddress, configuration);
            } catch (TopologyDataException tde) {
                if (log.isWarnEnabled()) {
                    log.warn("Unable to update did: " + vehicleDidWrapper.getGivisVehicleDidIdentifier() + ", "
                            + tde.getMessage());
                }
            }
        }
    }

    /**
     * Reads configuration data.
     *
     * @param application    the application implementing this method
     * @param log            the log for this method
     * @param flowTypeResult the result variable for the flow type result
     * @param resultDidList  the result variable that will contain the configuration did responses
     * @param nodeAddress    the address of the node
     * @param topologyLocation the location of the configuration data
     * @param flowType       the flowtype to return if it is modified config
     * @throws Exception any exception thrown retrieving configuration data
     */
    public static void getConfigurationData(BaseApplication application, Logger log, FlowTypeVariable flowTypeResult,
                                            ListVariable<VehicleDidWrapper> resultDidList,
                                            String nodeAddress, String topologyLocation, FlowType flowType) throws Exception {
        Vehicle vehicle = application.getVehicle();
        flowTypeResult.setValue(flowType);
        if (FlowType.CDL.equals(flowType)) {
            resultDidList.setValue(getConfigurationFromCDL(vehicle, topologyLocation, nodeAddress));
        } else {
            List<VehicleDidWrapper> confDids = getConfigurationFromModifiedConfig(vehicle, log, topologyLocation, nodeAddress);
            if (confDids.isEmpty()) {
                flowTypeResult.setValue(FlowType.CDL);
                resultDidList.setValue(getConfigurationFromCDL(vehicle, topologyLocation, nodeAddress));
            } else {
                resultDidList.setValue(confDids);
            }
        }
    }

    private static List<VehicleDidWrapper> getConfigurationFromCDL(Vehicle vehicle, String topologyLocation, String nodeAddress) throws Exception {
        List<DidResponse> didResponses = VehicleTopologyUtilities.findDidResponses(
                vehicle, topologyLocation, nodeAddress, DidType.CONFIGURATION);
        List<VehicleDidWrapper> vehicleDidWrappers = new ArrayList<>();
        for (DidResponse didResponse : didResponses) {
            vehicleDidWrappers.add(new VehicleDidWrapper(didResponse));
        }
        return vehicleDidWrappers;
    }

    private static List<VehicleDidWrapper> getConfigurationFromModifiedConfig(Vehicle vehicle, Logger log, String topologyLocation, String nodeAddress) {
        List<VehicleDidWrapper> didResponses = new ArrayList<>();
        try {
            VehicleTopology vehicleTopology;
            if ("GIVIS_RESTORE_AVAILABLE".equals(topologyLocation)
                    || "GIVIS_RESTORE".equals(topologyLocation)) {
                vehicleTopology = vehicle.getRestoreTopology();
            } else {
                vehicleTopology = vehicle.getTopology();
            }
            Assembly assembly = VehicleTopologyUtilities.getAssembly(vehicleTopology, nodeAddress);
            if (assembly != null && assembly.getNode() != null && assembly.getNode().getModifiedConfigs() != null) {
                for (ModifiedConfig modifiedConfig : assembly.getNode().getModifiedConfigs()) {
                    ConfigurationImpl response = new ConfigurationImpl(modifiedConfig.getResponse());
                    String didIdentifier = Integer.toHexString(modifiedConfig.getDidValue());
                    DidImpl didImpl = new DidImpl(true, didIdentifier.toUpperCase(Locale.ENGLISH), modifiedConfig.getDidType());
                    didResponses.add(new VehicleDidWrapper(new DidResponseImpl(didImpl, response)));
                }
            }
        } catch (TopologyDataException e) {
            if (log.isWarnEnabled()) {
                log.warn("Unable to find vehicle topology data: " + e.getMessage());
            }
        }
        return didResponses;
    }

    /**
     * Submits the vehicle and reloads its topology.
     *
     * @param application the application implementing this method
     * @param log        the log for this method
     * @param response   a hook to the result of this function
     */
    public static void sendAnalysedLog(BaseApplication application, Logger log, BooleanVariable response) {
        try {
            getCommandInvoker().invoke(new SubmitVehicle(application.getVehicle(), application.getApplication(),
                    new SubmitVehicle.SubmitVehicleContext(false)));
            Vehicle vehicle = application.getVehicle(true);
            VehicleTopology topology = vehicle.getTopology();
            ((PhysicalVehicle) vehicle).setTopology(topology);
            response.setValue(true);
        } catch (FordEtisRuntimeException | VehicleSubmitException | FdrsRuntimeException | TopologyDataException e) {
            log.error("Submit vehicle failed. ", e);
            response.setValue(false);
        }
    }

    /**
     * Writes configuration dids to node.
     *
     * @param channel              the scripting variable which contains the service factory after initialize channel is initialized
     * @param didResponsesMap      the return value, a map of did id and response
     * @param didsToWrite configuration dids to write into the model node
     * @throws Exception any exception while writing data
     */
    public static void writeDids(final ServiceFactoryReference channel,
                                 MapVariable<String, String> didResponsesMap,
                                 List<VehicleDidWrapper> didsToWrite) throws Exception {
        ServiceFactoryWrapper serviceFactory = channel.getValue();
        WriteDataByIdentifier writeData = serviceFactory.getService(WriteDataByIdentifier.class);

        for (VehicleDidWrapper vehicleDid : didsToWrite) {
            String didIdString = vehicleDid.getGivisVehicleDidIdentifier();
            ByteCollection didId = ByteCollection.parse(didIdString);
            ByteCollection didResponse = ByteCollection.parse(vehicleDid.getGivisVehicleDidResponse());
            TransactionResult<SimpleDataResponse<ByteCollection>> result = writeData.requestRaw(didId, didResponse);
            didResponsesMap.addMapItems(new MapEntry<>(didIdString, processResult(result)));
        }
    }

    /**
     * Writes data to the vehicle data values list of the vehicle model.
     *
     * @param application the application implementing this method
     * @param log         the log for this method
     * @param dataItem   the name of the data item to be written
     * @param dataType    the type of the data to be written
     * @param dataValue   the value of the data to be written
     * @param nodeName    the name of the node to bind to
     * @param nodeAddress the address of the node to bind to
     * @param didIdentifier the did id of the node to bind to
     * @throws Exception any exception writing data value to vehicle model
     */
    public static void writeDataValueToVehicleModel(BaseApplication application, Logger log,
                                                    String dataItem, VehicleDataValueDataType dataType, String dataValue,
                                                    String nodeName, String nodeAddress, String didIdentifier) throws Exception {
        Vehicle vehicle = application.getVehicle();
        if (vehicle != null) {
            VehicleDataValueList vehicleDataValueList = vehicle.getEvisData().getVehicleDataValueList();
            VehicleDataValue vehicleDataValue
                    = createVehicleDataValue(dataItem, dataType, dataValue, nodeName, StringUtils.upperCase(nodeAddress, Locale.US), didIdentifier);
            vehicleDataValueList.getVehicleDataValues().add(vehicleDataValue);
        }
    }

    /**
     * Writes data to vehicle engineering data.
     *
     * @param application         the application implementing this method
     * @param engineeringDataGroupName the name of the engineering data group
     * @param log                    the log for this method
     * @param dataItem              the name of the data item to be written
     * @param dataType               the type of the data to be written
     * @param dataValue              the value of the data to be written
     * @param nodeName               the name of the node to bind to
     * @param nodeAddress            the address of the node to bind to
     * @param didIdentifier            the did id of the node to bind to
     * @throws Exception any exception writing data value to vehicle model
     */
    public static void writeDataValueToEngineeringData(BaseApplication application,
                                                       String engineeringDataGroupName, Logger log,
                                                       String dataItem, VehicleDataValueDataType dataType, String dataValue,
                                                       String nodeName, String nodeAddress, String didIdentifier) throws Exception {
        Vehicle vehicle = application.getVehicle();
        if (vehicle != null) {
            List<EngineeringDataGroup> engineeringDataGroups = vehicle.getEvisData().getEngineeringData().getEngineeringDataGroups();
            EngineeringDataGroup engineeringDataGroup = null;

            String procUid = application.getApplication().getProcUid();

            for (EngineeringDataGroup group : engineeringDataGroups) {
                if (group.getName().equals(engineeringDataGroupName) && group.getApplication().equals(procUid)) {
                    engineeringDataGroup = group;
                    break;
                }
            }

            if (engineeringDataGroup == null) {
                engineeringDataGroup = new EngineeringDataGroup(engineeringDataGroupName, procUid);
                engineeringDataGroups.add(engineeringDataGroup);
            }

            VehicleDataValue vehicleDataValue
                    = createVehicleDataValue(dataItem, dataType, dataValue, nodeName, nodeAddress, didIdentifier);
            engineeringDataGroup.getVehicleDataValueList().addVehicleDataValue(vehicleDataValue);
        }
    }

    private static VehicleDataValue createVehicleDataValue(String dataItem, VehicleDataValueDataType dataType,
                                                           String dataValue, String nodeName, String nodeAddress, String didIdentifier) {
        VehicleDataValue vehicleDataValue = new VehicleDataValue();
        vehicleDataValue.setName(dataItem);
        vehicleDataValue.setValue(cleanConsecutiveNullValues(dataValue));
        vehicleDataValue.setDataType(dataType);
        vehicleDataValue.setModule(StringUtils.defaultString(nodeName));
        vehicleDataValue.setNodeAddress(StringUtils.defaultString(nodeAddress));
        vehicleDataValue.setDidId(StringUtils.defaultString(didIdentifier));
        return vehicleDataValue;
    }

    /**
     * Returns the status of a write did as a String.
     *
     * @param result the transaction result received after performing a write
     * @return String representation of the result (Positive, Negative, Failed)
     */
    private static String processResult(TransactionResult<SimpleDataResponse<ByteCollection>> result) {
        if (result.hasPositiveResponse()) {
            return ResultState.POSITIVE.name();
        } else if (result.hasNegativeResponse()) {
            return ResultState.NEGATIVE.name();
        } else {
            return ResultState.FAILED.name();
        }
    }

    /**
     * Gets the latest data set for the module and returns flow control boolean result.
     *
     * @param app             the application implementing this method.
     * @param log             the log for this method.
     * @param booleanVariable the result variable for this method.
     * @param nodeAddress     the address of the node to bind to.
     */
    public static void getLatestDataSet(BaseApplication app, Logger log, BooleanVariable booleanVariable, String nodeAddress) {
        try {
            CommandInvoker commandInvoker = getCommandInvoker();
            String role = (commandInvoker.invoke(new GetUser())).getUserType().toEtisType();
            VehicleTopologyImpl currentTopology = (VehicleTopologyImpl) app.getVehicle().getTopology();
            VehicleTopology newTopology = (VehicleTopology) commandInvoker.invoke(new GetAvailableVehicleTopology(app.getVehicle(),
                    SharedLibrary.getGivisLocale(), nodeAddress, role, null, app.getApplication()));
            int intNodeAddress = VehicleTopologyUtilities.getAddressFromString(nodeAddress);

            // Replace flash actions for the specific module
            List<FlashAction> nodeFlashActionList = newTopology.getFlashActionList();
            List<FlashAction> newFlashActionList = new ArrayList<>(nodeFlashActionList);
            for (FlashAction fa : currentTopology.getFlashActionList()) {
                List<Assembly> assemblies = fa.getAssemblies();
                if (CollectionUtils.isNotEmpty(assemblies)) {
                    int faNodeAddress = assemblies.get(0).getNodeAddress();
                    if (faNodeAddress != intNodeAddress) {
                        newFlashActionList.add(fa);
                    }
                }
            }
            TopologyReadState topologyReadState = currentTopology.getCDLReadState();
            currentTopology.setFlashActionList(topologyReadState, newFlashActionList);
            OTXApplicationType applicationType = app.getApplication().getApplicationType();
            if (applicationType != null && !OTXApplicationType.DIAGNOSTIC_TEST.equals(applicationType)) {
                List<AssemblySoftware> softwareList = VehicleTopologyUtilities.getAssemblySoftwareForNode(nodeFlashActionList, intNodeAddress);
                commandInvoker.invoke(new DownloadVehicleSoftware(softwareList));
            }

            // Replace current did node response for the specific module
            Set<NodeResponse> newCurrentDidList = new HashSet<>(currentTopology.getCurrentDidList());
            for (NodeResponse nodeResponse : newTopology.getCurrentDidList()) {
                if (nodeResponse.getNode().getAddress() == intNodeAddress) {
                    newCurrentDidList.remove(nodeResponse);
                    newCurrentDidList.add(nodeResponse);
                    break;
                }
            }
            currentTopology.setCurrentDidList(topologyReadState, newCurrentDidList);

            log.info("Getting latest data set successful!");
            booleanVariable.setValue(true);
        } catch (UserServiceException | SyncServiceException | FordEtisRuntimeException
                | TopologyDataException | SoftwareUnavailableException e) {
            if (log.isWarnEnabled()) {
                log.warn("Unable to get latest data set: " + e.getMessage());
            }
            booleanVariable.setValue(false);
        }
    }

    /**
     * Returns a List containing DTCs for the current vehicle.
     *
     * @return a List containing DTCs for the current vehicle
     * @throws FordEtisRuntimeException if there is an exception generating the DTCList through the Vehicle Service
     */
    public static List<DtcWrapper> getDTCList() throws FordEtisRuntimeException {
        try {
            CommandInvoker commandInvoker = getCommandInvoker();
            List<DTC> dtcs = commandInvoker.invoke(new GetVehicleDTCs()).getDTCs();
            List<DtcWrapper> dtcsWrapped = new ArrayList<>();
            for (DTC dtc : dtcs) {
                dtcsWrapped.add(new DtcWrapper(dtc, null, null));
            }
            return dtcsWrapped;
        } catch (VehicleServiceException e) {
            throw new FordEtisRuntimeException("Unable to obtain VehicleData", e);
        }
    }

    /**
     * Returns a List containing TestResponseVariables for the current vehicle.
     *
     * @return a List containing TestResponseVariables for the current vehicle
     * @throws FordEtisRuntimeException if there is an exception generating the TestResponseList through the Vehicle Service
     */
    public static List<TestResponseVariable> getTestResponses() throws FordEtisRuntimeException {
        try {
            CommandInvoker commandInvoker = getCommandInvoker();
            List<TestResponse> testResponseList = commandInvoker.invoke(new GetVehicleTestResponses()).getTestResponses();
            List<TestResponseVariable> testResponseVariables = new ArrayList<>();
            for (TestResponse testResponse : testResponseList) {
                testResponseVariables.add(new TestResponseVariable(testResponse));
            }
            return testResponseVariables;
        } catch (VehicleServiceException e) {
            throw new FordEtisRuntimeException("Unable to obtain VehicleData", e);
        }
    }
}
