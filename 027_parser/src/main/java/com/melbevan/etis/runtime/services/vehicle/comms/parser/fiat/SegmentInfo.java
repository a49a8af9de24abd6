/*
 * Holds the fields of one download segment in a string-keyed map and fills them from a
 * parameter-file buffer. fillSegmentInfo reads nine unsigned numbers in a fixed order through
 * ParameterFileParser.getNumber, advancing the shared buffer, so callers must hand it a buffer
 * positioned at this segment's first byte. The package-private setters box each value into the
 * map, and the public getters unbox it again.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Each <code>SegmentInfo</code> stores its information
 *
 */
public class SegmentInfo {
    public static final String FIRST_BYTE_ADDRESS_TO_READ = "First Byte Address to Read";
    public static final String NUMBER_OF_BYTES_TO_READ = "Number of Bytes to Read";
    public static final String ERASE_FLASH_START_ADDRESS = "Erase Flash Start Address";
    public static final String ERASE_FLASH_STOP_ADDRESS = "Erase Flash Stop Address";
    public static final String MEMORY_ADDRESS = "Memory Address";
    public static final String UN_COMPR_MEMORY_SIZE = "Uncompr Memory Size";

    public static final String CHECKSUM_START_ADDRESS = "Checksum Start Address";
    public static final String CHECKSUM_STOP_ADDRESS = "Checksum Stop Address";
    public static final String EXCPECTED_CHECKSUM = "Expected Checksum";

    /**
     * Keyed by the constants above; a key is absent until its setter runs, so getters called
     * before fillSegmentInfo unbox null and throw NullPointerException.
     */
    private HashMap<String, Object> segmentHeader = new HashMap<String, Object>();

    /*
     * To avoid unsigned longs, we will only use signed ones
     */
    void setFirstByteAddressToRead(long value) {
        this.segmentHeader.put(FIRST_BYTE_ADDRESS_TO_READ, value);
    }

    /**
     * Each getter casts to Long and unboxes, so it relies on the matching setter having stored a
     * long under the same key.
     */
    public long getFirstByteAddressToRead() {
        return (Long)this.segmentHeader.get(FIRST_BYTE_ADDRESS_TO_READ);
    }

    void setNumberOfBytesToRead(long value) {
        this.segmentHeader.put(NUMBER_OF_BYTES_TO_READ, value);
    }

    public long getNumberOfBytesToRead() {
        return (Long)this.segmentHeader.get(NUMBER_OF_BYTES_TO_READ);
    }

    void setEraseFlashStartAddress(long value) {
        this.segmentHeader.put(ERASE_FLASH_START_ADDRESS, value);
    }

    public long getEraseFlashStartAddress() {
        return (Long)this.segmentHeader.get(ERASE_FLASH_START_ADDRESS);
    }

    void setEraseFlashStopAddress(long value) {
        this.segmentHeader.put(ERASE_FLASH_STOP_ADDRESS, value);
    }

    public long getEraseFlashStopAddress() {
        return (Long)this.segmentHeader.get(ERASE_FLASH_STOP_ADDRESS);
    }

    void setMemoryAddress(long value) {
        this.segmentHeader.put(MEMORY_ADDRESS, value);
    }

    public long getMemoryAddress() {
        return (Long)this.segmentHeader.get(MEMORY_ADDRESS);
    }

    void setUnComprMemorySize(long value) {
        this.segmentHeader.put(UN_COMPR_MEMORY_SIZE, value);
    }

    public long getUnComprMemorySize() {
        return (Long)this.segmentHeader.get(UN_COMPR_MEMORY_SIZE);
    }

    //TODO: Might have to use a class to specify that these addresses are checksum oriented...
    void setChecksumStartAddress(long value) {
        this.segmentHeader.put(CHECKSUM_START_ADDRESS, value);
    }

    public long getChecksumStartAddress() {
        return (Long)this.segmentHeader.get(CHECKSUM_START_ADDRESS);
    }

    // Stop address is also in bytes
    void setChecksumStopAddress(long value) {
        this.segmentHeader.put(CHECKSUM_STOP_ADDRESS, value);
    }

    public long getChecksumStopAddress() {
        return (Long)this.segmentHeader.get(CHECKSUM_STOP_ADDRESS);
    }

    void setExpectedChecksum(long value) {
        this.segmentHeader.put(EXCPECTED_CHECKSUM, value);
    }

    public long getExpectedChecksum() {
        return (Long)this.segmentHeader.get(EXCPECTED_CHECKSUM);
    }

    /**
     * Address-type fields take addressLength bytes, the two size fields take sizeLength bytes, and
     * the checksum takes two; with lengths 4 and 4 one segment consumes 6*4 + 2*4 + 2 = 34 bytes.
     */
    public void fillSegmentInfo(ByteBuffer bbb, byte addressLength, byte sizeLength) throws ParsingException {
        // The read order fixes the file layout: each call moves the buffer position, so reordering
        // these lines shifts every later field. If getNumber returns null after a decode failure,
        // unboxing into the long setter throws NullPointerException. Too few remaining bytes makes
        // ByteBuffer.get throw BufferUnderflowException.
        this.setFirstByteAddressToRead(ParameterFileParser.getNumber(bbb, addressLength));
        this.setNumberOfBytesToRead(ParameterFileParser.getNumber(bbb, sizeLength));
        this.setEraseFlashStartAddress(ParameterFileParser.getNumber(bbb, addressLength));
        this.setEraseFlashStopAddress(ParameterFileParser.getNumber(bbb, addressLength));
        this.setMemoryAddress(ParameterFileParser.getNumber(bbb, addressLength));
        this.setUnComprMemorySize(ParameterFileParser.getNumber(bbb, sizeLength));
        this.setChecksumStartAddress(ParameterFileParser.getNumber(bbb, addressLength));
        this.setChecksumStopAddress(ParameterFileParser.getNumber(bbb, addressLength));
        // Read as two bytes whatever the address and size lengths are, which leaves the buffer at
        // the next segment's first byte.
        this.setExpectedChecksum(ParameterFileParser.getNumber(bbb, 2));
    }

}
