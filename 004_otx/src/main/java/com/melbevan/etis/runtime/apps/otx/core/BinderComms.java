/*
 * Builds diagnostic communication channels (ServiceFactory objects) for an application in one of
 * two ways: by looking up a physical-and-link-layer entry in an MDX file, or by building a network
 * interface directly from explicit parameters. The MDX-based methods turn a hex node address into
 * a number, choose a network name and an MDX, and pass a search expression to
 * BaseApplication.requestTrackedServiceFactory. The parameter-based methods build a
 * NetworkInterfaceImpl and a SimpleServiceFactoryImpl, then hand the result to
 * registerTrackedService. For a functional channel, the node address comes from the vehicle data
 * module that lists the running application's procedure uid, and the network name comes from that
 * node in the vehicle topology.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKeyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeVariable;
import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleServiceFactoryImpl;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.model.ModuleApplication;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.model.Group;
import com.melbevan.otx.services.vehicle.model.Module;
import com.melbevan.otx.services.vehicle.model.Section;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class BinderComms {

    private BinderComms() {
    }

    /**
     * The address is hex text, and the expression embeds it in decimal. For example, "7E0" becomes
     * 2016, giving PHYSICAL_ADDRESS='2016' together with the NAME of the given network type.
     * Physical addressing is always requested.
     */
    public static ServiceFactory createCommsChannelByMdxRef(BaseApplication baseApplication,
                                                            Logger logger,
                                                            StringVariable address,
                                                            MdxKeyVariable mdxFileNameVariable,
                                                            NetworkTypeVariable networkTypeVariable)
            throws FordEtisRuntimeException {
        // Radix-16 parsing rejects a "0x" prefix. The resulting NumberFormatException is not
        // caught here, so it reaches the caller unwrapped.
        int nodeAddress = Integer.parseInt(address.getValue(), 16);

        return baseApplication.requestTrackedServiceFactory(mdxFileNameVariable.getMdxKey(),
                "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='" + networkTypeVariable.getNetworkType()
                        + "' and PHYSICAL_ADDRESS='" + nodeAddress + "']",
                    AddressingScheme.PHYSICAL);
    }

    /**
     * The identifier is either the word "Functional" (case-insensitive) or the node address as hex
     * text. Both branches end with a decimal address for the manifest lookup and a hex string for
     * the topology lookup.
     */
    public static ServiceFactory getCommsChannel(BaseApplication baseApplication,
                                                 String identifier) throws FordEtisRuntimeException {
        AddressingScheme addressingScheme = AddressingScheme.PHYSICAL;
        int nodeAddress2Discover;
        String nodeAddress;
        // Functional channels take the address of the module that lists this application.
        // Integer.toHexString gives lowercase hex without a prefix, so 2016 becomes "7e0" for
        // findNetworkType.
        if ("Functional".equalsIgnoreCase(identifier)) {
            addressingScheme = AddressingScheme.FUNCTIONAL;
            Module module = findModule(baseApplication.getVehicleData(), baseApplication.getApplication());
            nodeAddress2Discover = module.getNodeAddress();
            nodeAddress = Integer.toHexString(nodeAddress2Discover);
        } else {
            // Any other identifier is read as hex; "7E0" gives 2016. Non-hex text is rethrown as
            // FordEtisRuntimeException with the parse error as its cause.
            try {
                nodeAddress = identifier;
                nodeAddress2Discover = Integer.parseInt(nodeAddress, 16);
            } catch (NumberFormatException nfe) {
                throw new FordEtisRuntimeException("Invalid channel identifier", nfe);
            }
        }

        // The network type fails fast with an exception if the topology has no usable node. The
        // manifest mapping that follows is keyed by the decimal text of the address, such as
        // "2016", not by the hex identifier.
        String networkType = findNetworkType(baseApplication.getVehicle(), nodeAddress);
        // we search only in the MDXes which belong to the application
        String mdxName = (String) baseApplication.getApplicationManifest()
                        .getNodeToMdxMappings().get(Integer.toString(nodeAddress2Discover));

        // This expression filters only on NAME, unlike createCommsChannelByMdxRef, which also
        // filters on PHYSICAL_ADDRESS. The functional or physical choice travels separately as the
        // addressing scheme.
        String searchExpression = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='" + networkType
                + "']";
        return baseApplication.requestTrackedServiceFactory(mdxName, searchExpression,
                addressingScheme);
    }

    /**
     * Passes a null addressing mode. getSimpleServiceFactory treats null as blank and uses the
     * factory constructor that takes no addressing scheme.
     */
    public static ServiceFactory getCommsChannelByParams(BaseApplication baseApplication,
                                                       String serviceNodeAddress,
                                                       String serviceNodeResponseAddress,
                                                       String serviceProtocol,
                                                       String serviceProtocolName,
                                                       String serviceDataLinkConnectorName,
                                                       int serviceDataRate,
                                                       long serviceDataPhaseRate)
            throws FordEtisRuntimeException {

        return getSimpleServiceFactory(baseApplication, serviceNodeAddress, serviceNodeResponseAddress, serviceProtocol,
                serviceProtocolName, serviceDataLinkConnectorName, serviceDataRate, serviceDataPhaseRate, null);
    }

    /**
     * Same as the overload above, but forwards addressingMode so the caller can choose physical or
     * functional addressing explicitly.
     */
    public static ServiceFactory getCommsChannelByParams(BaseApplication baseApplication, String serviceNodeAddress,
            String serviceNodeResponseAddress, String serviceProtocol, String serviceProtocolName,
            String serviceDataLinkConnectorName, int serviceDataRate, long serviceDataPhaseRate, String addressingMode)
                    throws FordEtisRuntimeException {

        return getSimpleServiceFactory(baseApplication, serviceNodeAddress, serviceNodeResponseAddress, serviceProtocol,
                serviceProtocolName, serviceDataLinkConnectorName, serviceDataRate, serviceDataPhaseRate, addressingMode);
    }

    /**
     * Validates the protocol name, converts both hex addresses, and builds a network interface
     * from the protocol's physical layer and pins. It then creates the factory and registers it
     * with the application before returning it.
     */
    private static SimpleServiceFactoryImpl getSimpleServiceFactory(BaseApplication baseApplication, String serviceNodeAddress,
            String serviceNodeResponseAddress, String serviceProtocol, String serviceProtocolName,
            String serviceDataLinkConnectorName, int serviceDataRate, long serviceDataPhaseRate, String addressingMode)
                    throws FordEtisRuntimeException {

        // An unknown protocol name comes back as null and is rejected before any address is parsed
        // or object built.
        ProtocolName protocolName = ProtocolName.getByName(serviceProtocolName);
        if (protocolName == null) {
            throw new FordEtisRuntimeException("Invalid protocol name: " + serviceProtocolName);
        }

        // NumberFormatException from the address parsing is an IllegalArgumentException, so it is
        // caught here and wrapped, along with any other IllegalArgumentException raised by the
        // steps in this block.
        try {
            // Both "0x7E0" and "7E0" convert to 2016.
            long decNodeAddress = convertNodeHexAddress(serviceNodeAddress);
            long decNodeResponseAddress = convertNodeHexAddress(serviceNodeResponseAddress);
            DataLinkConnectorName dataLinkConnectorName = DataLinkConnectorName.valueOf(serviceDataLinkConnectorName);
            PhysicalProtocol physicalProtocol = NetworkInterfaceUtil.getPhysicalProtocol(protocolName);
            PhysicalPin[] physicalPins = NetworkInterfaceUtil.getPhysicalPins(protocolName);

            // The interface name carries the decimal request address; address 2016 gives
            // "SimpleServiceNI_2016".
            String niName = String.format("SimpleServiceNI_%d", decNodeAddress);
            NetworkInterface ni = new NetworkInterfaceImpl(niName, physicalProtocol, serviceDataRate, serviceDataPhaseRate,
                    dataLinkConnectorName, physicalPins);

            SimpleServiceFactoryImpl simpleServiceFactory;
            // A blank or null mode uses the constructor without a scheme. Otherwise "physical" in
            // any case selects PHYSICAL, and any other non-blank text, such as "functional" or
            // "abc", selects FUNCTIONAL.
            if (StringUtils.isBlank(addressingMode)) {
                simpleServiceFactory = new SimpleServiceFactoryImpl(Protocol.parse(serviceProtocol),
                        baseApplication.getDeviceConnectionProvider(), ni,
                        Long.valueOf(decNodeAddress), Long.valueOf(decNodeResponseAddress));
            } else {
                simpleServiceFactory = new SimpleServiceFactoryImpl(Protocol.parse(serviceProtocol),
                        baseApplication.getDeviceConnectionProvider(),
                        "physical".equalsIgnoreCase(addressingMode) ? AddressingScheme.PHYSICAL : AddressingScheme.FUNCTIONAL,
                        ni, Long.valueOf(decNodeAddress), Long.valueOf(decNodeResponseAddress));
            }

            // Registers the factory with the application before handing it out.
            baseApplication.registerTrackedService(simpleServiceFactory);

            return simpleServiceFactory;
        } catch (IllegalArgumentException iae) {
            throw new FordEtisRuntimeException("Problem creating ComsChannel", iae);
        }
    }

    /**
     * replaceAll removes every lowercase "0x" in the string, not just a leading one. An uppercase
     * "0X7E0" is left intact and fails to parse. A null address throws NullPointerException, which
     * the caller's IllegalArgumentException handler does not catch.
     */
    private static Long convertNodeHexAddress(String nodeAddress) {
        return Long.parseLong(nodeAddress.replaceAll("0x", ""), 16);
    }

    /**
     * Walks systems, then groups, sections and modules in iteration order, and returns the first
     * module whose OTX list has an entry with the application's procedure uid, compared
     * case-insensitively. Modules with a null OTX list are skipped. If nothing matches, an
     * exception is thrown instead of returning null.
     */
    private static Module findModule(VehicleData vehicleData, Application application)
            throws FordEtisRuntimeException {
        for (com.melbevan.otx.services.vehicle.model.System sys : vehicleData.getSystems()) {
            for (Group group : sys.getGroups()) {
                for (Section section : group.getSections()) {
                    for (Module module : section.getModules()) {
                        List<ModuleApplication> moduleApplications = module.getOTXs();
                        if (moduleApplications != null) {
                            for (ModuleApplication moduleApplication : moduleApplications) {
                                if (moduleApplication.getProcUid().equalsIgnoreCase(application.getProcUid())) {
                                    return module;
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new FordEtisRuntimeException("Could not find moduleAddress in vehicleData");
    }

    /**
     * Maps the topology node's physical network name to a layer name by prefix, using a
     * case-sensitive check: "HS1" gives "HS-CAN" and "MS2" gives "MS-CAN". A missing node, a blank
     * network name or any other prefix throws, and topology lookup errors are wrapped with the
     * address in the message.
     */
    private static String findNetworkType(Vehicle vehicle, String address) throws FordEtisRuntimeException {
        try {
            Node node = VehicleTopologyUtilities.findNode(vehicle.getTopology(), address);
            if (node == null) {
                throw new FordEtisRuntimeException("Could not find node for address: " + address);
            }
            if (StringUtils.isBlank(node.getPhysicalNetworkName())) {
                throw new FordEtisRuntimeException("Could not find node network name for node address: " + address);
            }
            if (node.getPhysicalNetworkName().startsWith("HS")) {
                return "HS-CAN";
            } else if (node.getPhysicalNetworkName().startsWith("MS")) {
                return "MS-CAN";
            } else {
                throw new FordEtisRuntimeException(
                        String.format("Unsupported network name: %s for address: %s", node.getPhysicalNetworkName(), address));
            }
        } catch (TopologyDataException tde) {
            throw new FordEtisRuntimeException("Could not find network type for node address: " + address, tde);
        }
    }
}
