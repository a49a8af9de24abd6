/*
 * JAXB adapter that the vehicle topology interface is annotated with. Unmarshalling returns the
 * object unchanged. Marshalling replaces a javassist proxy with a copy made by an XML round trip.
 * That copy's current and vehicle current DID lists then gain the gateway children of proxy nodes
 * with matching addresses.
 */
package com.melbevan.service.vehicle.topology;

import com.melbevan.etis.jaxb.util.EtisJAXB;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.utils.VehicleModelSearchCore;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import javassist.util.proxy.ProxyObject;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleTopologyAdapter extends XmlAdapter<Object, Object> {

    private static final Logger LOG = LoggerFactory.getLogger(VehicleTopologyAdapter.class);

    @Override
    public Object unmarshal(Object obj) throws Exception {

        return obj;
    }

    @Override
    public Object marshal(Object obj) throws Exception {

        if (obj instanceof ProxyObject) {
            try {
                // Assumes every proxy reaching here is a VehicleTopologyImpl; any other type
                // throws a ClassCastException, which the catch below handles.
                VehicleTopologyImpl inputTopology = (VehicleTopologyImpl) obj;

                // Round-trip through XML to obtain a plain copy of the proxied topology
                Writer writer = new StringWriter();
                EtisJAXB.serialise(inputTopology, writer);
                Reader reader = new StringReader(writer.toString());

                VehicleTopologyImpl outputTopology = EtisJAXB.deserialise(reader, VehicleTopologyImpl.class);

                // Must run after deserialising, since it reads the proxy's lists and writes into
                // the copy's.
                mergedSubnodes(inputTopology, outputTopology);

                return outputTopology;
            } catch (Exception e) {
                // Any failure in the cast, the round trip or the merge falls back to marshalling
                // the proxy as given.
                LOG.error("Failed to merge subNodes to cdl before serialization", e);
                return obj;
            }
        }
        else  {
            return obj;
        }
    }

    private void mergedSubnodes(VehicleTopologyImpl inputTopology, VehicleTopologyImpl outputTopology) throws TopologyDataException {
        // A null list here skips the CDL merge below, so only READ_OK lists are merged.
        Set<NodeResponse> inCdl = TopologyReadState.READ_OK.equals(inputTopology.getCDLReadState()) ? inputTopology.getCurrentDidList() : null;
        Set<NodeResponse> inVcdl = inputTopology.getVehicleCurrentDidList();
        Set<NodeResponse> outCdl = TopologyReadState.READ_OK.equals(outputTopology.getCDLReadState()) ? outputTopology.getCurrentDidList() : null;
        Set<NodeResponse> outVcdl = outputTopology.getVehicleCurrentDidList();

        // The merge needs both lists; inCdl being non-null means the input read state stored with
        // it is READ_OK.
        if (outCdl != null && inCdl != null) {
            outCdl = mergedSubNodes(inCdl, outCdl);
            outputTopology.setCurrentDidList(inputTopology.getCDLReadState(), outCdl);
        }

        if (outVcdl != null && inVcdl != null) {
            outVcdl = mergedSubNodes(inVcdl, outVcdl);
            // Unlike the CDL, the VCDL is stored with the copy's own read state.
            outputTopology.setVehicleReadCurrentDidList(outputTopology.getVCDLReadState(), outVcdl);
        }
    }

    /**
     * Returns a new set holding all output responses plus the gateway children of input responses
     * with the same node address. For example, output {A, B} with input A having children {A1}
     * gives {A, B, A1}.
     */
    private Set<NodeResponse> mergedSubNodes(Set<NodeResponse> inputNodeResponses, Set<NodeResponse> outputNodeResponses) {
        Set<NodeResponse> subNodes = new HashSet<>();

        for (NodeResponse outputNodeResponse: outputNodeResponses) {
            int nodeAddress = outputNodeResponse.getNode().getAddress();
            NodeResponse nodeResponse = VehicleModelSearchCore.findNodeResponse(nodeAddress, inputNodeResponses);
            if (nodeResponse != null && nodeResponse.hasGatewayChildren()) {
                subNodes.addAll(nodeResponse.getGatewayChildren());
            }
        }

        Set<NodeResponse> mergedNodeResponses = new HashSet<>(outputNodeResponses);
        mergedNodeResponses.addAll(subNodes);

        return mergedNodeResponses;
    }

}
