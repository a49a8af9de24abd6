/*
 * Builds a NetworkInterface from the separate id, name, data rate, protocol and connector values
 * of a Givis communication unit, with protocol and connector given as strings rather than enums,
 * and reports failure through NetworkInterfaceFactoryException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.givis;

import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;

public interface GivisNetworkInterfaceFactory {
    NetworkInterface newNetworkInterface(String jsonGivisCommUnit_id,
                                         String jsonGivisCommUnit_name,
                                         int jsonGivisCommUnit_dataRate,
                                         String jsonGivisCommUnit_protocol,
                                         String jsonGivisCommUnit_dlc)
            throws NetworkInterfaceFactoryException;
}
