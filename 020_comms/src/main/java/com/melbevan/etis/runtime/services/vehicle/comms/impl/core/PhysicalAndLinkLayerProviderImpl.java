/*
 * Describes the transport layers and addresses used to reach an ECU, resolved from MDX once at
 * construction and then served in one of three modes. The constructor picks the mode from the
 * requested addressing scheme and from whether the first resolved layer lists functional
 * responders. Every getter switches on that mode, and most of them read only the first layer.
 * addFunctionalResponder can later force the functional mode and append responders, which
 * getFunctionalResponder, getResponseAddresses and getEndPoint then include.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.PhysicalAndLinkLayerProvider;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.FunctionalGroup;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.fdt.mdx.pojo.impl.FunctionalResponderImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link PhysicalAndLinkLayerProvider}.
 */
public class PhysicalAndLinkLayerProviderImpl implements PhysicalAndLinkLayerProvider {

    /**
     * Internal mode, finer than AddressingScheme: a non-physical scheme splits into two modes
     * depending on the resolved MDX content.
     */
    private enum ExtendedAddressingSchema {

        PHYSICAL, // physical addressing

        FUNCTIONAL, // functional addressing with functional responders

        FUNCTIONAL_OBD_MDX; // functional addressing over a list of physical and link layers

    }
    
    private static final Logger LOG = LoggerFactory.getLogger(PhysicalAndLinkLayerProviderImpl.class);
    /**
     * Holds exactly one element in physical mode. In the functional modes it is the resolver's
     * list as returned, one entry per layer.
     */
    private final List<PhysicalAndLinkLayer> physicalAndLinkLayers; //physical or link layers definition 
    /**
     * Not final: addFunctionalResponder switches it to FUNCTIONAL after construction.
     */
    private ExtendedAddressingSchema extendedAddressingSchema;
    /**
     * Responders added at runtime. They are kept apart from the resolved list so that the
     * MDX-provided list is never modified.
     */
    private List<FunctionalResponder> additionalFunctionalResponders = new ArrayList<FunctionalResponder>();

    /**
     * Create an instance.
     * @param addressingScheme the addressing scheme
     * @param xPathToPhy the xpath for the physical layer in mdx
     * @param resolver class to resolve the xpath
     * @throws MdxResolutionException if there is an error
     */
    @SuppressWarnings("unchecked")
    public PhysicalAndLinkLayerProviderImpl(AddressingScheme addressingScheme,
            String xPathToPhy, MdxResolver resolver) throws MdxResolutionException {


        // Physical addressing resolves a single instance at the path; any other scheme resolves a
        // list at the same path.
        if (addressingScheme == AddressingScheme.PHYSICAL) {
            extendedAddressingSchema = ExtendedAddressingSchema.PHYSICAL;
            physicalAndLinkLayers = new ArrayList<PhysicalAndLinkLayer>();
            physicalAndLinkLayers.add(resolver.resolveInstance(PhysicalAndLinkLayer.class, xPathToPhy));
        } else {
            physicalAndLinkLayers = resolver.resolveList(PhysicalAndLinkLayer.class, xPathToPhy);
            // If the resolved list is empty, get(0) throws IndexOutOfBoundsException. A null or
            // empty responder list on the first layer selects FUNCTIONAL_OBD_MDX, where each layer
            // acts as one node.
            extendedAddressingSchema = physicalAndLinkLayers.get(0).getFunctionalResponder() != null
                    && physicalAndLinkLayers.get(0).getFunctionalResponder().size() > 0
                ? ExtendedAddressingSchema.FUNCTIONAL
                : ExtendedAddressingSchema.FUNCTIONAL_OBD_MDX;

        }
    }
    
    /**
     * @return the response addresses
     */
    @Override
    public Long[] getResponseAddresses() {

        // Gives one address per responder in FUNCTIONAL, one per layer in FUNCTIONAL_OBD_MDX, and
        // otherwise a single address from the first layer.
        Long[] responseAddresses;
        int index;
        switch (extendedAddressingSchema) {
            case FUNCTIONAL:
                // Goes through getFunctionalResponder so that runtime-added responders are
                // counted; two resolved plus one added gives a three-element array.
                List<FunctionalResponder> functionalResponders = getFunctionalResponder();
                responseAddresses = new Long[functionalResponders.size()];
                index = 0;
                for (FunctionalResponder functionalResponder : functionalResponders) {
                    responseAddresses[index++] = functionalResponder.getResponseAddress();
                }
                break;

            case FUNCTIONAL_OBD_MDX:
                index = 0;
                responseAddresses = new Long[physicalAndLinkLayers.size()];
                for (PhysicalAndLinkLayer layer : physicalAndLinkLayers) {
                    responseAddresses [index++] = layer.getResponseAddress();
                }
                break;

            default:
                responseAddresses = new Long[] {physicalAndLinkLayers.get(0).getResponseAddress()};
                break;
        }

        return responseAddresses;

    }

    @Override
    public List<FunctionalResponder> getFunctionalResponder() {
        List<FunctionalResponder> functionalResponders;
        switch (extendedAddressingSchema) {

            case FUNCTIONAL_OBD_MDX:
                // This mode keeps no responder list, so callers get null, not an empty list.
                functionalResponders = null;
                break;
            default:
                // With no additions this returns the first layer's own list object, not a copy.
                functionalResponders = physicalAndLinkLayers.get(0).getFunctionalResponder();
                if (!additionalFunctionalResponders.isEmpty()) {
                    // Add the responders that were added after the MDX was resolved.
                    List<FunctionalResponder> resolvedResponders = functionalResponders;
                    // A fresh list is built on each call, so the resolved list never gains the
                    // added responders, and the resolved entries always come first.
                    functionalResponders = new ArrayList<FunctionalResponder>();
                    if (resolvedResponders != null) {
                        functionalResponders.addAll(resolvedResponders);
                    }
                    functionalResponders.addAll(additionalFunctionalResponders);
                }
                break;
        }
        return functionalResponders;
    }

    @Override
    public Long getTargetAddress() {

        Long targetAddress;
        switch (extendedAddressingSchema) {

            case FUNCTIONAL:
            case FUNCTIONAL_OBD_MDX:
                // Both functional modes send to the first layer's functional address; physical
                // mode uses its physical address.
                targetAddress = physicalAndLinkLayers.get(0).getFunctionalAddress();
                break;

            default:
                targetAddress = physicalAndLinkLayers.get(0).getPhysicalAddress();
                break;
        }

        return targetAddress;
    }

    @Override
    public List<PhysicalAndLinkLayer> getPhysicalAndLinkLayers() {
        return physicalAndLinkLayers;
    }

    @Override
    public Endpoint getEndPoint() {

        Endpoint endpoint;

        switch (extendedAddressingSchema) {

            case FUNCTIONAL:

                // Builds one PhysicalNode per responder from its physical and response addresses,
                // grouped under the functional target address.
                ArrayList<PhysicalNode> group = new ArrayList<PhysicalNode>();
                if(getFunctionalResponder().isEmpty()) {
                	LOG.warn("No funtional responders found");
                }
                for (FunctionalResponder responder : getFunctionalResponder()) {
                	if(LOG.isTraceEnabled()) {
                		LOG.trace("Funtional node");
                		LOG.trace("Physical address" + responder.getPhysicalAddress());
                		LOG.trace("Response address" + responder.getResponseAddress());
                	}
                    group.add(new PhysicalNode(responder.getPhysicalAddress(), responder.getResponseAddress()));
                }
                endpoint = new FunctionalGroup(getTargetAddress(), group);
                break;

            case FUNCTIONAL_OBD_MDX:
                group = new ArrayList<PhysicalNode>();
                for (PhysicalAndLinkLayer physicalAndLinkLayer : physicalAndLinkLayers) {
                    group.add(new PhysicalNode(physicalAndLinkLayer.getPhysicalAddress(),
                        physicalAndLinkLayer.getResponseAddress()));
                }
                // Unboxes into a primitive long, so a null functional address on the first layer
                // throws NullPointerException here.
                long targetAddress = physicalAndLinkLayers.get(0).getFunctionalAddress();
                endpoint = new FunctionalGroup(targetAddress, group);
                break;

            default:
                // Physical mode gives a single node: the first layer's physical address paired
                // with its only response address.
                endpoint = new PhysicalNode(getTargetAddress(), getResponseAddresses()[0]);
                break;
        }

        return endpoint;
    }

    @Override
    public boolean addFunctionalResponder(long responderAddress) {
        // The mode switches before the lookup, so a provider in FUNCTIONAL_OBD_MDX reads the first
        // layer's list instead of getting null. The switch also stays in effect when the method
        // returns false for a duplicate.
        extendedAddressingSchema = ExtendedAddressingSchema.FUNCTIONAL;
        List<FunctionalResponder> existingResponders = getFunctionalResponder();
        for (FunctionalResponder res : existingResponders != null
                ? existingResponders : new ArrayList<FunctionalResponder>()) {
            // Duplicates are matched on response address only. A match leaves the state unchanged
            // apart from the mode switch and returns false.
            if (res.getResponseAddress() == responderAddress) {
                return false;
            }
        }
        FunctionalResponderImpl responderImpl = new FunctionalResponderImpl();
        // The physical address is derived as the response address minus 8; for example, 2024 gives
        // 2016.
        responderImpl.setPhysicalAddress(responderAddress - 8);
        responderImpl.setResponseAddress(responderAddress);
        additionalFunctionalResponders.add(responderImpl);
        return true;
    }

}
