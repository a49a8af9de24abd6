/*
 * Literal subtype of DtcTypeVariable holding one DTCType; both constructors pass straight through
 * to the parent.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.vehicle.beans.evis.DTCType;

public class DtcTypeLiteral extends DtcTypeVariable{

	private static final long serialVersionUID = 1L;

	public DtcTypeLiteral() {
		this(null);
	}

	public DtcTypeLiteral(DTCType value) {
		super(value);
	}
}
