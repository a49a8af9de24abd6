/*
 * Abstract root of the OTX exception family, so only its subclasses are thrown; its constructors
 * forward a message, a cause or both to the superclass.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public abstract class OTXException extends FordEtisRuntimeException {
	private static final long serialVersionUID = 389542643629449908L;

	public OTXException(String msg) {
		super(msg);
	}

	public OTXException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public OTXException(Throwable cause) {
		super(cause);
	}

}
