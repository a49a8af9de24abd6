/*
 * Builds small flash files in a temporary directory and checks that each parser recognises its own
 * format by content, parses addresses, data, header fields and checksums, and rejects damaged
 * input. The files are a two-block VBF with a text header, a HEX file with a text preamble, and a
 * zip of index, parameter and data entries. The formats are written by hand: vbf and block write
 * binary blocks after the header, the HEX constant is edited per test with String.replace, and zip
 * combines idx, prm and the BIN bytes. The last test feeds the same inputs to BlockParser, which
 * must pick the parser from the bytes alone.
 */
package com.melbevan.etis.runtime.parser;

import static org.junit.jupiter.api.Assertions.*;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParserType;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.BlockParser;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat.FiatDataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat.FiatParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat.FiatParser;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.hex.HexParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.hex.HexParser;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.SoftwarePartType;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.VbfDataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.VbfParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.VbfParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 027's flash-file parsers (VBF, Intel HEX, Fiat zip, the block parser) on small files built here. */
class FlashParserJobsTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; write and zip put
     * every file here.
     */
    @TempDir
    File dir;

    /**
     * The two payloads have different lengths, five bytes and three, so a swapped or truncated
     * block shows up in the comparisons.
     */
    static final byte[] B1 = {0x11, 0x22, 0x33, 0x44, 0x55};
    static final byte[] B2 = {(byte) 0xA0, (byte) 0xB1, (byte) 0xC2};

    /** A VBF with two blocks; fileCrcDelta spoils the header's file_checksum. */
    static byte[] vbf(long fileCrcDelta) throws Exception {
        // Each block is an 8-byte header, then the data, then two fixed bytes. For these payloads
        // that is 8+5+2 = 15 and 8+3+2 = 13 bytes, 28 in all.
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        block(blocks, 0x8000, B1);
        block(blocks, 0x9000, B2);
        // file_checksum is CRC-32 over the whole 28-byte block section, headers and trailing bytes
        // included. The data-only checksums asserted later are computed differently.
        CRC32 crc = new CRC32();
        crc.update(blocks.toByteArray());
        // The header uses CRLF line ends and includes a // comment line that the parser has to
        // skip. The binary blocks follow the closing brace directly, with no separator.
        String header = "vbf_version = 2.6;\r\nheader {\r\n"
                + "  // a comment\r\n"
                + "  description = {\"Test part\", \"two blocks\"};\r\n"
                + "  sw_part_number = \"AB12-3456-C\";\r\n"
                + "  sw_part_type = EXE;\r\n"
                + "  network = CAN_HS;\r\n"
                + "  ecu_address = 0x7E0;\r\n"
                + "  frame_format = CAN_STANDARD;\r\n"
                + "  erase = { { 0x8000, 0x1000 }, { 0x9000, 0x100 } };\r\n"
                + "  file_checksum = 0x" + Long.toHexString(crc.getValue() + fileCrcDelta) + ";\r\n"
                + "}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // US-ASCII makes every header character one byte, so the block section starts right after
        // the closing brace.
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        out.write(blocks.toByteArray());
        return out.toByteArray();
    }

    /**
     * ByteBuffer is big-endian by default, so 0x8000 is written as 00 00 80 00, followed by the
     * length in the same byte order.
     */
    static void block(ByteArrayOutputStream out, int addr, byte[] data) {
        out.writeBytes(ByteBuffer.allocate(8).putInt(addr).putInt(data.length).array());
        out.writeBytes(data);
        // Two fixed bytes after each block's data. The parser must step over them to find the next
        // header.
        out.writeBytes(new byte[] {0x12, 0x34});
    }

    /**
     * A preamble of name>value lines ends at the "$" line. HEX records follow: an extended linear
     * address record setting the upper 16 bits to 0x0001, two 4-byte data records at offsets
     * 0x0010 and 0x0014, and the end-of-file record.
     */
    static final String HEX = "FILE NAME>test.hex\r\n"
            + "MODULE ID>0x7E0\r\n"
            + "DOWNLOAD FORMAT>0x01\r\n"
            + "$\r\n"
            + ":020000040001F9\r\n"
            + ":04001000DEADBEEFB4\r\n"
            + ":040014000102030400\r\n"
            + ":00000001FF\r\n";

    /**
     * Writes content to a file of that name in the temp directory, replacing any earlier file of
     * the same name.
     */
    File write(String name, byte[] content) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    void vbfWithTwoBlocksIsParsedAndChecksummed() throws Exception {
        File f = write("two.vbf", vbf(0));
        // Sniffing on content must tell the formats apart in both directions.
        assertTrue(VbfParser.sniff(f));
        assertFalse(HexParser.sniff(f));

        VbfParsedData pd = (VbfParsedData) new VbfParser().parse(f);
        assertEquals("2.6", pd.version());
        assertEquals(ParserType.VBF, pd.getType());
        assertArrayEquals(new String[] {"Test part", "two blocks"}, pd.header().getDescription());
        assertEquals(SoftwarePartType.EXE, pd.header().getSWPartType());
        // getECUAddress returns an array; only its first entry is checked.
        assertEquals(0x7E0, pd.header().getECUAddress()[0]);
        assertEquals(2, pd.header().getErase().length);

        VbfDataBlock[] blocks = pd.getData().getData();
        assertEquals(2, blocks.length);
        assertEquals(0x8000, blocks[0].getStartAddress());
        assertArrayEquals(B1, blocks[0].getData());
        assertEquals(0x9000, blocks[1].getStartAddress());
        assertArrayEquals(B2, blocks[1].getData());

        // The per-block checksums cover the data only: CRC-32 and SHA-256 of B2 alone, without its
        // header or trailing bytes.
        CRC32 crc = new CRC32();
        crc.update(B2);
        assertEquals(crc.getValue(), blocks[1].getChecksum());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(B2), blocks[1].getChecksumSha256());
        crc.reset();
        crc.update(B1);
        crc.update(B2);
        // The whole-data checksums run over B1 then B2 joined, so block order affects the result.
        assertEquals(crc.getValue(), pd.getData().getChecksum());
        MessageDigest all = MessageDigest.getInstance("SHA-256");
        all.update(B1);
        all.update(B2);
        assertArrayEquals(all.digest(), pd.getData().getChecksumSha256());
    }

    @Test
    void vbfWithWrongFileChecksumIsRejected() throws Exception {
        // A delta of 1 makes the header value one more than the real CRC, and parsing must fail
        // with a message starting "Failed file checksum".
        File f = write("bad.vbf", vbf(1));
        ParsingException e = assertThrows(ParsingException.class, () -> new VbfParser().parse(f));
        assertTrue(e.getMessage().startsWith("Failed file checksum"), e.getMessage());
    }

    @Test
    void intelHexIsParsedIntoOneContiguousBlock() throws Exception {
        File f = write("test.hex", HEX.getBytes(StandardCharsets.US_ASCII));
        assertTrue(HexParser.sniff(f));
        assertFalse(VbfParser.sniff(f));

        // The upper address 0x0001 shifted left 16 gives 0x10000, and adding the first record's
        // offset 0x0010 gives 0x10010. The second record at 0x0014 starts exactly where the first
        // four bytes end, so both merge into one 8-byte block.
        HexParsedData pd = (HexParsedData) new HexParser().parse(f);
        assertEquals("test.hex", pd.header().getFileName());
        assertEquals(0x7E0, pd.header().getModuleId());
        // All four records after the "$" line are counted: the address and end-of-file records as
        // well as the two data records.
        assertEquals(4, pd.getData().getDataRecords().size());
        List<DataBlock> blocks = pd.getData().getBlocks();
        assertEquals(1, blocks.size());
        assertEquals(0x10010, blocks.get(0).getStartAddress());
        assertArrayEquals(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF, 1, 2, 3, 4},
                blocks.get(0).getData());
    }

    @Test
    void aNewUpperAddressStartsANewHexBlock() throws Exception {
        // A second extended address record of 0x0002 before the last data record moves that record
        // to 0x20000 + 0x14 = 0x20014. That isn't contiguous with the first block, so a new block
        // starts.
        File f = write("two.hex", HEX.replace(":040014", ":020000040002F8\r\n:040014").getBytes(StandardCharsets.US_ASCII));
        List<DataBlock> blocks = ((HexParsedData) new HexParser().parse(f)).getData().getBlocks();
        assertEquals(2, blocks.size());
        assertEquals(0x10010, blocks.get(0).getStartAddress());
        assertEquals(0x20014, blocks.get(1).getStartAddress());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, blocks.get(1).getData());
    }

    @Test
    void anUpperAddressOf0x8000GivesAnAddressAbove2GiB() throws Exception {
        // 0x8000 shifted left 16 is 0x80000000, so the start 0x80000010 lies beyond the signed int
        // range. The expected long value holds only if the parser keeps addresses unsigned.
        File f = write("high.hex", HEX.replace(":020000040001F9", ":0200000480007A").getBytes(StandardCharsets.US_ASCII));
        List<DataBlock> blocks = ((HexParsedData) new HexParser().parse(f)).getData().getBlocks();
        assertEquals(1, blocks.size());
        assertEquals(0x80000010L, blocks.get(0).getStartAddress());
    }

    @Test
    void hexRecordOf128BytesIsParsed() throws Exception {
        // A single data record of 0x80 bytes at offset 0, holding 0x00 to 0x7F. A length byte of
        // 0x80 would read as negative if taken as a signed byte.
        StringBuilder rec = new StringBuilder(":80000000");
        // The checksum covers the length, address and type bytes plus the data. Address and type
        // are zero here, so the sum starts at the length 0x80.
        int sum = 0x80;
        for (int i = 0; i < 0x80; i++) {
            rec.append(String.format("%02X", i));
            sum += i;
        }
        // 0x80 plus the sum of 0 to 127 (8128) is 0x2040. The two's complement of its low byte
        // 0x40 is 0xC0, written as the record's last byte.
        rec.append(String.format("%02X\r\n", -sum & 0xFF));
        // Both data records are replaced and the 0x0001 upper address stays, so the block starts
        // at 0x10000.
        String hex = HEX.replace(":04001000DEADBEEFB4\r\n:040014000102030400\r\n", rec.toString());
        List<DataBlock> blocks = ((HexParsedData) new HexParser().parse(write("long.hex", hex.getBytes(StandardCharsets.US_ASCII)))).getData().getBlocks();
        assertEquals(1, blocks.size());
        assertEquals(0x10000, blocks.get(0).getStartAddress());
        assertEquals(0x80, blocks.get(0).getData().length);
        assertEquals(0x7F, blocks.get(0).getData()[0x7F]);
    }

    @Test
    void hexRecordWithoutColonIsRejected() throws Exception {
        // Only the second data record loses its colon, so the failure has to come from record
        // checking after the earlier records parse.
        File f = write("bad.hex", HEX.replace(":0400140001", "X0400140001").getBytes(StandardCharsets.US_ASCII));
        assertThrows(ParsingException.class, () -> new HexParser().parse(f));
    }

    /**
     * The index entry is eleven CRLF-separated text lines. The tests assert the drawing number,
     * new software version, data file name, authorisation date and old software number read from
     * them.
     */
    static byte[] idx() {
        return ("12345678901\r\nHW000000001\r\n0A\r\nSW000000002\r\n0102\r\nHOM123\r\n"
                + "00000000FF\r\nDATAFILE.BIN\r\n20240315\r\nOLD00000001\r\n0001\r\n")
                .getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Allocates exactly 112 bytes: a 2-byte lead, 9 zero bytes, two ints, 11 single bytes, 4
     * format bytes, 10 bytes of two ints and a short, then two 34-byte segments. The writes fill
     * the buffer completely, so any size mismatch throws BufferOverflowException.
     */
    static byte[] prm() {
        ByteBuffer b = ByteBuffer.allocate(2 + 9 + 8 + 11 + 4 + 10 + 2 * 34);
        b.put((byte) 2).put((byte) 5).put(new byte[9]);
        // The second int is what getCanIdEcu must return.
        b.putInt(0x7E0).putInt(0x7E8);
        // tester, ecu, baud, P2min, P2max, P3min, P3max, P4min, access mode, access param, seed&key
        b.put(new byte[] {0x10, 0x20, 1, 2, 50, 55, 60, 5, 1, 3, 7});
        // compression|encryption, size|address lengths, checksum method, segment count
        b.put(new byte[] {(byte) 0x12, (byte) 0x44, 0x01, 2});
        // The short 0xBEEF is what getWholeFlashChecksum must return.
        b.putInt(0x8000).putInt(0x9003).putShort((short) 0xBEEF);
        // The two segments split data.bin at offset 4: bytes 0 to 3 go to 0x8000 and bytes 4 to 7
        // to 0x9000.
        segment(b, 0, 4, 0x8000);
        segment(b, 4, 4, 0x9000);
        return b.array();
    }

    /**
     * Writes eight big-endian ints and a short, 34 bytes in all. The short is 0x100 plus the
     * offset, so the second segment's expected checksum is 0x104.
     */
    static void segment(ByteBuffer b, int offset, int length, int memory) {
        b.putInt(offset).putInt(length).putInt(memory).putInt(memory + 0xFFF).putInt(memory).putInt(length)
                .putInt(memory).putInt(memory + length - 1).putShort((short) (0x100 + offset));
    }

    static final byte[] BIN = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Entries are written in the order index, parameter, then optionally data, and putNextEntry
     * closes the previous entry. Closing the stream in try-with-resources completes the zip before
     * the file is returned.
     */
    File zip(String name, boolean withBin) throws Exception {
        File f = new File(dir, name);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("sw.idx"));
            z.write(idx());
            z.putNextEntry(new ZipEntry("sw.prm"));
            z.write(prm());
            if (withBin) {
                z.putNextEntry(new ZipEntry("data.bin"));
                z.write(BIN);
            }
        }
        return f;
    }

    @Test
    void fiatZipIsParsedFromIndexParameterAndDataFiles() throws Exception {
        File f = zip("fiat.zip", true);
        assertTrue(FiatParser.sniff(f));
        // A zip must not be taken for either text format.
        assertFalse(HexParser.sniff(f) || VbfParser.sniff(f));

        FiatParsedData pd = (FiatParsedData) new FiatParser().parse(f);
        assertEquals("12345678901", pd.header().getDrawingNumber());
        assertEquals("DATAFILE.BIN", pd.header().getDataFileName());
        assertEquals(0x102, pd.header().getNewECUSoftwareVersion());
        Calendar date = pd.header().getSoftwareAuthorizationDate();
        // Calendar months are zero-based, so the month is compared with the MARCH constant rather
        // than a literal number.
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(List.of("OLD00000001"), pd.header().getOldECUSoftwareNumbers());
        assertEquals(0x7E8, pd.header().getCanIdEcu());
        assertEquals(1, pd.header().getCompressionMethod());
        assertEquals(2, pd.header().getEncryptionMethod());
        assertEquals(0xBEEF, pd.header().getWholeFlashChecksum());

        List<DataBlock> blocks = pd.getData().getBlocks();
        assertEquals(2, blocks.size());
        FiatDataBlock second = (FiatDataBlock) blocks.get(1);
        assertEquals(0x9000, second.getStartAddress());
        // Bytes 4 to 7 of data.bin, cut out by the second segment's offset and length.
        assertArrayEquals(new byte[] {5, 6, 7, 8}, second.getData());
        assertEquals(0x104, second.getExpectedChecksum());
        // Read as one array, the data is the whole of data.bin unchanged.
        assertArrayEquals(BIN, pd.getData().getDataAsByteArray());
    }

    @Test
    void fiatZipWithoutDataFileIsRejected() throws Exception {
        File f = zip("short.zip", false);
        ParsingException e = assertThrows(ParsingException.class, () -> new FiatParser().parse(f));
        // The parse failure is wrapped, so the message about the entry count sits on the cause
        // rather than on the ParsingException itself.
        assertTrue(e.getCause().getMessage().contains("should be three"), e.getCause().getMessage());
    }

    @Test
    void blockParserDispatchesAStreamOnItsContent() throws Exception {
        // The static parse reads a stream with no file name, so the format is chosen from the
        // bytes alone.
        ParsedData vbf = BlockParser.parse(new ByteArrayInputStream(vbf(0)));
        assertEquals(ParserType.VBF, vbf.getType());
        assertEquals(2, vbf.getData().getBlocks().size());

        ParsedData hex = BlockParser.parse(new ByteArrayInputStream(HEX.getBytes(StandardCharsets.US_ASCII)));
        assertEquals(ParserType.HEX, hex.getType());

        File zip = zip("stream.zip", true);
        // The zip is read back from disk through a stream, which try-with-resources closes.
        try (FileInputStream in = new FileInputStream(zip)) {
            assertEquals(ParserType.FIAT, BlockParser.parse(in).getType());
        }
        // parse(File) on the base class dispatches the same way
        assertEquals(ParserType.HEX, new BlockParser().parse(write("any.dat", HEX.getBytes(StandardCharsets.US_ASCII))).getType());

        // Text that matches no format has to throw rather than return a result.
        assertThrows(ParsingException.class,
                () -> BlockParser.parse(new ByteArrayInputStream("just some text".getBytes(StandardCharsets.US_ASCII))));
    }
}
