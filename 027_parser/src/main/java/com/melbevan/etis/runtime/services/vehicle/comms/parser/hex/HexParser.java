/*
 * Turns an extended hex file into a HexParsedData. The whole file is read into a ByteBuffer, then
 * header lines of the form name>value ending in CR LF are read until a '$' byte, with each pair
 * going into a HexHeader. After that come records: each is a ':' followed by ASCII hex pairs for
 * length, 16-bit offset, type, data and checksum. Every record is stored in HexData in file order,
 * and reading stops after the End record. sniff offers a quick format check on the first line.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.BlockParser;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses data source in form specified by extended hex format
 *
 */
public class HexParser extends BlockParser{

    private static final Logger LOG = LoggerFactory.getLogger(HexParser.class);

    /**
     * Enumeration constants with type of header fields
     *
     */
    enum Field{
        APPLICATION("APPLICATION"),
        MASK_NUMBER("MASK NUMBER"),
        FILE_NAME("FILE NAME"),
        RELEASE_DATE("RELEASE DATE"),
        MODULE_TYPE("MODULE TYPE"),
        PRODUCTION_MODULE_PART_NUMBER("PRODUCTION MODULE PART NUMBER"),
        WERS_NOTICE("WERS NOTICE"),
        COMMENTS("COMMENTS"),
        RELEASED_BY("RELEASED BY"),
        MODULE_NAME("MODULE NAME"),
        MODULE_ID("MODULE ID"),
        DOWNLOAD_FORMAT("DOWNLOAD FORMAT"),
        FILE_CHECKSUM("FILE CHECKSUM"),
        FLASH_INDICATOR("FLASH INDICATOR"),
        FLASH_ERASE_SECTORS("FLASH ERASE SECTORS");

        private final String fieldName;
        private static final Map<String, Field> lookup = new HashMap<String, Field>();

        Field(String name){
            fieldName = name;
        }

        String type(){
            return fieldName;
        }

        static Field get(String name){
            return lookup.get(name);
        }
    }

    /**
     * These limits count every byte read, including leading spaces and the closing delimiter, so a
     * name or value can hold at most 79 other bytes.
     */
    private static final int MaxFieldNameSize = 80;
    private static final int MaxFieldValueSize = 80;

    private static final int EndOfHeader = 0x24;

    private static final int RecordStart = 0x3A;
    private static final int EndRecord = 0x01;

    /**
     * Opens the file, parses it and closes the stream in finally; a failed close is only logged at
     * debug level.
     */
    public ParsedData parse(File file) throws ParsingException{
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(file);
            return parse(fis);
        }catch(FileNotFoundException err){
            throw new ParsingException("Unable to open file " + file.getAbsolutePath(), err);
        }finally{
            if(fis != null){
                try{
                    fis.close();
                }catch(Exception any){
                    if(LOG.isDebugEnabled())
                        LOG.debug("Unable to close the file ", any);
                }
            }
        }
    }

    /**
     * Parses stream, assuming data source is in hex format
     * @param fis stream to be parsed
     * @return Parsed Data
     * @throws ParsingException
     */
    private ParsedData parse(FileInputStream fis) throws ParsingException{
        HexHeader pheader = new HexHeader();
        HexData pdata = new HexData();
        FileChannel fchan = null;
        ByteBuffer bb = null;

        try{
            fchan = fis.getChannel();
            long size = fchan.size();
            bb = ByteBuffer.allocate((int)size);

            fchan.read(bb);

            // read leaves the position at the end; rewind moves it back to the first byte before
            // parsing.
            bb.rewind();

            boolean isHeaderEnd = false;
            while(!isHeaderEnd){
                // A '$' byte where a field name would start ends the header.
                if(bb.get() == EndOfHeader){
                    isHeaderEnd = true;
                    continue;
                }
                // Stepping back makes the byte just tested the first byte of the field name.
                bb.position(bb.position() - 1);
                String fieldName = getFieldName(bb);
                String fieldValue = getFieldValue(bb);
                pheader.addField(fieldName, fieldValue);
            }

            // Spaces and line breaks between the header end and the first ':' are skipped.
            skipWhite(bb);

            boolean isDataEnd = false;
            while(!isDataEnd){
                // Each record must begin with ':'; any other byte here aborts parsing.
                if(bb.get() != HexParser.RecordStart){
                    throw new ParsingException("Could not find start of hex file record");
                }

                byte length = getByte(bb), type;
                int address;
                byte[] dt;
                byte checksum;

                address = getInt(bb);
                type = getByte(bb);
                // The length byte is signed, so it is masked: 0x80 reads 128 data bytes, not -128.
                dt = getByteArray(bb, length & 0xFF);
                checksum = getByte(bb);

                pdata.addDataBlock(new HexDataRecord(address, length, dt, checksum, type));

                // The End record was already stored above before the loop stops; bytes after it
                // are not read.
                if(type == HexParser.EndRecord){
                    isDataEnd = true;
                    continue;
                }
                skipWhite(bb);
            }

            return new HexParsedData(pheader, pdata);
        }catch(FileNotFoundException ex){
            throw new ParsingException("Data source not found ");
        }catch(IOException ex1){
            throw new ParsingException("IO Exception: " + ex1.getMessage());
        }
    }

    /**
     * Get field name from buffer by reading until field name delimeter '>'.
     * This method assumes that buffer current position is first symbol of field name
     *
     * @param bb buffer
     * @return Field name String
     * @throws ParsingException
     */
    private String getFieldName(ByteBuffer bb) throws ParsingException{
        byte tmp = 0;
        byte[] name = new byte[MaxFieldNameSize];

        boolean isEnd = false;
        boolean isStarted = false;
        int ind = 0;
        // ind advances on every byte read, skipped leading spaces too, so skipped slots stay zero
        // in name and trim later removes them. It also ends one past the delimiter, hence ind - 1.
        // Example " AB>": A and B go to name[1] and name[2], and '>' ends the loop with ind 4. The
        // string from indexes 0 to 3 is a zero byte then AB, and trim gives AB.
        for(ind = 0; !isEnd; ind++){
            if(ind >= MaxFieldNameSize)
                throw new ParsingException("The header field name is too large");
            tmp = bb.get();
            if(tmp == ' ' && !isStarted)
                continue;
            if(tmp == '>'){
                isEnd = true;
                continue;
            }
            name[ind] = tmp;
            if(!isStarted)
                isStarted = true;
        }

        return new String(name, 0, ind - 1).trim();
    }

    /**
     * Get field value from buffer by reading until line separator string "\r\n".
     * This method assumes that buffer current position is first symbol of field value
     * If finds '\r', the method checks if next symbol is '\n', otherwise throws exception
     *
     * @param bb buffer
     * @return Field value String
     * @throws ParsingException
     */
    private String getFieldValue(ByteBuffer bb) throws ParsingException{
        byte tmp = 0;
        byte[] name = new byte[MaxFieldValueSize];

        boolean isEnd = false;
        boolean isStarted = false;
        int ind = 0;
        for(ind = 0; !isEnd; ind++){
            if(ind >= MaxFieldValueSize)
                throw new ParsingException("The header field value is too large");
            tmp = bb.get();
            if(tmp == ' ' && !isStarted)
                continue;
            // A CR must be followed by LF, and both are consumed without being kept: "abc" then CR
            // LF ends with ind 4 and gives "abc".
            if(tmp == '\r'){
                tmp = bb.get();
                if(tmp != '\n')
                    throw new ParsingException("Line Feed does not foillow Carriage Return in hex file header");
                isEnd = true;
                continue;
            }
            name[ind] = tmp;
            if(!isStarted)
                isStarted = true;
        }
        return new String(name, 0, ind - 1).trim();
    }

    /**
     * Decodes two ASCII hex characters into one byte. The low four bits of a character are its
     * digit, plus 9 for letters (above 0x40): '3' gives 3, while 'A' and 'a' give 1 + 9 = 10, so
     * "3A" becomes 0x3A.
     */
    private byte getByte(ByteBuffer bb){
        byte result = 0;
        byte lowNibble = 0;
        result += bb.get();
        byte temp = result;
        result &= 0x0f;
        if(temp > 0x40)
            result += 0x09;
        result <<= 4;
        temp = bb.get();
         lowNibble = (byte)(temp & 0x0f);
        if(temp > 0x40)
            lowNibble += 0x09;
        result += lowNibble;

        return result;
    }

    private int getInt(ByteBuffer bb){
        // The two bytes are decoded as unsigned, so offsets run from 0 to 65535.
        long value = UnsignedIntegerCodec.decode(getByteArray(bb, 2));
        return (int)value;
    }

    private byte[] getByteArray(ByteBuffer bb, int length){
        byte[] result = new byte[length];
        for(int i = 0; i < length; i++){
            result[i] = getByte(bb);
        }

        return result;
    }

    /**
     * Reads past spaces, CR and LF, then steps back one so the next get returns the first other
     * byte; tabs are not skipped.
     */
    private void skipWhite(ByteBuffer bb){
        byte tmp = 0;
        do{
            tmp = bb.get();
        }while(tmp == ' ' || tmp == '\n' || tmp == '\r');
        bb.position(bb.position() - 1);
    }

    /**
     * Check if data source file is in HEX format.
     * @param file to be checked
     * @return true if this is  HEX file
     */
    public static boolean sniff(File file){
        // True when the first line has a '>' after its first character, as header name/value lines
        // do; an empty line gives false.
        String line = BlockParser.getLine(file);

         if(line.length() > 0){
            int index = line.indexOf(">");
            return (index != -1 & index > 0 & index < line.length() );
         }
         return false;
    }

}
