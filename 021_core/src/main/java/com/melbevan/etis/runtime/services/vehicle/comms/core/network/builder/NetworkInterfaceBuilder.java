/*
 * Fluent builder for a NetworkInterface, extending Builder<NetworkInterface>. Each setter returns
 * the builder so calls can be chained. Pins can be added either as ready PhysicalPin objects or
 * from a number, signal and name. The boolean from remove tells the caller the outcome of removing
 * a pin.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network.builder;

import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.Builder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.Signal;

public interface NetworkInterfaceBuilder extends Builder<NetworkInterface> {
    NetworkInterfaceBuilder name(String name);

    NetworkInterfaceBuilder protocol(PhysicalProtocol protocol);

    NetworkInterfaceBuilder dataRate(int rate);

    NetworkInterfaceBuilder dlc(DataLinkConnectorName dlcName);

    NetworkInterfaceBuilder addPin(PhysicalPin pin);

    NetworkInterfaceBuilder addPin(int pin, Signal signal, String name);

    boolean remove(PhysicalPin pin);
}
