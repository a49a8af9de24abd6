/*
 * Stores one block's address, length, bytes and checksums, optionally with an input stream and a
 * position within it. Blocks sort by start address, then length, then byte content. combine
 * appends another block's bytes, growing this one in place.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.core;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.InputStream;

public class SimpleDataBlock implements DataBlock {

    private long startAddress;
    private long dataLength;
    private byte[] data = null;
    private long checksum = 0;
    private byte[] checksumSha256;
    private InputStream inputStream = null;
    /**
     * Offset recorded alongside inputStream; this class only stores and returns it.
     */
    private long blockStartPosition = 0;

    /**
     * Leaves the SHA-256 checksum null and the stream position 0, so only the long checksum is
     * set.
     */
    public SimpleDataBlock(long sa, long len, byte[] dt, long cs) {
        startAddress = sa;
        dataLength = len;
        data = dt;
        checksum = cs;
        inputStream = null;
    }

    public SimpleDataBlock(long startAddr, long length, byte[] data, long checksum, byte[] checksumSha256, InputStream inputStream, long blockStartPosition) {
        this.startAddress = startAddr;
        this.dataLength = length;
        this.data = data;
        this.checksum = checksum;
        this.checksumSha256 = checksumSha256;
        this.inputStream = inputStream;
        this.blockStartPosition = blockStartPosition;
    }

    @Override
    public long getStartAddress() {
        return startAddress;
    }

    @Override
    public long getDataLength() {
        return dataLength;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public long getChecksum() {
        return checksum;
    }

    @Override
    public byte[] getChecksumSha256() {
        return checksumSha256;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getStartPosition() {
        return blockStartPosition;
    }

    @Override
    public int compareTo(DataBlock o) {
        if (this == o) {
            return 0;
        }
        int comparison;

        // order by start address, then length, then content
        comparison = new Long(this.startAddress).compareTo(o.getStartAddress());
        if (comparison == 0) {
            comparison = new Long(this.dataLength).compareTo(o.getDataLength());
            if (comparison == 0) {
                // Only when address and length are equal is the content comparison reached, and it
                // is delegated to the ordering of ByteCollection wrappers around both arrays.
                ByteCollection thisData = ByteCollection.createWrap(data);
                ByteCollection otherData = ByteCollection.createWrap(o.getData());
                return thisData.compareTo(otherData);
            }
        }

        return comparison;

    }

    @Override
    public String toString() {
        final String TAB = "    ";

        String retValue = "";

        // The data field prints as the array's type-and-hash identity, not as its bytes.
        retValue = "SimpleDataBlock ( "
                + super.toString() + TAB
                + "startAddress = " + this.startAddress + "(0x" + Long.toHexString(this.startAddress) + ")" + TAB
                + "dataLength = " + this.dataLength + "(0x" + Long.toHexString(this.dataLength) + ")" + TAB
                + "data = " + this.data + TAB
                + " )";

        return retValue;
    }

    public void combine(SimpleDataBlock blockToCombine) {
        // Worked case: combining a 4-byte block with a 2-byte one yields a 6-byte array, with the
        // other block's bytes after this block's.
        byte[] combinedData = new byte[data.length + blockToCombine.getData().length];

        int counter = 0;
        for (int i = 0; i < data.length; i++) {
            combinedData[counter] = data[i];
            counter++;
        }
        for (int i = 0; i < blockToCombine.getData().length; i++) {
            combinedData[counter] = blockToCombine.getData()[i];
            counter++;
        }

        // The start address and both checksums are not recomputed, so after a combine the
        // checksums still describe only the original bytes.
        this.data = combinedData;
        // The new length is summed from the stored dataLength values rather than the array sizes,
        // so it matches the array only if each block's dataLength equalled its byte count, as in 4
        // + 2 = 6.
        this.dataLength = dataLength + blockToCombine.getDataLength();
    }

}
