package com.melbevan.service.vehicle.topology.node;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.aop.proxy.annotation.JournalReference;
import com.melbevan.service.vehicle.topology.did.DidResponse;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class holds all the communication backgrounds for querying the node.
 *
 **/
@XmlRootElement(name = "NodeResponse")
@XmlType(name = "nodeResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class NodeResponseImpl implements NodeResponse, Serializable {

    /**
     * Serial version id
     */
    private static final long serialVersionUID = -2342517130935926460L;

    /**
     * Marked for the journal as a reference to the node rather than a copy of its state.
     */
    @JournalReference
    private Node node;

    /**
     * Starts as OK, so a response that is never flagged reads as successful; it is left out of
     * JSON and XML output.
     */
    @JsonIgnore
    @XmlTransient
    private NodeResponseStatus responseStatus = new NodeResponseStatusImpl(NodeResponseStatusImpl.ResponseState.OK);

    /**
     * Final so the set object used as the lock in getDidResponses and addDidResponse never
     * changes.
     */
    private final Set<DidResponse> didResponses = new HashSet<>();

    @XmlTransient
    private Set<NodeResponseImpl> gatewayChildren = new HashSet<>();

    private boolean positiveResponses = false;

    private List<TesterAccessInterface> testerAccessInterface;

    @JsonIgnore
    @XmlTransient
    private boolean responding;

    @Override
    public boolean hasPositiveResponses() {
        return positiveResponses;
    }

    @Override
    public boolean hasResponses() {
        // True as soon as any DID response carries a non-null response, and false for an empty
        // set.
        for (DidResponse didResponse : didResponses) {
            if (didResponse.getResponse() != null) {
                return true;
            }
        }
        return false;
    }

    @Journal
    public void setPositiveResponses(boolean positiveResponses) {
        this.positiveResponses = positiveResponses;
    }

    /**
     * @param node the node this communication is for
     */
    public NodeResponseImpl(Node node) {
        this.node = node;
    }

    protected NodeResponseImpl() {
        // for jaxb
    }

    /**
     * @return the node that was contacted to gather this information
     */
    @Override
    public Node getNode() {
        return node;
    }

    /**
     * @return a set of did responses that were generated while communicating with this node
     */
    @Override
    public Set<DidResponse> getDidResponses() {
        // The returned view is live, so iterating it while addDidResponse runs on another thread
        // is not covered by this lock.
        synchronized (didResponses) {
            return Collections.unmodifiableSet(didResponses);
        }
    }

    /**
     * Add a did response for this node
     *
     * @param didResponse did response to add
     */
    @Journal
    public void addDidResponse(DidResponse didResponse) {
        // synchronize protects against shared writes on the response object
        // on parallel communication.
        synchronized (didResponses) {
            // A response equal to one already held is dropped by the set.
            didResponses.add(didResponse);
        }
    }

    /**
     * This method provides a Set of all child gateways that were communicated by the node.
     *
     * - This Set will be empty if the node talks through a direct line to the tester
     * - This Set could be empty if the tester does not discover a child node (gateway) behind any gateway it talks to.
     *
     * @return Set of all child gateways encountered by the tester
     */
    @Override
    public Set<NodeResponseImpl> getGatewayChildren() {
        // Returns the live set, not a copy, and setGatewayChildren can replace it with null, which
        // hasGatewayChildren would then throw on.
        return gatewayChildren;
    }

    /**
     * Sets the set of child NodeResponse behind the node for which this NodeResponse instance was created.
     */
    public void setGatewayChildren(Set<NodeResponseImpl> childGatewaySet) {
        this.gatewayChildren = childGatewaySet;
    }

    @Override
    public boolean hasGatewayChildren() {
        return !gatewayChildren.isEmpty();
    }

    @Override
    public List<TesterAccessInterface> getTesterAccessInterface() {
        return testerAccessInterface;
    }

    public void setTesterAccessInterface(List<TesterAccessInterface> testerAccessInterface) {
        this.testerAccessInterface = testerAccessInterface;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof NodeResponseImpl) {
            // Equality is decided by hash code alone, so two different nodes whose addresses hash
            // alike compare equal.
            return this.hashCode() == obj.hashCode();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException for an instance built by the no-argument constructor until
        // node is set.
        final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder()
                .append(node.getAddress());
        // Boolean.getBoolean reads a system property on every call, so toggling it changes hash
        // codes of objects already stored in sets.
        if (Boolean.getBoolean("node.on.multiple.networks")) {
            // For comparison with CDLG we only know the address part of the hda tuple
            // and if we include a nodes networks we might have unmatched nodes
            hashCodeBuilder.append(node.getNetworks());
        }

        return hashCodeBuilder.toHashCode();
    }

    /**
     * Get the response status  object or
     * null if none is set.
     */
    @Override
    public NodeResponseStatus getResponseStatus() {
        return responseStatus;
    }

    /**
     * Set the response status object or
     * null if none is set.
     */
    @Override
    public void setResponseStatus(NodeResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public boolean isResponding() {
       return responding;
    }

    @Override
    public void setResponding(boolean responding) {
        this.responding = responding;
    }
}
