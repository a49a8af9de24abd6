package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;

/**
 * A node in a vehicle comms session. It represents a physical module or gateway networed
 * address, protocol, and services configured for the session.
 */
public interface Node {
    /**
     * @return the session owning this node instance
     */
    CommsSession getSession();

    /**
     * @return The module address
     */
    long getAddress();

    /**
     * @return The addressing scheme
     * @see AddressingScheme
     */
    AddressingScheme getAddressingScheme();

    /**
     * @return The network interface which this node is sending and receiving messages over
     * @see NetworkInterface
     */
    NetworkInterface getNetworkInterface();

    /**
     * This method is used to obtain an ActiveService object from the service factory for a particular node...
     * i.e. ActionService for Read/Write did service factory.
     *
     * @param serviceId Reference to the Java Class which represents the service.  This interface is
     *                  pre-populated with many common service references.
     * @return The factory created and initialize service object
     * @throws ServiceResolutionException if the service was not previously added to the service factory
     * @throws com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException if the service can not be instantiated.
     */
    <T extends ActiveService> T getService(Class<T> serviceId) throws ServiceResolutionException,
            DiagnosticServerException;

    /**
     * @return the mdx resolver
     */
    MdxResolver getMdxResolver();

    /**
     * @return The configured protocol
     * @see Protocol
     */
    Protocol getProtocol();

    /**
     * Close the node and cleans up any resources associated with it. The session may still be open.
     *
     * @throws com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException
     */
    void close() throws VciDeviceException;
}
