package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;

import java.net.URI;
import java.util.Set;

/**
 * Class to capture the diagnostic network communications properties for an MDX Node.
 */
public class NodeCommunicationInfo {

    // Required
    ///////////

    /** Diagnostic protocol. */
    private final Protocol protocol;
    /** MDX URI. */
    private final URI mdxUri;
    /** ODX URI. */
    private final URI odxUri;
    /** Addressing Scheme. */
    private final AddressingScheme addressingScheme;
    /** Physical + Link Layer XPath. */
    private final String physicalAndLinkLayerXpath;
    /** Network interface. */
    private final NetworkInterface networkInterface;

    // Optional
    ///////////

    /** Sub-node Network Communication Info. */
    private Set<NodeCommunicationInfo> subNodeNCIs;

    /**
     * Constructor.
     * 
     * @param protocol Diagnostic protocol.
     * @param mdxUri MDX URI.
     * @param odxUri ODX URI.
     * @param addressingScheme Addressing Scheme.
     * @param physicalAndLinkLayerXpath Physical + Link Layer properties XPath.
     * @param networkInterface Network interface.
     */
    public NodeCommunicationInfo(final Protocol protocol, final URI mdxUri, final URI odxUri, 
            final AddressingScheme addressingScheme, final String physicalAndLinkLayerXpath,
            final NetworkInterface networkInterface) {
        // Leaves sub-node info null rather than empty. Callers of getSubNodeNCIs must handle null.
        this(protocol, mdxUri, odxUri, addressingScheme, physicalAndLinkLayerXpath, networkInterface, null);
    }

    /**
     * Constructor.
     * 
     * @param protocol Diagnostic protocol.
     * @param mdxUri MDX URI.
     * @param odxUri ODX URI.
     * @param addressingScheme Addressing Scheme.
     * @param physicalAndLinkLayerXpath Physical + Link Layer properties XPath.
     * @param networkInterface Network interface.
     * @param subNodeNCIs Sub-node Network Communication Info.
     */
    public NodeCommunicationInfo(final Protocol protocol, final URI mdxUri, final URI odxUri,
            final AddressingScheme addressingScheme, final String physicalAndLinkLayerXpath, 
            final NetworkInterface networkInterface, final Set<NodeCommunicationInfo> subNodeNCIs) {
        // The six required fields are checked in declaration order. The first null found is
        // reported by name in a NullPointerException, and the object is never built half-filled.
        if (null == protocol) {
            throw new NullPointerException("Protocol is null!");
        }
        if (null == mdxUri) {
            throw new NullPointerException("MDX URI is null!");
        }
        if (null == odxUri) {
            throw new NullPointerException("ODX URI is null!");
        }
        if (null == addressingScheme) {
            throw new NullPointerException("Addressing Scheme is null!");
        }
        if (null == physicalAndLinkLayerXpath) {
            throw new NullPointerException("Physical and Link Layer XPath is null!");
        }
        if (null == networkInterface) {
            throw new NullPointerException("Network Interface is null!");
        }
        // The required fields are final and checked non-null, so their getters never return null.
        // The sub-node set is neither checked nor copied, so changes made by the caller stay
        // visible.
        this.protocol = protocol;
        this.mdxUri = mdxUri;
        this.odxUri = odxUri;
        this.addressingScheme = addressingScheme;
        this.physicalAndLinkLayerXpath = physicalAndLinkLayerXpath;
        this.networkInterface = networkInterface;
        // This may be null, and is always null when the six-argument constructor is used.
        this.subNodeNCIs = subNodeNCIs;
    }

    /**
     * Accessor to get the diagnostic protocol.
     * 
     * @return Diagnostic protocol
     */
    public Protocol getProtocol() {
        return this.protocol;
    }

    /**
     * Accessor to get the MDX URI.
     * 
     * @return MDX URI
     */
    public URI getMdxUri() {
        return this.mdxUri;
    }

    /**
     * Accessor to get the ODX URI.
     * 
     * @return ODX URI
     */
    public URI getOdxUri() {
        return this.odxUri;
    }

    /**
     * Accessor to get the Addressing Scheme.
     * 
     * @return Addressing Scheme
     */
    public AddressingScheme getAddressingScheme() {
        return this.addressingScheme;
    }

    /**
     * Accessor to get the Physical and Link Layer XPath.
     * 
     * @return Physical and Link Layer XPath
     */
    public String getPhysicalAndLinkLayerXpath() {
        return this.physicalAndLinkLayerXpath;
    }

    /**
     * Accessor to get the Network Interface.
     * 
     * @return Network Interface
     */
    public NetworkInterface getNetworkInterface() {
        return this.networkInterface;
    }

    /**
     * Accessor to get the sub-node communication infos.
     * 
     * @return Sub-node communication info
     */
    public Set<NodeCommunicationInfo> getSubNodeNCIs() {
        // Returns the stored reference itself, which may be null.
        return this.subNodeNCIs;
    }

    /**
     * <p>{@inheritDoc}</p>
     */
    @Override
    public String toString() {
        // Sub-node info is left out, which keeps the output flat for nested nodes.
        StringBuilder res = new StringBuilder();
        res.append("[Protocol=").append(this.protocol).append("; ");
        res.append("AddressingScheme=").append(this.addressingScheme).append("; ");
        res.append("MDX=").append(this.mdxUri).append("; ");
        res.append("ODX=").append(this.odxUri).append("; ");
        res.append("PHY XPath=").append(this.physicalAndLinkLayerXpath).append("; ");
        res.append("NetIntf=").append(this.networkInterface).append("]");
        return res.toString();
    }

}
