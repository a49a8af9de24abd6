/*
 * Parses a VBF file into a version, a header of named parameters and a list of binary data blocks,
 * and checks a CRC32 over the block bytes against the header's file_checksum. parse(File) opens
 * the file and hands the stream to the private parse. That method reads the leading "vbf_version =
 * ...;" statement and scans for the balanced header braces. It then calls getIdentifier and one
 * value parser per parameter, each moving the same ByteBuffer forward with getValue up to the next
 * unquoted ';'. After the header, the same buffer and file channel are reused to read blocks until
 * end of file, and three system properties choose between a whole-file buffer and a fixed window
 * and whether block data is kept in memory.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.BlockParser;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VbfParser extends BlockParser {

    /**
     * Single-byte markers compared against raw buffer bytes; ASCII_EQUALS and Equal_Character hold
     * the same byte, as do ASCII_SEMICOLON and EndOfStatement_Character.
     */
    private static final byte OpenBrace_Character      = 0x7B;
    private static final byte CloseBrace_Character     = 0x7D;
    private static final byte Equal_Character          = 0x3D;
    private static final byte EndOfStatement_Character = 0x3B;
    private static final byte Quote_Character          = 0x22;
    private static final byte COMMA_Character          = 0x2C;
    private static final byte ASCII_HT = 0x09;
    private static final byte ASCII_LF = 0x0A;
    private static final byte ASCII_VT = 0x0B;
    private static final byte ASCII_FF = 0x0C;
    private static final byte ASCII_CR = 0x0D;
    private static final byte ASCII_SPACE = 0x20;
    private static final byte ASCII_ASTERISK = 0x2A;
    private static final byte ASCII_SLASH = 0x2F;
    private static final byte ASCII_EQUALS = 0x3D;
    private static final byte ASCII_SEMICOLON = 0x3B;
    /**
     * Upper bound on name bytes in getIdentifier: trying to store a 49th name character raises
     * "Identifier name too long".
     */
    private static final int  IDENTIFIER_LENGTH_MAX = 48;
    /**
     * Limits on the number of entries accepted in description, sw_part_number/alt_sw_part_number
     * and network values; exceeding one raises a ParsingException.
     */
    private static final int  DESCRIPTIONS_MAX = 16;
    private static final int  SOFTWAREPARTNUMBER_MAX = 2;
    private static final int  NETWORK_MAX = 2;

    /**
     * The six bytes getIdentifier treats as separators between tokens.
     */
    enum AsciiWhitespace{
        HT(ASCII_HT),
        LF(ASCII_LF),
        VT(ASCII_VT),
        FF(ASCII_FF),
        CR(ASCII_CR),
        SPACE(ASCII_SPACE);

        private final byte asciiValue;

        AsciiWhitespace(byte asciiValue){
            this.asciiValue = asciiValue;
        }

        public byte geValue(){
            return asciiValue;
        }

        /**
         * Linear scan comparing the byte with each constant's value; every other byte, including
         * the comment and punctuation markers that getIdentifier handles separately, gives false.
         */
        public static final boolean isWhitespace(byte character){
            final AsciiWhitespace[] values = AsciiWhitespace.values();
            for (AsciiWhitespace i : values){
                if (character == i.geValue()){
                    return true;
                }
            }
            return false;
        }
    }



    /**
     * Pairs each constant with a text form returned by type(); for SUBCAN2 that text is
     * "SUB_CAN2", so it differs from the constant name.
     */
    enum NetworkType{
        CAN_HS("CAN_HS"),
        CAN_MS("CAN_MS"),
        SUB_MOST("SUB_MOST"),
        SUB_CAN1("SUB_CAN1"),
        SUBCAN2("SUB_CAN2"),
        SUB_LIN1("SUB_LIN1"),
        SUB_LIN2("SUB_LIN2"),
        SUB_OTHER("SUB_OTHER");

        private final String nwType;

        NetworkType(String type){
            this.nwType = type;
        }

        String type(){
            return this.nwType;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(VbfParser.class);

    /**
     * Opens the file, delegates to the stream-based parse and closes the stream in finally
     * whenever it was opened; a missing file becomes a ParsingException naming the absolute path,
     * while a failure to close is only logged at warn level.
     */
    public ParsedData parse(File file)
    throws ParsingException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return this.parse(fis);
        } catch (FileNotFoundException err) {
            throw new ParsingException("unable to open file "
                    + file.getAbsolutePath(),
                    err);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception any) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Unable to close file", any);
                    }
                }
            }
        }
    }

    /**
     * Runs the whole parse over one shared ByteBuffer: version statement first, then the header,
     * then binary blocks read back through the file channel. crc32 covers every block's address,
     * length, data and two stored checksum bytes and is compared with file_checksum at the end;
     * vbfBlocksCrc32 and vbfBlocksSha256 cover only the data bytes of all blocks; per-block
     * digests are created fresh inside the block loop. Runtime exceptions from the value parsers,
     * such as NumberFormatException from decode, are not caught here and reach the caller.
     */
    private ParsedData parse(FileInputStream fis) throws ParsingException{

        VbfVersion vbfVersion = null;
        VbfHeader vbfHeader = null;
        VbfData vbfData = null;

        CRC32 crc32 = new CRC32();
        CRC32 vbfBlocksCrc32 = new CRC32();
        Sha256 vbfBlocksSha256 = new Sha256();
        FileChannel fileChannel = null;
        ByteBuffer buffer = null;
        // Buffer positions just after each '{', '}' and '=' seen in the header scan; the first
        // opening gives the start of the header body and the last closing bounds the parameter
        // loop.
        Vector<Integer> openings = new Vector<>();
        Vector<Integer> closings = new Vector<>();
        Vector<Integer> equals = new Vector<>();
        byte currentByte;
        int i;
        vbfData = new VbfData();
        long channelPosition = 0;

        try{
            // vbf.parser.large.size is the file size from which a fixed window is used; when unset
            // it is Long.MAX_VALUE, so the whole file is read at once. vbf.parser.buffer.size sets
            // that window but never below 4096 bytes, and vbf.parser.lazy makes blocks keep no
            // data copy. A non-numeric size makes Long.parseLong throw NumberFormatException.
            String configuredLargeSize = System.getProperty("vbf.parser.large.size");
            long largeSize =  null == configuredLargeSize ? Long.MAX_VALUE : Long.parseLong(configuredLargeSize);
            String configuredBufferSize = System.getProperty("vbf.parser.buffer.size");
            long bufferSize = Math.max(4096, null == configuredBufferSize ? 0 : Long.parseLong(configuredBufferSize));
            boolean isLazyParser = Boolean.getBoolean("vbf.parser.lazy");
            if (isLazyParser){
                LOG.info("Lazy VBF parser is used. It is configured by vbf.parser.lazy system property");
            }
            fileChannel = fis.getChannel();

            long channelSize = fileChannel.size();
            // Example: with large.size=1000000 and a 5000000-byte file, configurableBuffer is true
            // and, with buffer.size unset, the buffer is max(4096, 0) = 4096 bytes; a 200000-byte
            // file instead gets a 200000-byte buffer holding all of it.
            boolean configurableBuffer = channelSize >= largeSize;

            long size = configurableBuffer? bufferSize:channelSize;

            // One read fills the buffer from file offset 0, so until the block loop starts a
            // buffer index is also a file offset.
            buffer = ByteBuffer.allocate((int)size);
            fileChannel.read(buffer);
            buffer.rewind();
            // The first byte must be a lowercase 'v'; anything else fails before the version
            // statement is read.
            if (buffer.get(0) != 'v'){
                throw new ParsingException("Failed to parse version section of VBF file");
            }
            currentByte = 0;
            // Reads up to and including the first ';', counting bytes in i. Example: "vbf_version
            // = 2.6;" gives i = 18, parts "vbf_version " and " 2.6;", and version "2.6" once the
            // ';' is blanked and the text trimmed.
            for (i = 0; (currentByte != EndOfStatement_Character); i++){
                currentByte = buffer.get();
            }
            String tmpS = new String(buffer.array(), 0, i).trim();

            String[] versionParts = tmpS.split("=");

            // A missing '=' or an extra '=' gives a part count other than two and is rejected.
            if (versionParts.length != 2){
                throw new ParsingException("Failed to parse version section of VBF file: can't find value");
            }

            String tmpVersion = versionParts[0].trim();
            // The name comparison ignores case, unlike the first-byte check, which accepts only a
            // lowercase 'v'.
            if (!"vbf_version".equalsIgnoreCase(tmpVersion)){
                throw new ParsingException("Failed to to find version section of VBF file");
            }
            vbfVersion = new VbfVersion(versionParts[1].replace(';', ' ').trim());
            vbfHeader = new VbfHeader();

            int openingCount = 0;
            int closingCount = 0;
            i = 0;
            // Scans forward from the end of the version statement until at least one '{' has been
            // seen and the opening and closing counts match, which marks the end of the header's
            // outer block; running out of buffer first becomes a ParsingException.
            while ((openingCount == 0)
                    || (openingCount != closingCount)) {
                try {
                    currentByte = buffer.get();
                    if (currentByte == OpenBrace_Character){
                        openingCount++;
                        openings.add(buffer.position());
                    }
                    if (currentByte == CloseBrace_Character){
                        closingCount++;
                        closings.add(buffer.position());
                    }
                    if (currentByte == Equal_Character){
                        equals.add(buffer.position());
                    }
                } catch (BufferUnderflowException ex) {
                    throw new ParsingException("BufferUnderflowException: "
                            + ex.getMessage(), ex);
                }
                i++;
            }

            if (openingCount != closingCount){

                throw new ParsingException("Failed to parse header: opening and closing brackets do not match");
            }

            // Moves to the byte after the first '{' so getIdentifier starts inside the header
            // body.
            buffer.position(openings.get(0));

            openingCount = 1;
            String parameter = null;

            // Each pass reads one "name =" with getIdentifier and lets the matching parser consume
            // the value through its ';'. A null name means the header's closing '}' was reached;
            // otherwise the loop goes on while the position is not past the byte after the last
            // recorded '}'. Names are compared ignoring case, and an unknown name fails the whole
            // parse.
            do {
                parameter = getIdentifier(buffer);
                if (parameter == null){
                    break;
                }
                if (parameter.equalsIgnoreCase("description")){
                    vbfHeader.setDescription(parseDescriptionValue(buffer));
                }else if (parameter.equalsIgnoreCase("sw_part_number")){
                    vbfHeader.setSWPartNumber(parseSoftwarePartNumberValue(buffer));
                }else if (parameter.equalsIgnoreCase("alt_sw_part_number")){
                    vbfHeader.setAltSWPartNumber(parseSoftwarePartNumberValue(buffer));
                }else if (parameter.equalsIgnoreCase("sw_part_type")){
                    vbfHeader.setSWPartType(parseSoftwarePartTypeValue(buffer));
                }else if (parameter.equalsIgnoreCase("data_format_identifier")){
                    vbfHeader.setDataFormatIdentifier(parseDataFormatIdentifierValue(buffer));
                }else if (parameter.equalsIgnoreCase("network")){
                    vbfHeader.setNetworkIdentifier(parseNetworkValue(buffer));
                }else if (parameter.equalsIgnoreCase("ecu_address")){
                    vbfHeader.setECUAddress(parseECUAddressValue(buffer));
                }else if (parameter.equalsIgnoreCase("can_frame_format")){
                    // can_frame_format and frame_format share one parser and set the same header
                    // field, so a later statement overwrites an earlier one.
                    vbfHeader.setFrameFormat(parseForgivingFrameFormatValue(buffer));
                }else if (parameter.equalsIgnoreCase("frame_format")){
                    vbfHeader.setFrameFormat(parseForgivingFrameFormatValue(buffer));
                }else if (parameter.equalsIgnoreCase("erase")){
                    vbfHeader.setErase(parseEraseValue(buffer));
                }else if (parameter.equalsIgnoreCase("omit")){
                    vbfHeader.setOmit(paseOmitValue(buffer));
                }else if (parameter.equalsIgnoreCase("call")) {
                    vbfHeader.setCall(parseCallValue(buffer));
                }else if(parameter.equalsIgnoreCase("checksum_table")){
                    vbfHeader.setChecksum(parseChecksumTableValue(buffer));
                }else if(parameter.equalsIgnoreCase("file_checksum")){
                    vbfHeader.setFileChecksum(parseChecksumValue(buffer));
                }else if(parameter.equalsIgnoreCase("verification_structure_address")){
                    vbfHeader.setVerificationStructureAddress(parseVerificationStructureAddress(buffer));
                }else if(parameter.equalsIgnoreCase("public_key_hash")){
                    vbfHeader.setPublicKeyHash(parsePublicKeyHash(buffer));
                }else if(parameter.equalsIgnoreCase("sw_signature")){
                    // sw_signature is accepted only once verification_structure_address has been
                    // set, so the address statement must come earlier in the header.
                    if(vbfHeader.getVerificationStructureAddress() == null){
                        throw new ParsingException("SW_Signature is only allowed to be present if verification_structure_address is present"+parameter);
                    }
                vbfHeader.setSWSignature(parseSWSignature(buffer));
                } else{
                    throw new ParsingException("Unrecognize parameter " + parameter);
                }
            } while (buffer.position() <= closings.get(closings.size()-1));

            boolean toExit = false;
            // As the buffer was filled from offset 0, its position is the file offset just past
            // the header's closing '}' that getIdentifier consumed, where the first block begins.
            fileChannel.position(buffer.position());
            VbfDataBlock dataBlock;
            // Each pass reads one block: a 4-byte start address, a 4-byte length, that many data
            // bytes and a 2-byte checksum. The loop ends when a read returns -1 or, after an
            // underflow, when the channel has not moved since channelPosition was captured.
            while(!toExit){
                try{
                    CRC32 blockChecksum = new CRC32();
                    Sha256 blockChecksumSha256 = new Sha256();
                    // channelPosition is the file offset the buffer is filled from; the
                    // repositioning at the end of the pass adds buffer.position() to it to find
                    // the offset just past the consumed bytes.
                    channelPosition = fileChannel.position();
                    buffer.rewind();
                    long blockStartPosition = channelPosition + 8; // TODO: use (4/8/12) rather than a constant number 8 applied here and there
                    int ret = fileChannel.read(buffer);
                    // At end of file, continue skips the repositioning at the bottom and the loop
                    // condition then stops.
                    if (ret == -1){
                        toExit = true;
                        continue;
                    }
                    buffer.rewind();
                    byte[] startAddr = new byte[4];
                    byte[] length = new byte[4];
                    byte[] checksum = new byte[4];

                    for (int j=0; j<4; j++){
                        startAddr[j] = buffer.get();
                    }
                    // The start address and, below, the length are decoded from their 4 bytes
                    // through UnsignedIntegerCodec.
                    long startAddrL = getLong(startAddr);

                    for (int j=0; j<4; j++){
                        length[j] = buffer.get();
                    }
                    long lengthL = getLong(length);
                    // A length that would run past the end of the file raises
                    // BufferUnderflowException, handled by the catch below like a short buffer.
                    // Example: a 1000-byte file with the block header at 984 gives
                    // blockStartPosition 992, so any length above 8 is rejected.
                    if (lengthL < 0 || lengthL > channelSize - blockStartPosition){
                        throw new BufferUnderflowException();
                    }

                    // Address and length bytes enter only the file-wide crc32, not the data-only
                    // digests.
                    crc32.update(startAddr);
                    crc32.update(length);

                    byte[] data = null;
                    // In lazy mode no array is allocated and each byte goes into all five digests
                    // as it is read; otherwise bytes are copied into data and hashed in one call
                    // after the loop, giving the same digest values.
                    if(!isLazyParser){
                        data = new byte[(int)lengthL];
                    }

                    int j=0;
                    // In windowed mode the buffer is refilled whenever it runs dry, and
                    // channelPosition moves to the new window's file offset so the later offset
                    // arithmetic still holds. In whole-file mode the earlier read already holds
                    // the rest of the file, so no refill is done.
                    if (configurableBuffer){
                        for (j=0; j<lengthL; j++){
                            if (buffer.remaining() == 0){
                                channelPosition = fileChannel.position();
                                buffer.rewind();
                                fileChannel.read(buffer);
                                buffer.rewind();
                            }
                            if (isLazyParser){
                                byte b = buffer.get();
                                crc32.update(b);
                                vbfBlocksCrc32.update(b);
                                vbfBlocksSha256.update(b);
                                blockChecksum.update(b);
                                blockChecksumSha256.update(b);
                            }else{
                                data[j] = buffer.get();
                            }
                        }
                    }else{
                        for (j=0; j<lengthL; j++){
                            if (isLazyParser){
                                byte b = buffer.get();
                                crc32.update(b);
                                vbfBlocksCrc32.update(b);
                                vbfBlocksSha256.update(b);
                                blockChecksum.update(b);
                                blockChecksumSha256.update(b);
                            }else{
                                data[j] = buffer.get();
                            }
                        }
                    }

                    // Both checksum bytes must be in the buffer together; if fewer than two
                    // remain, the channel steps back by the unread remainder and the window is
                    // refilled from there, putting the checksum at buffer index 0.
                    if ((configurableBuffer) && (buffer.remaining() < 2)){
                        channelPosition = fileChannel.position() - buffer.remaining();
                        fileChannel.position(channelPosition);
                        buffer.rewind();
                        fileChannel.read(buffer);
                        buffer.rewind();
                    }
                    checksum[0]= buffer.get();
                    checksum[1]= buffer.get();
                    // Only two checksum bytes are stored per block; the upper two array bytes are
                    // zeroed and only the stored two are fed to crc32.
                    checksum[2] = 0;
                    checksum[3] = 0;
                    if(!isLazyParser){
                        crc32.update(data);
                        vbfBlocksCrc32.update(data);
                        vbfBlocksSha256.update(data);
                        blockChecksum.update(data);
                        blockChecksumSha256.update(data);
                    }

                    crc32.update(checksum[0]);
                    crc32.update(checksum[1]);

                    // Per-block CRC32 and Sha256 cover the block's data bytes alone and are stored
                    // with the block.
                    long checksumL = blockChecksum.getValue();
                    byte[] checksumSha256 = blockChecksumSha256.getValue();
                    // A lazy block holds no data and carries a stream plus blockStartPosition, the
                    // file offset of its first data byte; a loaded block carries its data array,
                    // fis and offset 0.
                    if (isLazyParser){
                        dataBlock = new VbfDataBlock(startAddrL, lengthL, null, checksumL, checksumSha256, inputStream, blockStartPosition);
                        vbfData.addDataBlock(dataBlock);
                    }else{
                        dataBlock = new VbfDataBlock(startAddrL, lengthL, data, checksumL, checksumSha256, fis, 0L);
                        vbfData.addDataBlock(dataBlock);
                    }
                }catch (BufferUnderflowException ex){
                    if (channelPosition == fileChannel.position()){
                        toExit = true;
                    }
                }
                // Moves the channel to the offset just past the bytes taken from the buffer,
                // because each read pulls a full window ahead of the block actually parsed.
                // Example: a window read at 4096 with 30 bytes consumed leaves the channel at 4126
                // for the next block.
                fileChannel.position(channelPosition + buffer.position());
            }

            // The data-only digests over all blocks are stored on the data object; the channel and
            // stream are closed here, and parse(File) closes the stream again in its finally
            // block.
            vbfData.setChecksum(vbfBlocksCrc32.getValue());
            vbfData.setChecksumSha256(vbfBlocksSha256.getValue());
            fileChannel.close();
            fis.close();
        } catch (FileNotFoundException ex) {
            throw new ParsingException("Data source not found", ex);
        } catch (IOException ex) {
            throw new ParsingException("IO Exception: "
                    + ex.getMessage(), ex);
        } 

        // The file-wide CRC32 over every block's address, length, data and two checksum bytes must
        // equal the header's file_checksum value; any difference fails the parse.
        if (vbfHeader.getFileChecksum().longValue() != crc32.getValue()){
            throw new ParsingException("Failed file checksum "+crc32.getValue());
        }

        return new VbfParsedData(vbfVersion, vbfHeader, vbfData);
    }

    private String getIdentifier(ByteBuffer buffer)
    throws ParsingException {
        boolean in_comments = false;
        boolean skip_to_eol = false;
        byte last_char = 0;
        byte curr_char = 0;
        boolean isEnd = false;
        boolean have_identifier = false;

        byte[] buff = new byte[IDENTIFIER_LENGTH_MAX];
        int buff_pos = 0;

        while (!isEnd){
            last_char = curr_char;
            curr_char = buffer.get();
            if (in_comments){
                if ((last_char == ASCII_ASTERISK) && (curr_char == ASCII_SLASH)){
                    in_comments = false;
                }
                continue;
            }
            if (skip_to_eol == true){
                if (curr_char == ASCII_LF){
                    skip_to_eol = false;
                }else{
                    continue;
                }
            }
            // The comment's opening '/' was already stored as a name character, so it is removed;
            // a name collected before the comment counts as finished.
            if ((last_char == ASCII_SLASH) && (curr_char == ASCII_ASTERISK)){
                buff_pos--;
                buff[buff_pos] = 0;
                if(0 < buff_pos){
                    have_identifier = true;
                }
                in_comments = true;
            } else if ((last_char == ASCII_SLASH) && (curr_char == ASCII_SLASH)){
                buff_pos--;
                buff[buff_pos] = 0;
                if (0 < buff_pos){
                    have_identifier = true;
                }
                skip_to_eol = true;
            } else if (AsciiWhitespace.isWhitespace(curr_char)){
                if (0 < buff_pos){
                    have_identifier = true;
                }
            } else if (curr_char == ASCII_SEMICOLON){
                throw new ParsingException("Identifier ended without assigned value! " + new String(buff, 0, buff_pos));
            }  else if (curr_char == CloseBrace_Character){
                if (0 == buff_pos){
                    return null;
                }
                throw new ParsingException("Multiple identifiers! " + new String(buff, 0, buff_pos));
            } else if (curr_char == ASCII_EQUALS){
                isEnd = true;
            } else {
                if (have_identifier){
                    throw new ParsingException("Multiple identifiers! " + new String(buff, 0, buff_pos));
                }
                if (buff_pos >= buff.length){
                    throw new ParsingException("Identifier name too long! " + new String(buff, 0, buff_pos));
                }
                buff[buff_pos] = curr_char;
                buff_pos++;
            }
        }
        return new String(buff, 0, buff_pos);
    }

    /**
     * Takes the text up to the next unquoted ';', strips an outer {...} pair, collects each quoted
     * string with getDescriptions and removes its quotes. Example: { "Line one", "Line two" }
     * yields Line one and Line two. Text outside quotes is ignored, and more than DESCRIPTIONS_MAX
     * strings are rejected.
     */
    private String[] parseDescriptionValue(ByteBuffer buffer) throws ParsingException{
        String[] values;
        int ind;

        String value = getValue(buffer,(byte)';');
        int beginBracePos = value.indexOf(OpenBrace_Character);
        int endBracePos = value.lastIndexOf(CloseBrace_Character);
        if ((beginBracePos!=-1 && endBracePos==-1) || (beginBracePos == -1 && endBracePos != -1))
            throw new ParsingException("Description has mismatched opening and closing braces!");
        // With no braces, beginBracePos is -1, so the substring starts at index 0 and runs to the
        // end of the value.
        if (endBracePos == -1) endBracePos = value.length();
        value = value.substring(beginBracePos + 1, endBracePos).trim();
        values = getDescriptions(value);
        if(values.length > DESCRIPTIONS_MAX){
            throw new ParsingException("Description contains more than "+String.valueOf(DESCRIPTIONS_MAX)+" values");
        }

        for (ind = 0; ind < values.length; ind++) {
            int beginQuotePos = values[ind].indexOf(Quote_Character);
            int endQuotePos = values[ind].lastIndexOf(Quote_Character);
            if ((beginQuotePos!=-1 && endQuotePos==-1) || (beginQuotePos == -1 && endQuotePos != -1))
                throw new ParsingException("Description has mismatched opening and closing quotes!");
            if (endQuotePos == -1) endQuotePos = values[ind].length();
            values[ind] = values[ind].substring(beginQuotePos + 1, endQuotePos).trim();
        }
        return values;


    }

    /**
     * Returns every double-quoted run, quotes included; a quote with no partner is not matched.
     */
    private String[] getDescriptions(String descriptionHeader){
        List<String> descriptions = new ArrayList<String>();
        Pattern pattern = Pattern.compile("\"([^\"]*)\"");
        Matcher matcher = pattern.matcher(descriptionHeader);
        while (matcher.find()){
            descriptions.add(matcher.group());
        }
        return descriptions.toArray(new String[descriptions.size()]);
    }



    /**
     * Same brace and quote stripping as descriptions, but entries come from splitting on commas;
     * at most SOFTWAREPARTNUMBER_MAX are allowed. Example: { "A1", "B2" } gives A1 and B2.
     */
    private String[] parseSoftwarePartNumberValue(ByteBuffer buffer) throws ParsingException{
        String[] values;
        int ind;

        String value = getValue(buffer,(byte)';');
        int beginBracePos = value.indexOf(OpenBrace_Character);
        int endBracePos = value.lastIndexOf(CloseBrace_Character);
        if ((beginBracePos!=-1 && endBracePos==-1) || (beginBracePos == -1 && endBracePos != -1))
            throw new ParsingException("Software part number has mismatched opening and closing braces!");
        if (endBracePos == -1) endBracePos = value.length();
        value = value.substring(beginBracePos + 1, endBracePos).trim();

        values = value.split(",");

        if (values.length > SOFTWAREPARTNUMBER_MAX) {
            throw new ParsingException("Software part number contains more than " + String.valueOf(SOFTWAREPARTNUMBER_MAX) + " values");
        }

        for (ind = 0; ind < values.length; ind++) {
            int beginQuotePos = values[ind].indexOf(Quote_Character);
            int endQuotePos = values[ind].lastIndexOf(Quote_Character);
            if ((beginQuotePos!=-1 && endQuotePos==-1) || (beginQuotePos == -1 && endQuotePos != -1))
                throw new ParsingException("Software part number has mismatched opening and closing quotes!");
            if (endQuotePos == -1) endQuotePos = values[ind].length();
            values[ind] = values[ind].substring(beginQuotePos + 1, endQuotePos).trim();
        }
        return values;


    }

    /**
     * Trims the value and looks it up with SoftwarePartType.valueOf, so the text must match a
     * constant name.
     */
    private SoftwarePartType parseSoftwarePartTypeValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String softwareType = value.trim();
        return(SoftwarePartType.valueOf(softwareType));

    }

    /**
     * Integer.decode accepts decimal, 0x or # hex and leading-0 octal; byteValue keeps only the
     * low 8 bits, so "0x01" gives 1 and "0x101" also gives 1.
     */
    private Byte parseDataFormatIdentifierValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        Integer dfi = Integer.decode(valueTrimmed);
        return(dfi.byteValue());

    }

    /**
     * Strips optional braces, splits on commas and maps each trimmed entry through
     * Network.valueOf; more than NETWORK_MAX entries are rejected.
     */
    private Network[] parseNetworkValue(ByteBuffer buffer)
    throws ParsingException{
        String[] values;
        int int1;
        String value = getValue(buffer,(byte)';');
        int beginBracePos = value.indexOf(OpenBrace_Character);
        int endBracePos = value.lastIndexOf(CloseBrace_Character);
        if ((beginBracePos!=-1 && endBracePos==-1) || (beginBracePos == -1 && endBracePos != -1))
            throw new ParsingException("Network has mismatched opening and closing braces!");
        if (endBracePos == -1) endBracePos = value.length();
        value = value.substring(beginBracePos + 1, endBracePos).trim();
        values = value.split(",");
        if(values.length > NETWORK_MAX){
            throw new ParsingException("Network field contains more than "+String.valueOf(NETWORK_MAX)+" values");
        }
        Network[] network = new Network[values.length];
        for (int1 = 0; int1 < values.length; int1++) {
            values[int1] = values[int1].trim();
            network[int1] = Network.valueOf(values[int1]);
        }
        return(network);

    }

    /**
     * Accepts exactly one or three comma-separated numbers inside optional braces, each read by
     * Integer.decode; example: {0x7E0} gives [2016].
     */
    private int[] parseECUAddressValue(ByteBuffer buffer)
    throws ParsingException{
        String[] values;
        int int1;

        String value = getValue(buffer,(byte)';');
        int beginBracePos = value.indexOf(OpenBrace_Character);
        int endBracePos = value.lastIndexOf(CloseBrace_Character);
        if ((beginBracePos!=-1 && endBracePos==-1) || (beginBracePos == -1 && endBracePos != -1))
            throw new ParsingException("Network has mismatched opening and closing braces!");
        if (endBracePos == -1) endBracePos = value.length();
        value = value.substring(beginBracePos + 1, endBracePos).trim();

        values = value.split(",");

        if ((values.length != 1) && (values.length != 3)){
            throw new ParsingException("ECU address field does not contain 1 or 3 values");
        }

        int[] addresses = new int[values.length];
        for (int1 = 0; int1 < values.length; int1++) {
            values[int1] = values[int1].trim();
            addresses[int1] = Integer.decode(values[int1]);
        }
        return(addresses);

    }

    /**
     * Maps only STANDARD and EXTENDED, throwing IllegalArgumentException for any other text.
     */
    private FrameFormat parseCanFrameFormatValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        if (valueTrimmed.equals("STANDARD")){
            return(FrameFormat.CAN_STANDARD);
        }
        if (valueTrimmed.equals("EXTENDED")){
            return(FrameFormat.CAN_EXTENDED);
        }
        throw new IllegalArgumentException("No FrameFormat equivalent enum constant can be mapped for CAN_FRAME_FORMAT of " + valueTrimmed);

    }

    /**
     * Trims the value and looks it up directly with FrameFormat.valueOf.
     */
    private FrameFormat parseFrameFormatValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        return(FrameFormat.valueOf(valueTrimmed));

    }

    /**
     * STANDARD and EXTENDED map to the CAN constants; any other text falls through to
     * FrameFormat.valueOf, so both short names and full constant names are accepted.
     */
    private FrameFormat parseForgivingFrameFormatValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        if (valueTrimmed.equals("STANDARD")){
            return(FrameFormat.CAN_STANDARD);
        }
        if (valueTrimmed.equals("EXTENDED")){
            return(FrameFormat.CAN_EXTENDED);
        }
        return(FrameFormat.valueOf(valueTrimmed));

    }

    /**
     * erase and omit share the same list format of {start, length} blocks.
     */
    private AddressBlock[] parseEraseValue(ByteBuffer buffer)
    throws ParsingException{
        return(parseAddressBlockValue(buffer));

    }

    private AddressBlock[] paseOmitValue(ByteBuffer buffer)
    throws ParsingException{
        return(parseAddressBlockValue(buffer));

    }

    /**
     * Long.decode reads decimal, hex or octal, so the call address may be written as 0x... or in
     * plain decimal.
     */
    private Long parseCallValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        return(Long.decode(valueTrimmed));

    }

    /**
     * Skips to the first '{', then reads to the next unquoted ';'. Every '}' is counted; the last
     * is the outer brace, so cnt-1 entries are built, each from the next {start, length, checksum}
     * triple. Example: "{0x1000, 0x20, 0xAB}, {0x2000, 0x10, 0xCD} }" has three '}' and yields two
     * entries.
     */
    private ChecksumTableEntry[] parseChecksumTableValue(ByteBuffer buffer)
    throws ParsingException{
        //read first brace
        skipByte(buffer,OpenBrace_Character);
        String omit = getValue(buffer,(byte)';').trim();
        //count open and close braces
        int idx = 0;
        int cnt = 0;
        int lastBrace = omit.lastIndexOf("}");
        while(idx!=-1){
            idx = omit.indexOf("}", idx+1);
            if(idx!=-1){
                ++cnt;
            }
            if(idx==lastBrace)
            {
                break;
            }
        }
        ChecksumTableEntry[] entries = new ChecksumTableEntry[cnt-1];
        int index1 = 0;
        int index2 = 0;
        // index1 and index2 step past the brace just used, so each pass finds the next '{' and the
        // next '}' in order.
        for(int ii = 0; ii<cnt-1; ++ii){
            index1 = omit.indexOf("{", index1);
            if(index1==-1){
                break;
            }
            index2 = omit.indexOf("}", index2);
            String block = omit.substring(index1+1, index2);
            String[] blockA = block.split(",");
            blockA[0] = blockA[0].trim();
            blockA[1] = blockA[1].trim();
            blockA[2] = blockA[2].trim();
            long startAddress = Long.decode(blockA[0]);
            long length = Long.decode(blockA[1]);
            long checksum = Long.decode(blockA[2]);
            entries[ii] = new ChecksumTableEntry(startAddress, length, checksum);
            ++index1;
            ++index2;
        }
        return entries;
    }

    /**
     * Long.decode of the trimmed value; this is the number compared with the file-wide CRC32 after
     * the blocks are read.
     */
    private Long parseChecksumValue(ByteBuffer buffer)
    throws ParsingException{
        String value = getValue(buffer,(byte)';');
        String valueTrimmed = value.trim();
        return(Long.decode(valueTrimmed));

    }

    /**
     * Same brace counting as the checksum table, but each inner block holds two numbers, start and
     * length, turned into AddressBlock.FromLength. Example: {{0x0, 0x100}, {0x200, 0x80}} gives
     * two blocks.
     */
    private AddressBlock[] parseAddressBlockValue(ByteBuffer buffer)
    throws ParsingException{
        //read first brace
        skipByte(buffer,OpenBrace_Character);
        String omit = getValue(buffer,(byte)';').trim();
        //count open and close braces
        int idx = 0;
        int cnt = 0;
        int lastBrace = omit.lastIndexOf("}");
        while(idx!=-1){
            idx = omit.indexOf("}", idx+1);
            if(idx!=-1){
                ++cnt;
            }
            if(idx==lastBrace)
            {
                break;
            }
        }
        AddressBlock[] blocks = new AddressBlock[cnt-1];
        int index1 = 0;
        int index2 = 0;
        for(int ii = 0; ii<cnt-1; ++ii){
            index1 = omit.indexOf("{", index1);
            if(index1==-1){
                break;
            }
            index2 = omit.indexOf("}", index2);
            String block = omit.substring(index1+1, index2);
            String[] blockA = block.split(",");
            blockA[0] = blockA[0].trim();
            blockA[1] = blockA[1].trim();
            long start = Long.decode(blockA[0]);
            long len = Long.decode(blockA[1]);
            blocks[ii] = new AddressBlock.FromLength(start, len);
            ++index1;
            ++index2;
        }
        return blocks;
    }

    /**
     * The address count comes from commas across the whole value and the numbers from the text
     * between the first '{' and the last '}'. Example: {0x1000, 0x2000} has one comma, so two
     * addresses, 4096 and 8192, are decoded.
     */
    private Long[] parseVerificationStructureAddress(ByteBuffer buffer) throws ParsingException{
        String value = getValue(buffer,(byte)';');
        checkVerificationStructureAddressForWrongFormat(value);

        int commas = 0;
        for (int i = 0; i < value.length(); ++i)
        {
            if (value.charAt(i) == ',')
                commas++;
        }
        int noOfSignatures = commas+1;
        String[] splitValue = value.substring(value.indexOf(OpenBrace_Character)+1, value.lastIndexOf(CloseBrace_Character)).split(",");
        Long[] signatureAddresses = new Long[noOfSignatures];

        for(int i = 0; i<noOfSignatures ; i++){
            signatureAddresses[i] = Long.decode(splitValue[i].trim());
        }

        return(signatureAddresses);
    }

    /**
     * Rejects a value that has only an opening or only a closing brace.
     */
    private void checkVerificationStructureAddressForWrongFormat(String value) throws ParsingException{
        int beginWithOpenBrace = value.indexOf(OpenBrace_Character);
        int endWithCloseBrace = value.lastIndexOf(CloseBrace_Character);

        if ((beginWithOpenBrace==-1&&endWithCloseBrace!=-1) || (beginWithOpenBrace != -1&&endWithCloseBrace == -1))
            throw new ParsingException("Software part number has mismatched opening and closing braces!");

        if((beginWithOpenBrace+1==OpenBrace_Character) || (endWithCloseBrace-1==CloseBrace_Character))
            throw new ParsingException("Invalid format of verification structure address - contain extra brace"+value);
    }

    /**
     * After the format checks, returns the text between the first and last double quote, trimmed.
     * Example: "A1B2C3" gives A1B2C3.
     */
    private String parsePublicKeyHash(ByteBuffer buffer) throws ParsingException{
        String value = getValue(buffer,(byte)';');
        checkPublicKeyHashForWrongFormat(value);

        int begin = value.indexOf(Quote_Character);
        int end = value.lastIndexOf(Quote_Character);

        if ((begin==-1&&end!=-1) || (begin != -1&&end == -1))
            throw new ParsingException("Software part number has mismatched opening and closing braces!");
        if (end == -1) end = value.length();
        value = value.substring(begin + 1, end).trim();
        return(value);
    }

    /**
     * The hash must not be wrapped in braces, must contain no whitespace inside its quotes, must
     * not start with 0x or 0X, and must be one or more hex digits; an empty quoted string fails
     * the hex pattern.
     */
    private void checkPublicKeyHashForWrongFormat(String value) throws ParsingException{
        int beginWithOpenBrace = value.indexOf(OpenBrace_Character);
        int endWithCloseBrace = value.lastIndexOf(CloseBrace_Character);

        if ((beginWithOpenBrace!=-1&&endWithCloseBrace!=-1) )
            throw new ParsingException("Invalid format of Public Key hash"+value);
        String valueWithInQuotes = value.substring(value.indexOf(Quote_Character)+1, value.lastIndexOf(Quote_Character));

        for (int i = 0; i < valueWithInQuotes.length(); ++i){
            if(Character.isWhitespace(valueWithInQuotes.charAt(i))){
                throw new ParsingException("Invalid format of Public Key hash contain white space within the quotes"+value);
            }
        }

        if(valueWithInQuotes.startsWith("0X") || valueWithInQuotes.startsWith("0x")){
            throw new ParsingException("Invalid format of Public Key hash starts with 0X"+value);
        }
        Pattern pattern = Pattern.compile("^[0-9A-Fa-f]+$");
        Matcher matcher = pattern.matcher(valueWithInQuotes);
        boolean isInHexFormat = matcher.find();
        if(!isInHexFormat){
            throw new ParsingException("Invalid format Public Key hash, supports only hex values"+value);
        }

    }

    /**
     * Checks the overall {"...", ...} shape, takes the text between the first and last quote,
     * drops the remaining quotes and splits on commas; leading whitespace is stripped from each
     * piece before its hex check. Example: {"AB12", "CD34"} gives AB12 and CD34. The count comes
     * from commas across the whole value.
     */
    private String[] parseSWSignature(ByteBuffer buffer) throws ParsingException{

        String value = getValue(buffer,(byte)';');

        checkSWSignatureForWrongFormat(value);

        int commas = 0;
        for (int i = 0; i < value.length(); ++i)
        {
            if (value.charAt(i) == ',')
                commas++;
        }
        int noOfSignatures = commas+1;
        String[] splitValue = value.substring(value.indexOf(Quote_Character)+1, value.lastIndexOf(Quote_Character)).trim().replace("\"", "").split(",");

        String[] signatureAddresses = new String[noOfSignatures];

        for(int i = 0; i<noOfSignatures ; i++)
        {
            signatureAddresses[i] = splitValue[i].replaceAll("^\\s+", "");
            checkEachSwSignatureFormat(signatureAddresses[i]);
        }

        return(signatureAddresses);
    }

    /**
     * Each signature must be one or more hex digits and nothing else.
     */
    private void checkEachSwSignatureFormat(String sig) throws ParsingException{
        Pattern pattern = Pattern.compile("^[0-9A-Fa-f]+$");
        Matcher matcher = pattern.matcher(sig);
        boolean isInHexFormat = matcher.find();
        if(!isInHexFormat){
            throw new ParsingException("Invalid format SW signature support only hex values"+sig);
        }
        for (int i = 0; i < sig.length(); ++i){
            if(Character.isWhitespace(sig.charAt(i))){
                throw new ParsingException("Invalid format of SW signature contain white space within the quotes"+sig);
            }
        }
    }

    /**
     * With all whitespace removed, the first '{' must sit right before the first quote and the
     * last '}' right after the last quote. Example: { "AB12" } becomes {"AB12"} with the brace at
     * 0, quotes at 1 and 6 and the closing brace at 7, and passes.
     */
    private void checkSWSignatureForWrongFormat(String value) throws ParsingException{

        String valueNoWhitespace = value.replaceAll("\\s","");

        int beginWithOpenBrace = valueNoWhitespace.indexOf(OpenBrace_Character);
        int endWithCloseBrace = valueNoWhitespace.lastIndexOf(CloseBrace_Character);

        int startQuote = valueNoWhitespace.indexOf(Quote_Character);
        int endQuote = valueNoWhitespace.lastIndexOf(Quote_Character);

        if ((beginWithOpenBrace==-1&&endWithCloseBrace!=-1) || (beginWithOpenBrace != -1&&endWithCloseBrace == -1))
            throw new ParsingException("Software part number has mismatched opening and closing braces!");

        if ((startQuote==-1&&endQuote!=-1) || (startQuote != -1&&endQuote == -1))
            throw new ParsingException("Invalid format of SW signature - Doesn't begin with brace"+value);

        if((beginWithOpenBrace + 1 == startQuote) && (endWithCloseBrace-1==endQuote)){
            return;
        }
        throw new ParsingException("Invalid format of SW signature - Doesn't begin with brace"+value);
    }

    /**
     * Decodes a 4-byte block-header field through UnsignedIntegerCodec.
     */
    private long getLong(byte[] d){
        return(UnsignedIntegerCodec.decode(d));
    }

    /**
     * Collects bytes up to the next separator that is not inside double quotes and leaves the
     * buffer just past it; quotes stay in the result and the separator does not. Example: for
     * "a;b"; it returns "a;b" with its quotes. Every byte read except the last is written, so
     * ind-1 equals the number collected; with no separator the buffer underflows.
     */
    private String getValue(ByteBuffer buffer, byte separator){
        byte tmp = 0;
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        int ind = 0;
        boolean inQuotes = false;
        while ((inQuotes == true) || (tmp != separator)){
            tmp = buffer.get();
            if( (inQuotes == true) || (tmp != separator)){
                value.write(tmp);
            }
            if (tmp == Quote_Character){
                inQuotes = !inQuotes;
            }
            ind++;
        }

        String t = new String(value.toByteArray(), 0, ind-1);
        return(t);

    }

    /**
     * Advances past the first occurrence of the given byte, discarding everything before it; if
     * the byte never appears, the buffer underflows.
     */
    private void skipByte(ByteBuffer buffer, byte valueToSkip){ 
        byte tmp = 0;
        while(tmp!=valueToSkip){
            tmp = buffer.get();
        }
    }

    /**
     * Reports whether the line returned by getLine, lowercased, begins with vbf_version, so the
     * check ignores case.
     */
    public static boolean sniff(File file){

        String line = getLine(file).toLowerCase();
        return(line.startsWith("vbf_version"));
    }
}
