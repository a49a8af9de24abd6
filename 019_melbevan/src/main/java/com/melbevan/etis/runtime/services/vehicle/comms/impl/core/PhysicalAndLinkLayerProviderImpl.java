/*
 * Derives addressing data for one ECU from the physical-and-link-layer elements that an
 * MdxResolver resolves at an XPath. The constructor picks one of three schemas from the addressing
 * scheme and the resolved data, and every getter switches on that schema to choose response
 * addresses, functional responders, the target address and the endpoint. Responders added at run
 * time are kept in a separate list and merged into what the MDX supplies, and adding one also
 * switches the instance to functional addressing.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.ProtocolName;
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
 * Provider of physical and link layer information from the MDX file of our current ECU being communicated with.
 */
public class PhysicalAndLinkLayerProviderImpl implements PhysicalAndLinkLayerProvider {

    /**
     * FUNCTIONAL means the first layer lists functional responders; FUNCTIONAL_OBD_MDX means it
     * lists none, so each resolved layer stands for one responding node.
     */
    private enum ExtendedAddressingSchema {PHYSICAL, FUNCTIONAL, FUNCTIONAL_OBD_MDX}

    private static final Logger LOG = LoggerFactory.getLogger(PhysicalAndLinkLayerProviderImpl.class);

    private final List<PhysicalAndLinkLayer> physicalAndLinkLayers;

    /**
     * Not final, because addFunctionalResponder changes it to FUNCTIONAL after construction.
     */
    private ExtendedAddressingSchema extendedAddressingSchema;

    /**
     * Responders registered through addFunctionalResponder; they are only read outside the
     * FUNCTIONAL_OBD_MDX schema.
     */
    private List<FunctionalResponder> additionalFunctionalResponders = new ArrayList<>();


    public PhysicalAndLinkLayerProviderImpl(final AddressingScheme scheme, final String xPathToPhy, final MdxResolver resolver) throws MdxResolutionException {
        // Physical addressing resolves one layer; every other scheme resolves a list, and the
        // schema is chosen from its first element, so at least one layer must resolve.
        if (scheme == AddressingScheme.PHYSICAL) {
            this.extendedAddressingSchema = ExtendedAddressingSchema.PHYSICAL;
            this.physicalAndLinkLayers = new ArrayList<>();
            this.physicalAndLinkLayers.add(resolver.resolveInstance(PhysicalAndLinkLayer.class, xPathToPhy));
        } else {
            this.physicalAndLinkLayers = resolver.resolveList(PhysicalAndLinkLayer.class, xPathToPhy);
            // A null or empty responder list on the first layer gives FUNCTIONAL_OBD_MDX.
            this.extendedAddressingSchema =
                    this.physicalAndLinkLayers.get(0).getFunctionalResponder() != null &&
                            this.physicalAndLinkLayers.get(0).getFunctionalResponder().size() > 0 ?
                            ExtendedAddressingSchema.FUNCTIONAL : ExtendedAddressingSchema.FUNCTIONAL_OBD_MDX;
        }
    }

    @Override
    public Long[] getResponseAddresses() {
        Long[] responseAddresses;
        PhysicalAndLinkLayer pll;

        switch (this.extendedAddressingSchema) {
            case FUNCTIONAL: {
                // Goes through getFunctionalResponder so that responders added at run time get
                // response addresses too.
                List<FunctionalResponder> functionalResponders = getFunctionalResponder();
                responseAddresses = new Long[functionalResponders.size()];

                int index = 0;
                for (FunctionalResponder functionalResponder : functionalResponders) {
                    responseAddresses[index++] = functionalResponder.getResponseAddress();
                }
            }
            break;

            // Functional OBD - no functional responders; one response address per physical and link layer
            case FUNCTIONAL_OBD_MDX: {
                int index = 0;
                responseAddresses = new Long[physicalAndLinkLayers.size()];

                for (PhysicalAndLinkLayer physicalAndLinkLayer : physicalAndLinkLayers) {
                    responseAddresses[index++] = physicalAndLinkLayer.getResponseAddress();
                }
            }

            break;

            // Physical addressing without functional response addresses
            default:
                pll = this.physicalAndLinkLayers.get(0);
                // For DoIP the physical address is returned in place of the response address.
                if (pll.getName() == ProtocolName.DOIP)
                    responseAddresses = new Long[]{pll.getPhysicalAddress()};
                else
                    responseAddresses = new Long[]{pll.getResponseAddress()};
                break;
        }

        return responseAddresses;
    }

    @Override
    public List<FunctionalResponder> getFunctionalResponder() {
        List<FunctionalResponder> functionalResponders;

        switch (this.extendedAddressingSchema) {
            case FUNCTIONAL_OBD_MDX:
                // Callers get null here, not an empty list, and must check for it.
                functionalResponders = null;
                break;

            default:
                // Can be null when the MDX defines no responders and none were added.
                functionalResponders = this.physicalAndLinkLayers.get(0).getFunctionalResponder();

                if (!additionalFunctionalResponders.isEmpty()) {
                    // The merge goes into a new list, so the list read from the first layer is
                    // left unchanged.
                    functionalResponders = functionalResponders == null ? new ArrayList<>() : new ArrayList<>(functionalResponders);
                    functionalResponders.addAll(additionalFunctionalResponders);
                }

                break;
        }
        return functionalResponders;
    }

    @Override
    public Long getTargetAddress() {
        Long targetAddress;

        switch (this.extendedAddressingSchema) {
            case FUNCTIONAL_OBD_MDX:
            case FUNCTIONAL:
                // Both functional schemas send to the first layer's functional address, so after
                // addFunctionalResponder this returns the functional address in place of the
                // physical one.
                targetAddress = this.physicalAndLinkLayers.get(0).getFunctionalAddress();
                break;

            default:
                targetAddress = this.physicalAndLinkLayers.get(0).getPhysicalAddress();
                break;
        }

        return targetAddress;
    }

    @Override
    public List<PhysicalAndLinkLayer> getPhysicalAndLinkLayers() {
        return this.physicalAndLinkLayers;
    }

    @Override
    public Endpoint getEndPoint() {
        Endpoint endpoint;
        switch (this.extendedAddressingSchema) {
            case FUNCTIONAL: {
                ArrayList<PhysicalNode> group = new ArrayList<>();

                // Each responder becomes a node pairing its physical address with its response
                // address, and the group is addressed with the functional target address.
                if (getFunctionalResponder().isEmpty()) {
                    LOG.warn("No functional responders found");
                }

                for (FunctionalResponder responder : getFunctionalResponder()) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Functional node");
                        LOG.trace("Physical address" + responder.getPhysicalAddress());
                        LOG.trace("Response address" + responder.getResponseAddress());
                    }

                    group.add(new PhysicalNode(responder.getPhysicalAddress(), responder.getResponseAddress()));
                }

                endpoint = new FunctionalGroup(getTargetAddress(), group);
            }
            break;

            case FUNCTIONAL_OBD_MDX: {
                ArrayList<PhysicalNode> group = new ArrayList<>();

                for (PhysicalAndLinkLayer physicalAndLinkLayer : this.physicalAndLinkLayers) {
                    group.add(new PhysicalNode(physicalAndLinkLayer.getPhysicalAddress(), physicalAndLinkLayer.getResponseAddress()));
                }

                // Only the first layer's functional address is used as the group target, even when
                // several layers are present.
                long targetAddress = this.physicalAndLinkLayers.get(0).getFunctionalAddress();
                endpoint = new FunctionalGroup(targetAddress, group);
            }

            break;

            default:
                // Sends to the physical address and listens on the first entry from
                // getResponseAddresses.
                endpoint = new PhysicalNode(getTargetAddress(), getResponseAddresses()[0]);
                break;
        }

        return endpoint;
    }

    @Override
    public boolean addFunctionalResponder(long responderAddress) {
        // The schema switches before the duplicate check, so even a call that returns false leaves
        // the provider in FUNCTIONAL mode.
        this.extendedAddressingSchema = ExtendedAddressingSchema.FUNCTIONAL;

        for (FunctionalResponder res : getFunctionalResponder() != null ? getFunctionalResponder() : new ArrayList<FunctionalResponder>()) {
            // Duplicates are matched by response address only; a match returns false and adds
            // nothing.
            if (res.getResponseAddress() == responderAddress) {
                return false;
            }
        }
        // The physical address is derived as the response address minus 8
        FunctionalResponderImpl responderImpl = new FunctionalResponderImpl();
        // For example, a response address of 0x7E8 gives a physical address of 0x7E0.
        responderImpl.setPhysicalAddress(responderAddress - 8);
        responderImpl.setResponseAddress(responderAddress);

        additionalFunctionalResponders.add(responderImpl);
        return true;
    }
}
