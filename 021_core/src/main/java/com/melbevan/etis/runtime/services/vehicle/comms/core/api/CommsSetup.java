package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;

/**
 * A setup configuration for a vehicle comms session. You add node configurations that then can be used to
 * start a vehicle comms session. A setup can be used to start any number of simultaneous vehicle comms sessions.
 */
public interface CommsSetup extends Iterable<NodeCommunicationInfo> {
    /**
     * Add the communications specificaiton for a new node. If the session is already started, then the node
     * is automatically configured and opened as well as joined to the existing session.
     *
     * @param nodeInfo
     * @throws IllegalArgumentException If the nodeInfo specification does not match oen of the protocols spported
     *                                  in this session.
     */
    void addNode(NodeCommunicationInfo nodeInfo) throws IllegalArgumentException;

    /**
     * If a session is already opened, actively removes the node from the session. If the session does not support
     * removing nodes from a session, a call to this method will do nothing.
     *
     * @param nodeInfo
     * @return true if the call successfully removed the node, fals if it does not or cannot remove the node.
     */
    boolean removeNode(NodeCommunicationInfo nodeInfo);

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider
     *
     * @return the provider of the device connection.
     */
    public DeviceConnectionProvider getDeviceConnectionProvider();

    /**
     * Returns true if the protocols used in this session support functional addressing.
     *
     * @return true if functional addressing is supported; false if it is not supported.
     */
    boolean isFunctionalAddressingSupported();

    /**
     * If set to true, sessions started with this setup will allow calls to
     * {@link CommsSession#getNodes(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme)}
     * with functional addressing.
     *
     * @param functionalAddressingSupported True if the session is expected to open functional addressed nodes.
     */
    void setFunctionlAddressingSupported(boolean functionalAddressingSupported);
}
