/*
 * Holds the parsed data blocks and caches the two checksums, taking them from the setters or else
 * from the superclass on first read.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleData;

import java.util.List;

public class VbfData extends SimpleData {

	private long checksum;
	private byte[] checksumSha256;

	void addDataBlock(VbfDataBlock vbfDataBlock) {
		data.add(vbfDataBlock);
	}

	public VbfDataBlock[] getData() {
		return data.toArray(new VbfDataBlock[data.size()]);
	}

	@Override
	public List<DataBlock> getBlocks() {
		return data;
	}

	@Override
	public long getChecksum() {
		// Zero means "not set", so a computed checksum of zero is recomputed on every call, and
		// setChecksum(0) forces a recompute.
		if (checksum == 0) {
			checksum = super.getChecksum();
		}

		return checksum;
	}

	@Override
	public byte[] getChecksumSha256() {
		// A null or empty array counts as unset, so either one is replaced by the superclass
		// value.
		if (checksumSha256 == null || checksumSha256.length == 0) {
			checksumSha256 = super.getChecksumSha256();
		}

		return checksumSha256;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public void setChecksumSha256(byte[] checksumSha256) {
		this.checksumSha256 = checksumSha256;
	}

}
