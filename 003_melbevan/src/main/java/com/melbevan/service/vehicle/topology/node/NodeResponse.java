package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.topology.did.DidResponse;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The responses of a node to the DID requests sent to it.
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface NodeResponse {
    public Set<DidResponse> getDidResponses();

    public Node getNode();

    /**
     * Child responses for nodes reached through this gateway node.
     */
    public Set<NodeResponseImpl> getGatewayChildren();

    boolean hasGatewayChildren();

    /**
     * Sometimes a request for a Did will cause a response. This may or may not be positive.
     *
     * @return true if at least some positive response has been received
     */
    boolean hasPositiveResponses();

    /**
     * True once any response arrived, positive or not; compare hasPositiveResponses.
     */
    boolean hasResponses();

    List<TesterAccessInterface> getTesterAccessInterface();

    /**
     * @return The response status of the node.
     */
    public NodeResponseStatus getResponseStatus();

    /**
     * This methods sets the responseStatus of the node.
     *
     * @param responseStatus the responseStatus to set
     */
    public void setResponseStatus(NodeResponseStatus responseStatus);

    /**
     * This function returns the responding flag of the node
     *
     * @return - if it responded to request
     */
    public boolean isResponding();

    /**
     * This function is used to set the responding flag when it is known which can be
     * used when multiple attempts are made to reach the node
     *
     * @param responding whether the node responded
     */
    public void setResponding(boolean responding);
}
