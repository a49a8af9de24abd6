package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The interface for the node implementation
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface Node {
    /**
     * Get the specificationCat of the node
     *
     * @return the specificationCat
     */
    public SpecificationCategory getSpecificationCat();

    /**
     * Get the Date of a node
     *
     * @return the newly created Date
     */
    public Date getDate();

    /**
     * The name of the Node
     *
     * @return The name of the node .
     */
    public String getName();

    /**
     * Optional address Of Node defaulted to zero. This may represent the entry address of a sub-branch
     *
     * @return Returns the address of the node.
     */
    public int getAddress();

    /**
     * Returns an address as a String formatted as a HEX String
     *
     * @return the formatted hex string
     */
    public String getAddressAsString();

    /**
     * the list of network codes that this node may be addressable on
     *
     * @return a set of different network codes that define particular networks.
     */
    public Set<NetworkType> getNetworks();

    /**
     * Adds a network to the Set of networks
     *
     * @param network the network to add, example MS_CAN
     */
    void addNetwork(NetworkType network);

    /**
     * The gateway type of the node provides an indication if the node is bridged
     * to a different network or to a different protocol
     *
     * @return the gateway type of the node
     */
    public GatewayType getGatewayType();

    /**
     * Provides a record of when the state of the network in which this node was
     * operating changed. Network may have woke up or shut down from last request
     *
     * @return the date of the last state change
     */
    public Date getStateChangeDate();

    /**
     * The vesda number where the mdx is archived
     *
     * @return the vesda number of the mdx
     */
    public String getMdxRef();

    /**
     * The same node may be described by different MDX files
     *
     * @return a list of alternative VESDAS where the same node can be addressed
     */
    public ArrayList<String> getAlternativeMDXRefs();

    /**
     * Gets the security bytes for all the network identifiers.
     *
     * @return security bytes of the Node
     */
    Map<String, byte[]> getSecurityBytes();

    /**
     * The security bytes for network name.
     * This will be null, if the Node does not have security bytes for the key.
     *
     * @param networkName the name of the network
     * @return a set of vehicle security bytes localized to the node
     */
    byte[] getSecurityBytes(String networkName);

    /**
     * Once reflashing is complete, a vehicle may need to be reconfigured.
     * The Gateway configuration may need to be amended.
     *
     * @return a list of configured data identifiers & their return values
     */
    public List<ModifiedConfig> getModifiedConfigs();

    /**
     * Identifier of the gateway node this node belongs to; NodeImpl defaults it to 0 and leaves it
     * out of the XML.
     */
    public int getGatewayNodeId();

    /**
     * May be null; the shorter NodeImpl constructors pass null.
     */
    public String getPhysicalNetworkName();
}
