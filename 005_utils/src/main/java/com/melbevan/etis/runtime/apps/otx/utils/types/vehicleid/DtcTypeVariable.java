/*
 * Holds one DTCType in a GuardedValue; the no-argument constructor passes null, so no type is
 * stored until one is set.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.DTCType;

public class DtcTypeVariable extends GuardedValue<DTCType> {

	public DtcTypeVariable(DTCType value) {
		super(value);
	}

	public DtcTypeVariable() {
		super(null);
	}
}
