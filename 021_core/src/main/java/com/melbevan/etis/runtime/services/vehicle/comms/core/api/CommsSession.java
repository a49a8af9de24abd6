package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.List;

/**
 * A vehicle comms session. It allows you to access node instances. Closing the session closes all owned node instances
 * if any are still open.
 */
public interface CommsSession {
    /**
     * Obtains a list of the networks configured in the session.
     *
     * @return a non empty list of configured networks
     * @throws SessionClosedException if the session is closed
     */
    List<NetworkInterface> getNetworkInterfaces() throws SessionClosedException;

    /**
     * This protocol assumes that the session has been configured to have only one network interface configured.
     *
     * @param moduleAddress
     *
     * @see #getNode(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, long, byte)
     */
    Node getNode(long moduleAddress) throws SessionClosedException;

    /**
     * This protocol assumes that the session has been configured to have only one network interface configured.
     *
     * @param moduleAddress
     * @param extendedAddress 0 through 0xff
     *
     * @see #getNode(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, long, byte)
     */
    Node getNode(long moduleAddress, byte extendedAddress) throws SessionClosedException;

    /**
     * This protocol assumes that the session has been configured to have only one network interface configured.
     *
     * @param name the name referenced by the MDX
     * @param moduleAddress
     *
     * @see #getNode(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, long, byte)
     */
    Node getNode(String name, long moduleAddress) throws SessionClosedException;

    /**
     * This protocol assumes that the session has been configured to have only one network interface configured.
     *
     * @param name the name referenced by the MDX
     * @param moduleAddress
     * @param extendedAddress 0 through 0xff
     *
     * @see #getNode(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, long, byte)
     */
    Node getNode(String name, long moduleAddress, byte extendedAddress) throws SessionClosedException;

    /**
     * @param network the network configured in the session
     * @param moduleAddress
     * @return the node
     *
     * @see #getNode(com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface, long, byte)
     */
    Node getNode(NetworkInterface network, long moduleAddress) throws SessionClosedException;

    /**
     * Gets an existing node instance or creates it, if it's not already created.
     *
     * @param network the network configured in the session
     * @param moduleAddress
     * @param extendedAddress 0 through 0xff
     * @return the node, may not be null
     * @throws SessionClosedException if the session is closed
     */
    Node getNode(NetworkInterface network, long moduleAddress, byte extendedAddress) throws SessionClosedException;

    /**
     * @return the configured nodes in the session
     * @throws SessionClosedException
     */
    List<Node> getNodes(NetworkInterface network, AddressingScheme addressingScheme) throws SessionClosedException;

    /**
     * Returns the nodes added with functional addressing at the given address.
     */
    List<Node> getFunctionalNodes(long address) throws SessionClosedException;

    /**
     * Closes the session. It is recommended that this should be enclosed in a finally block.
     */
    void close();

    /**
     * @return the battery status monitor of this session
     */
    BatteryStatusMonitor getBatteryStatusMonitor();

    /**
     * Unlike the setup's getter, this one declares J2534Exception, so callers must handle a device
     * failure when asking a live session for its provider.
     */
    public DeviceConnectionProvider getDeviceConnectionProvider() throws J2534Exception;
}
