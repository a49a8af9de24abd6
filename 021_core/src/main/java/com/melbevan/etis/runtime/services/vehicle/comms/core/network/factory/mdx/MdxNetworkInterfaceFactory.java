/*
 * Builds a NetworkInterface from an Mdx PhysicalAndLinkLayer description and reports failure
 * through NetworkInterfaceFactoryException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.mdx;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;

public interface MdxNetworkInterfaceFactory {
    NetworkInterface newNetworkInterface(PhysicalAndLinkLayer physicalAndLinkLayer)
            throws NetworkInterfaceFactoryException;
}
