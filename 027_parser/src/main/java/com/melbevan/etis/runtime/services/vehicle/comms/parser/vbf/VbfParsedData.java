/*
 * Bundles the version, header and data from one parse into one ParsedData, and reports the parser
 * type as VBF.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParserType;

/**
 * Container for ParsedData
 */
public class VbfParsedData implements ParsedData {

	private VbfVersion version;
	private VbfHeader header;
	private VbfData data;
	private ParserType type = ParserType.VBF;

	VbfParsedData(VbfVersion version, VbfHeader header, VbfData data) {
		this.version = version;
		this.header = header;
		this.data = data;
	}

	@Override
	public String version() {
		// Delegates to VbfVersion, so a null version passed to the constructor makes this throw
		// NullPointerException.
		return version.version();
	}

	@Override
	public VbfHeader header() {
		return header;
	}

	@Override
	public VbfData getData() {
		return data;
	}

	@Override
	public ParserType getType() {
		return type;
	}
}
