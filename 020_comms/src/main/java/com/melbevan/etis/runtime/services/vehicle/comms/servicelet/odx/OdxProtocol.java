/*
 * Envelope variant that also keeps a package-private back-reference to the supported-protocols set
 * it belongs to.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import java.io.Serializable;

public class OdxProtocol extends OdxEnvelope implements Serializable {

	private static final long serialVersionUID = 4832888523175323900L;

	private OdxSupportedProtocols supportedProtocols;

	public OdxProtocol() {}

	OdxSupportedProtocols getSupportedProtocols() {
		return supportedProtocols;
	}

	void setSupportedProtocols(final OdxSupportedProtocols supportedProtocols) {
		this.supportedProtocols = supportedProtocols;
	}
}
