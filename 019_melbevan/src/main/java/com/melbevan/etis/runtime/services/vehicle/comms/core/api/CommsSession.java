package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.List;

/**
 * An active communication session, giving access to the
 * network interfaces and nodes reachable through it.
 */

public interface CommsSession {

  /**
   * Return the DCP configured during session construction
   * @return {@code deviceConnectionProvider}
   * @throws J2534Exception if the {@code deviceConnectionProvider} could not be provided
   */
  DeviceConnectionProvider getDeviceConnectionProvider() throws J2534Exception;

  /**
   * Gets the list of network interfaces associated with this session.
   * @return The list of network interfaces.
   * @throws SessionClosedException if the session has been closed.
   */
  List<NetworkInterface> getNetworkInterfaces() throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * located by the specified terminal identifier.
   *
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @return The node bound to the segment of the
   * network identified by the specified terminal identifier
   *
   * @throws SessionClosedException if the current session
   *                                is closed.
   */
  Node getNode(long terminalIdentifier) throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * located by the specified terminal identifier and extension identifier.
   *
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @param extensionIdentifier The extension identifier of the
   *                            node in the current network topology
   * @return The node bound to the segment of the
   * network identified by the specified terminal identifier, and
   * extension identifier
   *
   * @throws SessionClosedException if the current session
   *                                is closed.
   */
  Node getNode(long terminalIdentifier,
               byte extensionIdentifier) throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * referred to by the specified network interface.
   *
   * @param networkInterface The {@link NetworkInterface} of the
   *                         segment of a network to control via
   *                         the {@link Node}.
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @return The {@link Node}, bound to the specified
   * segment of the network identified by the specified terminal identifier
   *
   * @throws SessionClosedException if the current session is closed.
   */
  Node getNode(NetworkInterface networkInterface,
               long terminalIdentifier) throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * referred to by the specified network interface.
   *
   * @param networkInterface The network interface of the
   *                         segment of a network to control via
   *                         the {@link Node}.
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @param extensionIdentifier The extension identifier of the
   *                            node in the current network topology
   * @return The {@link Node}, bound to the segment of a
   * network identified by the specified terminal identifier.
   *
   * @throws SessionClosedException if the current session
   * is closed.
   */
  Node getNode(NetworkInterface networkInterface,
               long terminalIdentifier,
               byte extensionIdentifier) throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * referred to by the named network interface.
   *
   * @param networkInterfaceName The network interface name of the
   *                         segment of a network to control via
   *                         the {@link Node}.
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @return The {@link Node}, bound to the segment of a
   * network identified by the specified terminal identifier.
   *
   * @throws SessionClosedException if the current session
   * is closed.
   */
  Node getNode(String networkInterfaceName,
               long terminalIdentifier) throws SessionClosedException;

  /**
   * Get a Node instance controlling access to the segment of the network
   * referred to by the named network interface.
   *
   * @param networkInterfaceName The network interface name of the
   *                         segment of a network to control via
   *                         the {@link Node}.
   * @param terminalIdentifier The terminal identifier of the
   *                           node in the current network
   *                           topology.
   * @param extensionIdentifier The extension identifier of the
   *                            node in the current network topology.
   * @return The {@link Node}, bound to the segment of a
   * network identified by the specified terminal identifier.
   *
   * @throws SessionClosedException if the current session
   * is closed.
   */
  Node getNode(String networkInterfaceName,
               long terminalIdentifier,
               byte extensionIdentifier) throws SessionClosedException;

  /**
   * Get a list of {@link Node} instances controlling access to the
   * segment of the network associated with the
   * specified network interface, using the
   * specified {@link AddressingScheme}.
   *
   * @param networkInterface The network interface of the
   *                         segment of a network to control via
   *                         the {@link Node}s.
   * @param addressingType  The addressing scheme to use.
   * @return A list of {@link Node} instances bound to the segment of the
   * network.
   *
   * @throws SessionClosedException if the current session
   * is closed.
   */
  List<Node> getNodes(NetworkInterface networkInterface,
                      AddressingScheme addressingType) throws SessionClosedException;

  /**
   * Ends the {@link CommsSession}.
   */
  void close();

  /**
   * Get an instance of a {@link CommsStatusMonitor} that
   * will monitor the communication state of the Comms and
   * provide a means to invoke a Vehicle battery voltage read.
   *
   * @return The comms status monitor.
   */
  CommsStatusMonitor getCommsStatusMonitor();
}
