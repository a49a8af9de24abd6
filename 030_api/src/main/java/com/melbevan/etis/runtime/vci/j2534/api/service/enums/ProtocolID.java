/*
 * Protocol contract: numeric identifier plus a network-layer-services flag, implemented by
 * Protocol.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

public interface ProtocolID {
	public int getIdentifier();
	public boolean hasNetworkLayerServices();
}
