/*
 * Hands out a Multiplexer for a device connection and protocol, and removes one again by
 * connection alone, with no protocol given.
 */
package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;

public interface MultiplexerFactory {
 public Multiplexer getMultiplexer(DeviceConnection pDeviceConnection, Protocol pProtocol) throws VciDeviceException;
 public void removeMultiplexer(DeviceConnection pDeviceConnection);
}
