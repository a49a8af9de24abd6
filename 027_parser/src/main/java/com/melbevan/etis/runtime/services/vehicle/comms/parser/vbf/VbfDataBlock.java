package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleDataBlock;

import java.io.InputStream;

public class VbfDataBlock extends SimpleDataBlock {

	VbfDataBlock(long startAddress, long length, byte[] data, long checksum) {
		super(startAddress, length, data, checksum);
	}

	VbfDataBlock(long startAddress, long length, byte[] data, long checksum, byte[] checksumSha256, InputStream dataStream, long dataStreamPos) {
		super(startAddress, length, data, checksum, checksumSha256, dataStream, dataStreamPos);
	}

	@Override
	public int compareTo(DataBlock o) {
		// A null argument makes this block sort before it.
		if (o == null)
			return -1;

		// Orders blocks by checksum. The argument must be a VbfDataBlock, or the cast throws
		// ClassCastException. The two checksums are compared as long values.
		return Long.compare(getChecksum(), ((VbfDataBlock) o).getChecksum());
	}

}
