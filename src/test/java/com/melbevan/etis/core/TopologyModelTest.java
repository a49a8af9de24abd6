/*
 * Builds an in-memory vehicle topology and drives the search and edit helpers against it.
 * buildTopology() is shared with the serialisation test. The first test finds, rewrites and
 * removes nodes and DID responses, and checks the follow-on effects. The second test checks which
 * failures come back as NoDataException and which as IllegalArgumentException.
 */
package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.TopologySet;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.DidImpl;
import com.melbevan.service.vehicle.topology.did.DidResponseImpl;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.node.GatewayType;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.NodeImpl;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.node.SpecificationCategory;
import com.melbevan.service.vehicle.topology.part.PartNumberImpl;
import com.melbevan.service.vehicle.topology.part.SerialNumberImpl;
import com.melbevan.service.vehicle.utils.VehicleModelEditCore;
import com.melbevan.service.vehicle.utils.VehicleModelSearchCore;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Topology model job: build a current DID list with a gateway and a module behind it, search it,
 * then edit it.
 */
class TopologyModelTest {

    /**
     * A gateway (0x716) with one module (0x7E0) behind it that reports a serial and a part number,
     * and a module (0x726) on the bus that reports a serial number.
     */
    static VehicleTopologyImpl buildTopology() {
        // The gateway is a TRUE_GW, and the PCM is reachable only as its child, never as a
        // top-level entry.
        NodeResponseImpl gateway = new NodeResponseImpl(new NodeImpl(SpecificationCategory.GGDS, "GWM", 0x716,
                GatewayType.TRUE_GW, EnumSet.of(NetworkType.HS_CAN), null));
        NodeResponseImpl pcm = new NodeResponseImpl(new NodeImpl(SpecificationCategory.GGDS, "PCM", 0x7E0,
                GatewayType.NONE, EnumSet.of(NetworkType.HS_CAN), null));
        // Each DID response pairs a DID id and type with its value, so later look-ups go by
        // address, type and id together.
        pcm.addDidResponse(new DidResponseImpl(new DidImpl(false, "F18C", DidType.SERIAL_NUMBER),
                new SerialNumberImpl("SN0001")));
        pcm.addDidResponse(new DidResponseImpl(new DidImpl(false, "F111", DidType.CORE_ASSEMBLY_PART),
                new PartNumberImpl("AB12-3456-CD")));
        Set<NodeResponseImpl> children = new HashSet<>();
        children.add(pcm);
        // Linking the PCM under the gateway makes removing the gateway take the PCM with it.
        gateway.setGatewayChildren(children);

        NodeResponseImpl bcm = new NodeResponseImpl(new NodeImpl(SpecificationCategory.GGDS, "BCM", 0x726,
                GatewayType.NONE, EnumSet.of(NetworkType.HS_CAN), null));
        bcm.addDidResponse(new DidResponseImpl(new DidImpl(false, "F18C", DidType.SERIAL_NUMBER),
                new SerialNumberImpl("SN0726")));

        // The current DID list holds just two top-level entries, the gateway and the BCM.
        Set<NodeResponse> cdl = new HashSet<>();
        cdl.add(gateway);
        cdl.add(bcm);
        VehicleTopologyImpl topology = new VehicleTopologyImpl();
        // The READ_OK state is what later forbids removing the last node from this list.
        topology.setCurrentDidList(TopologyReadState.READ_OK, cdl);
        return topology;
    }

    @Test
    void buildsSearchesAndEditsTopology() throws Exception {
        // Each test builds a fresh topology, so the edits here cannot leak into the other test.
        VehicleTopologyImpl topology = buildTopology();

        // the module behind the gateway is found by its hex address
        NodeResponse pcm = VehicleModelSearchCore.findNodeResponse(topology, TopologySet.CURRENT_DID_LIST, "7E0");
        // The string address "7E0" is read as hex, 0x7E0, and the search goes into gateway
        // children to reach the PCM.
        assertEquals("PCM", pcm.getNode().getName());
        assertEquals("SN0001", VehicleTopologyUtilities.findSerialNumber(topology, 0x7E0));
        // The part number is found by node address, DID type and DID id "F111".
        assertEquals("AB12-3456-CD", VehicleModelSearchCore.findDidResponseMessage(topology,
                TopologySet.CURRENT_DID_LIST, 0x7E0, DidType.CORE_ASSEMBLY_PART, "F111").getResponseAsString());

        // The stored serial number is replaced in place, and the read on the next line proves the
        // change took effect.
        VehicleModelEditCore.setDidResponse(topology, TopologySet.CURRENT_DID_LIST, "7E0", DidType.SERIAL_NUMBER,
                "F18C", "SN0002");
        assertEquals("SN0002", VehicleTopologyUtilities.findSerialNumber(topology, 0x7E0));

        // Removing 0x716 drops the gateway together with its child PCM, leaving only the BCM: 2 −
        // 1 = 1 top-level entry.
        VehicleModelEditCore.removeNodeResponse(topology, TopologySet.CURRENT_DID_LIST, 0x716);
        // the gateway goes with the module behind it; a READ_OK list may not become empty
        assertNull(VehicleModelSearchCore.findNodeResponse(0x7E0, topology.getCurrentDidList()));
        assertEquals(1, topology.getCurrentDidList().size());
        // Removing 0x726 would leave the READ_OK list empty, so the call is refused.
        assertThrows(IllegalArgumentException.class, () -> VehicleModelEditCore.removeNodeResponse(topology,
                TopologySet.CURRENT_DID_LIST, 0x726));
    }

    @Test
    void searchErrorsAreReported() {
        VehicleTopologyImpl topology = buildTopology();
        // A well-formed but unknown address, 0x727, gives NoDataException.
        assertThrows(NoDataException.class,
                () -> VehicleModelSearchCore.findNodeResponse(topology, TopologySet.CURRENT_DID_LIST, 0x727));
        // "7G0" is not hex, so it is an argument error rather than missing data.
        assertThrows(IllegalArgumentException.class,
                () -> VehicleModelSearchCore.findNodeResponse(topology, TopologySet.CURRENT_DID_LIST, "7G0"));
        // buildTopology never fills the optimised list, and asking for it is an argument error.
        assertThrows(IllegalArgumentException.class,
                () -> VehicleModelSearchCore.findNodeResponse(topology, TopologySet.OPTIMISED_DID_LIST, 0x7E0));
        // The PCM exists but has no CONFIGURATION DID "DE00", so the missing data is reported.
        assertThrows(NoDataException.class, () -> VehicleModelEditCore.setDidResponse(topology,
                TopologySet.CURRENT_DID_LIST, 0x7E0, DidType.CONFIGURATION, "DE00", "00"));
    }
}
