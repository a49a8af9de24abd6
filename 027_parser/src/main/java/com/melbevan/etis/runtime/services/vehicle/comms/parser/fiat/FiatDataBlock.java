/*
 * Extends a basic data block with the erase and checksum address ranges of one flash segment;
 * FiatParser builds one per SegmentInfo, and the values stay fixed after construction.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleDataBlock;

public class FiatDataBlock extends SimpleDataBlock {

	/**
	 * These default to zero, but the only constructor overwrites all four.
	 */
	private long eraseStartAddress = 0;
	private long eraseStopAddress = 0;
	private long checksumStartAddress = 0;
	private long checksumStopAddress = 0;
	
	/**
	 * The expected checksum goes to the superclass as its checksum, which getExpectedChecksum
	 * reads back.
	 */
	FiatDataBlock(long startAddress, long length, long eraseStart, long eraseStop, long checksumStart, long checksumStop, long expectedChecksum, byte[] data) {
		super(startAddress, length, data, expectedChecksum);
		this.eraseStartAddress = eraseStart;
		this.eraseStopAddress = eraseStop;
		this.checksumStartAddress = checksumStart;
		this.checksumStopAddress = checksumStop;
	}
	
	public long getEraseStartAddress() {
		return this.eraseStartAddress;
	}
	
	public long getEraseStopAddress() {
		return this.eraseStopAddress;
	}
	
	public long getChecksumStartAddress() {
		return this.checksumStartAddress;
	}
	
	public long getChecksumStopAddress() {
		return this.checksumStopAddress;
	}
	
	public long getExpectedChecksum() {
		return super.getChecksum();
	}
}
