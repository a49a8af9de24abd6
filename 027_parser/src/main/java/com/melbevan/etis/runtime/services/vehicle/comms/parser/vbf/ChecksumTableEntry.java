/*
 * Immutable holder of one checksum table record: a start address, a length and a checksum, all as
 * longs. VbfHeader keeps an array of these under its checksum table key.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

/**
 * Holder of the Checksum Table entries.
 */
public class ChecksumTableEntry {

	private final long startAddress;
	private final long length;
	private final long checksum;
	
	public ChecksumTableEntry(long startAddress, long length, long checksum){
		this.startAddress = startAddress;
		this.length = length;
		this.checksum = checksum;
	}
	
	public long getStartAddress(){
		return startAddress;
	}
	
	public long getLength(){
		return length;
	}
	
	public long getChecksum(){
		return checksum;
	}
}
