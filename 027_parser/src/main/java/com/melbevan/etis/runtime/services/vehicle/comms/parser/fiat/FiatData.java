/*
 * Collects the parsed flash image: FiatParser appends one block per segment, in segment order, to
 * the inherited data list, and also stores the whole data file.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleData;

import java.util.List;

public class FiatData extends SimpleData {

	private byte[] wholeData = null;

	void addDataBlock(FiatDataBlock blck) {
		this.data.add(blck);
	}

	void setDataAsByteArray(byte[] dt) {
		this.wholeData = dt;
	}

	@Override
	public List<DataBlock> getBlocks() {
		return data;
	}

	public byte[] getDataAsByteArray() {
		return this.wholeData;
	}
}
