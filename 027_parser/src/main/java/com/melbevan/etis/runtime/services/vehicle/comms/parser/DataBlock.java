/*
 * Contract for one block of parsed data: its start address, length, bytes and checksums, made
 * Comparable for sorting.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

public interface DataBlock extends Comparable<DataBlock> {

    public long getStartAddress();

    public long getDataLength();

    public byte[] getData();

    public long getChecksum();

    public byte[] getChecksumSha256();
}
