/*
 * Bundles the FiatHeader and FiatData that FiatParser builds into the ParsedData result; the type
 * is always FIAT, and the constructor is package-private, so only this package creates it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParserType;

public class FiatParsedData implements ParsedData {

	private FiatHeader fHeader;
	private FiatData fData;
	private ParserType type = ParserType.FIAT;

	FiatParsedData(FiatHeader h, FiatData d) {
		this.fHeader = h;
		this.fData = d;
	}

	@Override
	public String version() {
		return new String();
	}

	@Override
	public FiatHeader header() {
		return fHeader;
	}

	@Override
	public FiatData getData() {
		return fData;
	}

	@Override
	public ParserType getType() {
		return this.type;
	}

}
