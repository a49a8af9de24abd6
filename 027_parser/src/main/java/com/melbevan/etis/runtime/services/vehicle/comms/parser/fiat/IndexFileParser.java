/*
 * Reads an index file whole into a ByteBuffer and takes a fixed sequence of fields from it:
 * fixed-width ASCII text, hexadecimal numbers and a year-month-day date, each optionally followed
 * by CR/LF bytes. After that, pairs of old software number and version are read until the buffer
 * runs out or a pair cannot be read. Every reader advances the one shared buffer position, so the
 * order of calls in parse() is the file layout. Results go into a single map keyed by the public
 * label constants, and the typed getters cast values back out of it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IndexFileParser.java
 *
 * Parser implementation for reading the Index file
 */

public class IndexFileParser {

    private static final Logger LOG = LoggerFactory.getLogger(IndexFileParser.class);

    /**
     * Holds the whole file during parse(); its position is the shared cursor of all reader
     * methods.
     */
    ByteBuffer bb = null;

    String currentParameter;

    public static final String ECU_HARDWARE = "ECU Hardware";
    public static final String ECU_HARDWARE_VERSION = "ECU Hardware Version";
    public static final String NEW_ECU_SOFTWARE = "New ECU Software";
    public static final String NEW_ECU_SOFTWARE_VERSION = "New ECU Software Version";
    public static final String HOMOLOGATION_CODE = "Homologation Code";
    public static final String ISO_CODE = "ISO Code";
    public static final String DATA_FILE_NAME = "Data File Name";
    public static final String SOFTWARE_AUTHRIZATION_DATE = "Software Authorization Date";
    public static final String OLD_ECU_SOFTWARE_NUMBER = "Old ECU Software Numbers";
    /**
     * This key text differs from NEW_ECU_SOFTWARE_VERSION only by the trailing "s", which keeps
     * the two map entries apart.
     */
    public static final String OLD_ECU_SOFTWARE_VERSION = "New ECU Software Versions";
    public static final String FIAT_DRAWING_NUMBER = "Fiat Drawing Number";

    /**
     * Value types depend on the key: String for text fields, Long for hex numbers, Calendar for
     * the date, and Lists for the old numbers and versions.
     */
    private HashMap<String, Object> header = new HashMap<String, Object>();

    /**
     * Filled pair by pair; this list can hold one more entry than oldVersions when the last number
     * has no readable version after it.
     */
    private List<String> oldNumbers = new ArrayList<String>();
    private List<Long> oldVersions = new ArrayList<Long>();
    private FileInputStream fisToParse = null;

    /**
     * A missing file does not throw here; it leaves the stream null and logs the error, and
     * parse() then reports it as a ParsingException.
     */
    private IndexFileParser(File file) {
        try {
            fisToParse = new FileInputStream(file);
        } catch (FileNotFoundException fnfe) {
            fisToParse = null;
            if (LOG.isErrorEnabled()) {
                LOG.error("FileNotFoundException caught while parsing the file", fnfe);
            }
        }
    }

    private IndexFileParser(FileInputStream fistream) {
        fisToParse = fistream;
    }

    public String getECUHardware() {
        return (String) header.get(ECU_HARDWARE);
    }

    public void setECUHardware(String value) {
        header.put(ECU_HARDWARE, value);
    }

    /**
     * Unboxes the stored Long, so this throws NullPointerException when parse() stored null
     * because the field could not be decoded, or when parse() has not run.
     */
    public long getECUHardwareVersion() {
        return ((Long) header.get(ECU_HARDWARE_VERSION)).longValue();
    }

    public void setECUHardwareVersion(Long value) {
        header.put(ECU_HARDWARE_VERSION, value);
    }

    public String getNewECUSoftware() {
        return (String) header.get(NEW_ECU_SOFTWARE);
    }

    public void setNewECUSoftware(String value) {
        header.put(NEW_ECU_SOFTWARE, value);
    }

    public long getNewECUSoftwareVersion() {
        return ((Long) header.get(NEW_ECU_SOFTWARE_VERSION)).longValue();
    }

    public void setNewECUSoftwareVersion(Long value) {
        header.put(NEW_ECU_SOFTWARE_VERSION, value);
    }

    public String getNewHomologationCode() {
        return (String) header.get(HOMOLOGATION_CODE);
    }

    public void setNewHomologationCode(String value) {
        header.put(HOMOLOGATION_CODE, value);
    }

    public long getNewISOCode() {
        return ((Long) header.get(ISO_CODE)).longValue();
    }

    public void setNewISOCode(Long value) {
        header.put(ISO_CODE, value);
    }

    public String getDataFileName() {
        return (String) header.get(DATA_FILE_NAME);
    }

    public void setDataFileName(String value) {
        header.put(DATA_FILE_NAME, value);
    }

    public Calendar getSoftwareAuthorizationDate() {
        return (Calendar) header.get(SOFTWARE_AUTHRIZATION_DATE);
    }

    public void setSoftwareAuthorizationDate(Calendar value) {
        header.put(SOFTWARE_AUTHRIZATION_DATE, value);
    }

    public List<String> getOldECUSoftwareNumbers() {

        // The unchecked cast returns the same list instance that parse() filled, not a copy.
        return (List<String>) header.get(OLD_ECU_SOFTWARE_NUMBER);
    }

    public void setOldECUSoftwareNumbers(List<String> value) {
        header.put(OLD_ECU_SOFTWARE_NUMBER, value);
    }

    public List<Long> getOldECUSoftwareVersions() {
        return (List<Long>) header.get(OLD_ECU_SOFTWARE_VERSION);
    }

    public void setOldECUSoftwareVersions(List<Long> value) {
        header.put(OLD_ECU_SOFTWARE_VERSION, value);
    }

    public String getDrawingNumber() {
        return (String) header.get(FIAT_DRAWING_NUMBER);

    }

    public void setDrawingNumber(String value) {
        header.put(FIAT_DRAWING_NUMBER, value);
    }

    public void parse() throws ParsingException {

        if (fisToParse == null) {
            throw new ParsingException("No file to parse is found");
        }

        FileChannel fChannel = fisToParse.getChannel();

        try {

            // The buffer is sized from the channel length cast to int and filled by one read call.
            bb = ByteBuffer.allocate((int) fChannel.size());
            fChannel.read(bb);

            // Rewinding moves the position back to 0 after the read, so fields are taken from the
            // start of the file.
            bb.rewind();

            currentParameter = "Drawing number";

            // Field widths in order: 11, 11, 2 hex, 11, 4 hex, 6, 10 hex, 12, then a date of 4+2+2
            // digits, then repeated pairs of 11 and 4 hex.
            setDrawingNumber(getAsciiNumber(11, bb));

            currentParameter = "ECU HW number";
            setECUHardware(getAsciiNumber(11, bb));

            currentParameter = "ECU HW version";
            setECUHardwareVersion(getUnsignedNumber(2, bb));

            currentParameter = "ECU New Software number";
            setNewECUSoftware(getAsciiNumber(11, bb));

            currentParameter = "ECU new s/w version";
            setNewECUSoftwareVersion(getUnsignedNumber(4, bb));

            currentParameter = "Homologation number";
            setNewHomologationCode(getAsciiNumber(6, bb));

            currentParameter = "ECU new s/w version";
            setNewISOCode(getUnsignedNumber(10, bb));

            currentParameter = "Data file name";
            setDataFileName(getAsciiNumber(12, bb));

            currentParameter = "New software authorization date";

            // These fields are parsed as decimal; a null from getAsciiNumber makes the Integer
            // constructor throw, and that exception is wrapped below.
            int year = (new Integer(getAsciiNumber(4, bb))).intValue();
            int month = (new Integer(getAsciiNumber(2, bb))).intValue();
            int day = (new Integer(getAsciiNumber(2, bb))).intValue();

            Calendar cal = Calendar.getInstance();
            // Clearing removes the current time that getInstance filled in, so the stored date
            // falls at midnight.
            cal.clear();
            // Calendar months count from zero, so the month read ("03" for March) is moved down by one.
            cal.set(year, month - 1, day);

            setSoftwareAuthorizationDate(cal);

            currentParameter = "Old ECU s/w number and version";

            boolean tryMore = true;

            // The loop stops when a pair reports false, which includes reaching the end of the
            // buffer.
            while (tryMore) {
                tryMore = getNextOldNumberAndVersion(bb);
            }

            setOldECUSoftwareNumbers(oldNumbers);
            setOldECUSoftwareVersions(oldVersions);

        } catch (Exception ex) {
            // Unlike FiatParserSpecial, this keeps the original exception as the cause.
            throw new ParsingException("Error parsing file: " + ex.getMessage(), ex);
        } finally {
            try {
                if (fChannel != null) {
                    fChannel.close();
                }
            } catch (Exception any) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("DISCARDING EXCEPTION: unable to close channel ", any);
                }
            }
        }


    }

    public static IndexFileParser getParser(FileInputStream fistream) throws ParsingException {
        return new IndexFileParser(fistream);
    }

    public static IndexFileParser getParser(File fl) throws ParsingException {
        return new IndexFileParser(fl);
    }

    /**
     * Skips leading spaces, reads exactly size bytes, trims them, decodes them with StringCodec
     * and parses the result as hex; for example "00FF" gives 255. It returns null when only spaces
     * remain or decoding fails; a non-hex result makes Long.parseLong throw.
     */
    Long getUnsignedNumber(int size, ByteBuffer bb) throws ParsingException {

        long result = 0;

        //skip white spaces

        if (skipSpaces(bb) == null) {
            return null;
        }

        StringCodec sc = new StringCodec();
        String decoded = null;
        byte[] interimArray = new byte[size];

        for (int i = 0; i < size; i++) {
            interimArray[i] = bb.get();
        }


        String tmp = new String(interimArray).trim();

        byte[] interimArray1 = tmp.getBytes();

        try {
            decoded = sc.decodeRaw(interimArray1);
        } catch (Exception any) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception caught, while decoding raw value", any);
            }
            return null;
        } finally {
            // Runs on success and on a decode failure alike, leaving the position past any CR/LF.
            skipCR(bb);
        }

        result = Long.parseLong(decoded, 16);

        return result;

    }

    /**
     * Counts leading 0x20 bytes and leaves the position on the first other byte. For "  AB" it
     * returns 2 with the position on 'A'; for "AB" it returns 0. It returns null when the buffer
     * is exhausted or holds only spaces to its end.
     */
    Long skipSpaces(ByteBuffer bb) {
        byte tmp = 0;
        long cnt = 0;

        if (bb.position() < bb.limit()) {

            tmp = bb.get();
            while (tmp == 32) {
                if (bb.position() >= bb.limit()) {
                    return null;
                }
                tmp = bb.get();
                cnt++;
            }
            // Steps back one byte so the non-space byte just read is read again by the caller.
            bb.position(bb.position() - 1);
        } else {
            return null;
        }

        return new Long(cnt);
    }


    /**
     * Consumes a run of CR and LF bytes. It returns false at the end of the buffer, or true with
     * the position on the next other byte.
     */
    boolean skipCR(ByteBuffer bb) {
        byte tmp = 0;
        do {
            if (bb.position() >= bb.limit()) {
                return false;
            }
            tmp = bb.get();
        } while (tmp == 0x0d || tmp == 0x0a);

        bb.position(bb.position() - 1);
        return true;

    }

    /**
     * Leading spaces count toward the field width. With width 11 and 2 leading spaces, only 9 more
     * bytes are read. The unfilled zero bytes at the end of the array are then removed by trim(),
     * and the text is decoded with StringCodec. It returns null when no data is left or decoding
     * fails.
     */
    String getAsciiNumber(int bytes, ByteBuffer bb) {

        StringCodec sc = new StringCodec();
        Long spaces = null;
        spaces = skipSpaces(bb);

        if (spaces == null) {
            return null;
        }

        byte[] interimArray = new byte[bytes];

        for (int i = 0; i < bytes - spaces; i++) {
            interimArray[i] = bb.get();
        }

        String tmp = new String(interimArray).trim();
        byte[] interimArray1 = tmp.getBytes();

        String decoded = null;

        try {
            decoded = sc.decodeRaw(interimArray1);
        } catch (Exception any) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception caught, while decoding raw value", any);
            }
            return null;
        } finally {
            skipCR(bb);
        }
        return decoded;

    }

    /**
     * Like skipCR, but spaces are consumed as well.
     */
    boolean skipWhiteSpaces(ByteBuffer bb) {
        byte tmp = 0;
        do {
            if (bb.position() >= bb.limit()) {
                return false;
            }
            tmp = bb.get();
        } while (tmp == 0x20 || tmp == 0x0d || tmp == 0x0a);

        bb.position(bb.position() - 1);
        return true;
    }

    /**
     * Appends each byte's numeric value, not its character, so bytes 65 and 66 give "6566", not
     * "AB".
     */
    String getString(int number, ByteBuffer bb) {

        StringBuffer sb = new StringBuffer(4);

        for (int i = 0; i < number; i++) {
            sb.append(bb.get());
        }

        return sb.toString();
    }

    /**
     * Reads one 11-byte number and then one 4-digit hex version. It returns false at the first
     * null or exception, so a number can be stored without its version.
     */
    private boolean getNextOldNumberAndVersion(ByteBuffer bb) {
        try {
            String tmpS = getAsciiNumber(11, bb);
            if (tmpS == null) {
                return false;
            }

            oldNumbers.add(tmpS);

            Long tmpL = getUnsignedNumber(4, bb);

            if (tmpL == null) {
                return false;
            }

            oldVersions.add(tmpL);

        } catch (Exception any) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exception caught", any);
            }
            return false;
        }
        return true;
    }
}
