package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>The <code>ParameterFileParser</code> class reads and encloses FP parameters values</p>
 *
 */
public class ParameterFileParser {
    /*
     * slf4j helper field
     */
    private final static Logger LOG = LoggerFactory.getLogger(ParameterFileParser.class); 

    private FileInputStream fisToParse = null;
    ByteBuffer bb = null;

    /*
     * Headers definitions
     */
    public static final String FINGERPRINT="Fingerprint";
    public static final String HEADER_FORMAT_DEFINITION="Header Format Definition";
    public static final String CAN_ID_ECU="CAN ID ECU";
    public static final String CAN_ID_TESTER="CAN ID Tester";
    public static final String TESTER_ADDRESS="Tester Address";
    public static final String ECU_ADDRESS="ECU Address";
    public static final String MAX_BAUD_RATE_ID="Max Baud Rate ID";

    public static final String P4_MIN="P4 Min";
    public static final String ACESS_MODE="Access Mode";
    public static final String P2_MIN="P2 Min";
    public static final String P2_MAX="P2 Max";
    public static final String P3_MIN="P3 Min";
    public static final String P3_MAX="P3 Max";
    public static final String ACCESS_PARAMETER="Access Parameter";

    public static final String TYPE_OF_SEED_AND_KEY_ID="Type of Seed&Key ID";  // this might have to be modified when doing algorithm
    public static final String ENCRYPTION_METHOD="Encryption Method";
    public static final String COMPRESSION_METHOD="Compression Method";
    public static final String MEMORY_SIZE_LENGTH="Memory Size Length";
    public static final String MEMORY_ADDRESS_LENGTH="Memory Address Length";

    public static final String CHECKSUM_METHOD="Checksum Method";
    public static final String NUMBER_OF_SEGMENTS_TO_DOWNLOAD="Number Of Segments To Download";
    public static final String CHECKSUM_START_ADDRESS="Checksum Start Address";
    public static final String CHECKSUM_STOP_ADDRESS="Checksum Stop Address";
    public static final String WHOLE_FLASH_CHECKSUM="Whole Flash Checksum";

    public static final String ALL_SEGMENTS_INFO="All Segments Info";

    /**
     * Keys are the header constants above. Values are Integer, Long, Byte or enum instances
     * depending on the field, and each getter casts to its own type.
     */
    private HashMap<String, Object> header = new HashMap<String,Object>();

    private ParameterFileParser(File file) {
        try {
            fisToParse = new FileInputStream(file);
        }
        catch(FileNotFoundException fnfe) {
            fisToParse = null;
            if(LOG.isErrorEnabled()) {
                LOG.error("FileNotFoundException caught", fnfe);
            }
        }
    }

    private ParameterFileParser(FileInputStream fistream) {
        this.fisToParse = fistream;
    }

    public HeaderFormatDefinition getHeaderFormatDefinition() {
        return (HeaderFormatDefinition)header.get(HEADER_FORMAT_DEFINITION);
    }

    void setHeaderFormatDefinition(HeaderFormatDefinition definition){
        this.header.put(HEADER_FORMAT_DEFINITION, definition);
    }

    /**
     * The fingerprint is stored from a signed byte, so the range is -128 to 127.
     */
    public int getFingerPrint() {
        return (Integer)this.header.get(FINGERPRINT);
    }

    void setFingerprint(int value) {
        this.header.put(FINGERPRINT, value);
    }

    public long getCanIdTester() {
        return (Long)header.get(CAN_ID_TESTER);
    }

    void setCanIdTester(Long value) {
        this.header.put(CAN_ID_TESTER, value);
    }

    public long getCanIdEcu() {
        return (Long)header.get(CAN_ID_ECU);
    }

    void setCanIdEcu(Long value) {
        this.header.put(CAN_ID_ECU, value);
    }

    public int getTesterAddress() {
        return (Integer)header.get(TESTER_ADDRESS);
    }

    void setTesterAddress(int value) {
        this.header.put(TESTER_ADDRESS, value);
    }

    public int getEcuAddress() {
        return (Integer)header.get(ECU_ADDRESS);
    }

    void setEcuAddress(int value) {
        this.header.put(ECU_ADDRESS, value);
    }

    //TODO: not know how to handle yet
    public int getMaxBaudRateId() {
        return 0;
    }
    void setMaxBaudRate(int value) {
        this.header.put(MAX_BAUD_RATE_ID, value);
    }

    public int getP2Min() {
        return (Integer)this.header.get(P2_MIN);
    }
    void setP2Min(int value) {
        this.header.put(P2_MIN, value);
    }

    public int getP2Max() {
        return (Integer)this.header.get(P2_MAX);
    }
    void setP2Max(int value) {
        this.header.put(P2_MAX, value);
    }

    public int getP3Min() {
        return (Integer)this.header.get(P3_MIN);
    }
    void setP3Min(int value) {
        this.header.put(P3_MIN, value);
    }

    //TODO: Don't know how it is computed
    public int getP3Max() {
        return 0;
    }
    void setP3Max(int value) {
        this.header.put(P3_MAX, value);
    }

    public int getP4Min() {
        return (Integer)this.header.get(P4_MIN);
    }
    void setP4Min(int value) {
        this.header.put(P4_MIN, value);
    }

    public int getAccessMode() {
        return (Integer)this.header.get(ACESS_MODE);
    }
    void setAccessMode(int value) {
        this.header.put(ACESS_MODE, value);
    }

    public int getAccessParameter() {
        return (Integer)this.header.get(ACCESS_PARAMETER);
    }
    void setAccessParameter(int value) {
        this.header.put(ACCESS_PARAMETER, value);
    }

    // Might change when we start working on seed/key algorithm
    public int getSeedAndKeyIdType() {
        return (Integer)this.header.get(TYPE_OF_SEED_AND_KEY_ID);
    }
    void setSeedAndKeyIdType(int value) {
        this.header.put(TYPE_OF_SEED_AND_KEY_ID, value);
    }

    public byte getCompressionMethod() {
        return (Byte)this.header.get(COMPRESSION_METHOD);
    }
    void setCompressionMethod(byte value) {
        this.header.put(COMPRESSION_METHOD, value);
    }

    public byte getEncryptionMethod() {
        return (Byte)this.header.get(ENCRYPTION_METHOD);
    }
    void setEncryptionMethod(byte value) {
        this.header.put(ENCRYPTION_METHOD, value);
    }

    public byte getMemorySizeLength() {
        return (Byte)this.header.get(MEMORY_SIZE_LENGTH);
    }
    void setMemorySizeLength(byte value) {
        this.header.put(MEMORY_SIZE_LENGTH, value);
    }

    public byte getMemoryAddressLength() {
        return (Byte)this.header.get(MEMORY_ADDRESS_LENGTH);
    }
    void setMemoryAddressLength(byte value) {
        this.header.put(MEMORY_ADDRESS_LENGTH, value);
    }

    public CalculateChecksumMethod getCalculateChecksumMethod() {
        return (CalculateChecksumMethod)header.get(CHECKSUM_METHOD);
    }

    void setCalculateChecksumMethod(CalculateChecksumMethod method) {
        this.header.put(CHECKSUM_METHOD, method);
    }

    public int getNumberOfSegmentsToDownload() {
        return (Integer)this.header.get(NUMBER_OF_SEGMENTS_TO_DOWNLOAD);
    }

    void setNumberOfSegmentsToDownload(int value) {
        this.header.put(NUMBER_OF_SEGMENTS_TO_DOWNLOAD, value);
    }

    public long getChecksumFlashStartAddress() {
        return (Long)this.header.get(CHECKSUM_START_ADDRESS);
    }

    void setChecksumFlashStartAddress(long value) {
        this.header.put(CHECKSUM_START_ADDRESS, value);
    }

    public long getChecksumFlashStopAddress() {
        return (Long)this.header.get(CHECKSUM_STOP_ADDRESS);
    }

    void setChecksumFlashStopAddress(long value) {
        this.header.put(CHECKSUM_STOP_ADDRESS, value);
    }

    public int getWholeFlashChecksum() {
        return (Integer)this.header.get(WHOLE_FLASH_CHECKSUM);
    }

    void setWholeFlashChecksum(int value) {
        this.header.put(WHOLE_FLASH_CHECKSUM, value);
    }

    public SegmentInfo[] getAllSegmentsInfo() {
        return (SegmentInfo[])this.header.get(ALL_SEGMENTS_INFO);
    }

    void setAllSegmentsInfo(SegmentInfo[] sgs) {
        this.header.put(ALL_SEGMENTS_INFO, sgs);
    }

    /**
     * Reads the whole file and fills the header map, so every getter except getMaxBaudRateId and
     * getP3Max throws NullPointerException on unboxing until this has run. Any failure, including
     * reading past the end of the data, surfaces as ParsingException.
     */
    public void parse() throws ParsingException {
        // A File that could not be opened leaves the stream null, and that failure is only
        // reported here.
        if(fisToParse == null) {
            throw new ParsingException("No file to parse is found");
        }
        FileChannel fChannel = this.fisToParse.getChannel();
        try {
            // The buffer is sized to the full channel length and filled by one read, so the file
            // must fit in an int-sized buffer.
            bb = ByteBuffer.allocate((int)fChannel.size());
            fChannel.read(bb);
            // Rewind so parsing starts at offset 0 rather than at the end of the data just read.
            bb.rewind();

            /*
             * First byte contains header format definition, this
             * part might have to be transformed in switch case with all different header format
             */
            this.setHeaderFormatDefinition(HeaderFormatDefinition.getHeaderFormatDefinitionByCode(bb.get()));

            /*
             * Then comes finger print, it should not (again) be used
             */
            this.setFingerprint(bb.get());

            /*
             * Then 9 bytes reserved we just flush
             */
            for(int i=0; i<9; i++) {
                bb.get();
            }

            /*
             * Then comes tester and ecu CAN id in four bytes each
             */
            setCanIdTester(getNumber(bb, 4));
            setCanIdEcu(getNumber(bb, 4));

            /*
             * Then ecu and tester address are each one byte
             */
            setTesterAddress(bb.get() & 0xFF);
            // bb.get() is a signed byte, so the addresses are masked to their unsigned value. The
            // single-byte fields below are read signed, so a stored value of 0x80 or more reaches
            // their int setters as a negative number, for example 0xC8 becomes -56.
            setEcuAddress(bb.get() & 0xFF);

            /*
             * Then max baud rate id, still don't know where to find use of it
             */
            setMaxBaudRate(bb.get());

            /*
             * P2 timing information is one byte each for Min and Max TOOO: check if time specification matches
             */
            setP2Min(bb.get());
            setP2Max(bb.get());

            /*
             * P3 timing information is one byte each for Min and Max TOOO: check if time specification matches
             */
            setP3Min(bb.get());
            setP3Max(bb.get());

            /*
             * P4 timing information (Min only) is in one byte TOOO: check if time specification matches
             */
            setP4Min(bb.get());

            /*
             * Access mode is in one byte
             */
            setAccessMode(bb.get());

            /*
             * Access parameter is also one byte
             */
            setAccessParameter(bb.get());

            /*
             * Type of seed and key is one byte
             */
            setSeedAndKeyIdType(bb.get());

            /*
             * Compression method Encryption method is one byte
             */
            byte tmp = bb.get();
            // The high nibble is the compression method and the low nibble the encryption method.
            // For example, 0xA3 gives compression 0x0A and encryption 0x03. The & 0xFF before the
            // shift keeps sign extension from leaking into the result.
            byte comp = (byte)(tmp & 0xF0);
            comp = (byte)((comp & 0xFF) >>> 4);
            setCompressionMethod(comp);
            tmp &= 0x0F;
            setEncryptionMethod(tmp);

            /*
             * Memory address length/ Memory size length is one byte
             */
            byte ln = bb.get();
            // The address length comes from the low 3 bits only, so bit 3 is ignored. The size
            // length comes from the high nibble. For example, 0x43 gives address length 3 and size
            // length 4.
            setMemoryAddressLength((byte)(ln & 0x07));
            ln = (byte)((ln & 0xFF) >>> 4);
            setMemorySizeLength(ln);

            /*
             * Checksum method is one byte
             */
            setCalculateChecksumMethod(CalculateChecksumMethod.getCalculateChecksumMethod(bb.get()));

            /*
             * Number of segments to download is one byte
             */
            setNumberOfSegmentsToDownload(bb.get());

            /*
             * We can now deal with all variable length information
             */
            byte numberForSize = (Byte)this.header.get(MEMORY_SIZE_LENGTH);
            // These lengths are read back from the map, so the two setters above must run first.
            byte numberForAddress = (Byte)this.header.get(MEMORY_ADDRESS_LENGTH);

            /*
             * Now we have checksum information
             */
            setChecksumFlashStartAddress(getNumber(bb, numberForAddress));
            setChecksumFlashStopAddress(getNumber(bb, numberForAddress));
            // The checksum is two bytes, so it fits an int without sign loss, with a maximum of
            // 65535.
            setWholeFlashChecksum(getNumber(bb, 2).intValue());

            /*
             * And all segments info
             */
            int n = getNumberOfSegmentsToDownload();
            // A count byte of 0x80 or more is negative here, which makes the array allocation
            // throw, and that is reported as ParsingException. A count of 0 yields an empty array.
            SegmentInfo[] segments = new SegmentInfo[n];
            for(int i=0; i< n; i++) {
                segments[i] = new SegmentInfo();
                // Each segment consumes 6 address-length fields, 2 size-length fields and a 2-byte
                // checksum. With address length 4 and size length 4 that is 34 bytes per segment.
                segments[i].fillSegmentInfo(bb, numberForAddress, numberForSize);
            }
            setAllSegmentsInfo(segments);

        }
        catch(Exception ex) {
            throw new ParsingException("Error while parsing file", ex);
        }
        finally{
            try {
                if(fChannel != null) {
                    // Closing the channel also closes the underlying stream, so the parser's
                    // stream cannot be read again after this.
                    fChannel.close();
                }
            }
            catch(Exception any) {
                if(LOG.isWarnEnabled()) {
                    LOG.warn("Unable to close the file", any);
                }
            }
        }
    }

    /**
     * The caller hands over the stream, and parse closes it.
     */
    public static ParameterFileParser getParser(FileInputStream fistream) throws ParsingException {
        return new ParameterFileParser(fistream);
    }

    /**
     * A missing file does not throw here. It is logged, and the later parse call fails instead.
     */
    public static ParameterFileParser getParser(File fl) throws ParsingException {
        return new ParameterFileParser(fl);
    }

    /**
     * Consumes exactly size bytes from the buffer's current position, even when decoding fails, so
     * later fields stay aligned. It returns null on a decode failure. A long-typed setter then
     * throws NullPointerException when unboxing, while a Long-typed setter stores the null.
     */
    public static Long getNumber(ByteBuffer bb, int size) {
        long result = 0;
        byte[] interimArray = new byte[size];
        for(int i=0; i<size; i++) {
            interimArray[i] = bb.get();
        }
        UnsignedIntegerCodec codec = new UnsignedIntegerCodec();
        try {
            result = codec.decodeRaw(interimArray, 0, size);
        }
        catch(Exception any) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("Unable to decode raw value", any);
            }
            return null;
        }

        return result;
    }

    /**
     * Appends each signed byte as decimal text with no separator, for example bytes 1, 2 give "12"
     * and 0xFF gives "-1". It advances the buffer by number bytes.
     */
    public static String getString(int number, ByteBuffer bb) {
        StringBuffer sb = new StringBuffer(4);
        for(int i=0; i<number; i++) {
            sb.append(bb.get());
        }
        return sb.toString();
    }
}
