package com.melbevan.service.vehicle.topology.node;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The NodeImpl implementation
 */
@XmlRootElement(name = "Node")
@XmlType(name = "node")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class NodeImpl implements Node, Serializable {
    private static final long serialVersionUID = 5314726124550563804L;

    private SpecificationCategory specificationCat;

    private Date date;  // DATE OF EVENT OCCURRENCE

    /**
     * A name
     */
    private String name;

    /**
     * An address
     */
    private int address;

    /**
     * A gatewayNodeId
     */
    @XmlTransient
    private int gatewayNodeId;

    /**
     * networks
     */
    private Set<NetworkType> networkTypes;
    private String physicalNetworkName;

    /**
     * gatewayType
     */
    private GatewayType gatewayType;

    /**
     * The most recent state change of the bus
     */
    private Date stateChangeDate;

    /**
     * The vesda id of the MDX associated with the Node
     */
    private String mdxRef;

    /**
     * Returned and replaced by reference, so callers share this list with the node.
     */
    private ArrayList<String> alternativeMDXRefs = new ArrayList<String>();

    /**
     * maps between network name and security bytes
     */
    private Map<String, byte[]> securityBytes = new HashMap<>();

    /**
     * The list instance is final and never replaced, but the getter hands it out, so callers may
     * change its contents.
     */
    @XmlElement(name = "modifiedConfig")
    private final List<ModifiedConfig> modifiedConfigs = new ArrayList<ModifiedConfig>();

    /**
     * Needed by Jaxb to unmarshall the object.
     */
    protected NodeImpl() {
    }

    /**
     * The shorter constructors all delegate down to the full one, filling in a null date (meaning
     * now), gatewayNodeId 0 and a null physical network name.
     */
    public NodeImpl(SpecificationCategory specificationCategory, String name, int address,
                    GatewayType gatewayType, Set<NetworkType> networkTypes, Date stateChangeDate) {
        this(specificationCategory, name, address, gatewayType, networkTypes, stateChangeDate, null);
    }

    public NodeImpl(SpecificationCategory specificationCategory, String name, int address,
                    GatewayType gatewayType, Set<NetworkType> networkTypes, Date stateChangeDate, Date date) {
        this(specificationCategory, name, address, gatewayType, networkTypes, stateChangeDate, date, 0);
    }

    public NodeImpl(SpecificationCategory specificationCategory, String name, int address,
                    GatewayType gatewayType, Set<NetworkType> networkTypes, Date stateChangeDate, Date date,
                    int gatewayNodeId) {
        this(specificationCategory, name, address, gatewayType, null, networkTypes, stateChangeDate, date, gatewayNodeId);
    }

    public NodeImpl(SpecificationCategory specificationCategory, String name, int address,
                    GatewayType gatewayType, String physicalNetworkName, Set<NetworkType> networkTypes, Date stateChangeDate, Date date,
                    int gatewayNodeId) {
        this.name = name;
        this.address = address;
        this.gatewayType = gatewayType;
        this.physicalNetworkName = physicalNetworkName;
        // The caller's set is stored as given, so addNetwork mutates it; it must be mutable and
        // may not be null if networks are to be added.
        this.networkTypes = networkTypes;
        this.specificationCat = specificationCategory;
        this.stateChangeDate = stateChangeDate;
        this.gatewayNodeId = gatewayNodeId;
        // Defensive copy of the date; a null date means the creation time.
        if (date != null) {
            this.date = new Date(date.getTime());
        } else {
            this.date = new Date();
        }
    }

    public void setSpecificationCat(SpecificationCategory specificationCat) {
        this.specificationCat = specificationCat;
    }

    @Override
    public SpecificationCategory getSpecificationCat() {
        return specificationCat;
    }

    @Override
    public Date getDate() {
        // Returns a copy so that callers cannot change the node's date.
        if (this.date != null) {
            return new Date(this.date.getTime());
        } else {
            return null;
        }
    }

    /**
     * The name of the Node
     *
     * @return The name of the node .
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Optional address Of Node defaulted to zero.
     * This may represent the entry address of a sub-branch
     *
     * @return Returns the address of the node.
     */
    @Override
    public int getAddress() {
        return address;
    }

    @Override
    public String getAddressAsString() {
        // Upper-case hex with no padding or prefix, for example address 0x7e0 (2016) gives "7E0".
        return Integer.toHexString(address).toUpperCase();
    }

    /**
     * GATEWAY NODE TYPES:
     * TRUE = "True"
     * TRUE_GW = "True G/W"
     * TRANSPARENT = "Transparent"
     * NONE = "NONE"
     *
     * @return the gateway details
     */
    @Override
    public GatewayType getGatewayType() {
        return gatewayType;
    }

    @Override
    public String getPhysicalNetworkName() {
        return physicalNetworkName;
    }

    /**
     * This method is synchronized for processes accessing the NetworkTypes.
     */
    @Override
    public synchronized Set<NetworkType> getNetworks() {
        // A read-only view, not a copy; it still reflects later addNetwork calls. Null when no set
        // was supplied.
        if (networkTypes != null) {
            return Collections.unmodifiableSet(networkTypes);
        } else {
            return null;
        }
    }

    /**
     * this method is synchronized for processes accessing the NetworkTypes.
     * @param network the network to add
     */
    @Override
    public synchronized void addNetwork(NetworkType network) {
        // Throws NullPointerException if the node was built with a null network set.
        this.networkTypes.add(network);
    }

    /**
     * The most recent state change of the bus.
     *
     * @return the state change date
     */
    @Override
    public Date getStateChangeDate() {
        return stateChangeDate;
    }

    public void setMdxRef(String mdxRef) {
        this.mdxRef = mdxRef;
    }

    @Override
    public String getMdxRef() {
        return mdxRef;
    }

    public void setStateChangeDate(Date stateChangeDate) {
        this.stateChangeDate = stateChangeDate;
    }

    /**
     * @return the alternativeMDXRefs
     */
    @Override
    public ArrayList<String> getAlternativeMDXRefs() {
        return alternativeMDXRefs;
    }

    /**
     * @param alternativeMDXRefs the alternativeMDXRefs to set
     */
    public void setAlternativeMDXRefs(ArrayList<String> alternativeMDXRefs) {
        this.alternativeMDXRefs = alternativeMDXRefs;
    }

    /**
     * @return the securityBytes
     */
    @Override
    public Map<String, byte[]> getSecurityBytes() {
        // The live map is returned, so callers can add to or remove from the node's security
        // bytes.
        return securityBytes;
    }

    /**
     * @param networkName the network name the bytes belong to
     * @param secBytes the security bytes
     */
    public void addSecurityBytes(String networkName, byte[] secBytes) {
        // A later call for the same network name replaces the earlier bytes.
        this.securityBytes.put(networkName, secBytes);
    }

    /**
     * Returns the security bytes for the network name, or null if there are none.
     *
     * @return the security bytes of the network
     */
    @Override
    public byte[] getSecurityBytes(String networkName) {
        return this.securityBytes.get(networkName);
    }

    /**
     * Once reflashing is complete, a vehicle may need to be reconfigured.
     * The Gateway configuration may need to be amended.
     *
     * @return a list of configured data identifiers & their return values
     */
    @Override
    public List<ModifiedConfig> getModifiedConfigs() {
        return modifiedConfigs;
    }

    @Override
    public int getGatewayNodeId() {
        return gatewayNodeId;
    }

    @Override
    public String toString() {
        return "NodeImpl{" +
                "specificationCat=" + specificationCat +
                ", date=" + date +
                ", name='" + name + '\'' +
                ", address=" + address +
                ", networkTypes=" + networkTypes +
                ", physicalNetworkName= " + physicalNetworkName +
                ", gatewayType=" + gatewayType +
                ", gatewayNodeId=" + gatewayNodeId +
                ", stateChangeDate=" + stateChangeDate +
                ", mdxRef='" + mdxRef + '\'' +
                ", alternativeMDXRefs=" + alternativeMDXRefs +
                ", securityBytes=" + securityBytes +
                ", modifiedConfigs=" + modifiedConfigs +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NodeImpl)) return false;
        NodeImpl node = (NodeImpl) o;
        // Every field takes part, including the creation date, so two nodes built at different
        // times are unequal. The byte arrays in securityBytes compare by identity, not by content.
        return address == node.address &&
                gatewayNodeId == node.gatewayNodeId &&
                specificationCat == node.specificationCat &&
                Objects.equals(date, node.date) &&
                Objects.equals(name, node.name) &&
                Objects.equals(networkTypes, node.networkTypes) &&
                Objects.equals(physicalNetworkName, node.physicalNetworkName) &&
                gatewayType == node.gatewayType &&
                Objects.equals(stateChangeDate, node.stateChangeDate) &&
                Objects.equals(mdxRef, node.mdxRef) &&
                Objects.equals(alternativeMDXRefs, node.alternativeMDXRefs) &&
                Objects.equals(securityBytes, node.securityBytes) &&
                Objects.equals(modifiedConfigs, node.modifiedConfigs);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares; mutating networks, configs or refs changes
        // the hash, so a node should not be changed while it sits in a hash-based collection.
        return Objects.hash(specificationCat, date, name, address, networkTypes, physicalNetworkName, gatewayType, gatewayNodeId, stateChangeDate, mdxRef, alternativeMDXRefs, securityBytes, modifiedConfigs);
    }
}
