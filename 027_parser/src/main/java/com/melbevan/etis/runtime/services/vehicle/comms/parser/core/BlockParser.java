/*
 * Detects which of the VBF, HEX or FIAT formats some input holds and hands it to the matching
 * parser. Stream or byte-buffer input is first copied into a temporary file, because each parser's
 * sniff and parse take a File. The sniffs run in VBF, HEX, FIAT order and the first match wins.
 * The stream entry point also sets the software.parser.lazy system property per format before
 * parsing, and getLine returns a file's first non-empty line as ASCII text.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.core;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat.FiatParser;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.hex.HexParser;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.VbfParser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockParser {

    /**
     * Set by parse(InputStream) to the stream it was given; being static, it is shared by all
     * callers, so concurrent parses overwrite each other's reference.
     */
    protected static InputStream inputStream;
    
    private static final Logger LOG = LoggerFactory.getLogger(BlockParser.class);

    /**
     * Returns the file's first line, skipping any leading LF, form-feed or CR bytes and stopping
     * at the next such byte; an empty or unreadable file, or one holding only terminators, yields
     * the empty string.
     */
    protected static String getLine(File file) {
        String line = new String();
        FileInputStream fis = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(10);
        try {
            fis = new FileInputStream(file);
            for (int b = fis.read(); b >= 0; b = fis.read()) {
                if (b == 0x0a | b == 0x0c | b == 0x0d) { // terminators
                    // leading terminators are skipped; stop at the first one after content
                    if (out.size() > 0) {
                        break;
                    }
                } else {
                    out.write(b);
                }
            }
        } catch (IOException ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("IOException caught while reading the file", ex);
            }
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException err) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("IOException caught while closing the file", err);
                }
            }
        }
        byte [] lineBytes = out.toByteArray();
        if (lineBytes.length > 0) {
            // Bytes are decoded as US-ASCII, so any byte above 0x7F becomes the charset's
            // replacement character.
            Charset charset = Charset.forName("US-ASCII");
            ByteBuffer bb = ByteBuffer.wrap(lineBytes);
            line = charset.decode(bb).toString();
        }
        return line;
    }

    /**
     * Writes the buffer's bytes up to its limit into a new temporary .prs file that is deleted
     * when the JVM exits. The buffer must be at position zero, since getting a limit-sized array
     * otherwise throws BufferUnderflowException; on return its position equals its limit. Returns
     * null if the file cannot be created or written.
     */
    protected static File getTmpFile(ByteBuffer buffer) {
        File tmpFile = null;
        BufferedOutputStream bos = null;
        try {
            tmpFile = File.createTempFile("tmp", ".prs");
            tmpFile.deleteOnExit();
            bos = new BufferedOutputStream(new FileOutputStream(tmpFile));

            byte[] t = new byte[buffer.limit()];
            buffer.get(t);
            bos.write(t);

            bos.flush();
            bos.close();
        } catch (IOException ioex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("IOException caught while getting the temporary file", ioex);
            }
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.debug("Unable to close file", e);
                    }
                }
            }
        }
        return tmpFile;
    }

    /**
     * Copies the rest of the stream into a new temporary .prs file in 1024-byte chunks and returns
     * it, or null on any I/O error; the stream is read to its end but left open for the caller.
     */
    public static File getTmpFile(InputStream is) {
        int n = 0;
        byte[] bytesToRead = new byte[1024];
        File tmpFile = null;
        BufferedOutputStream bos = null;
        try {
            tmpFile = File.createTempFile("tmp", ".prs");
            tmpFile.deleteOnExit();
            bos = new BufferedOutputStream(new FileOutputStream(tmpFile));

            while ((n = is.read(bytesToRead)) != -1) {
                bos.write(bytesToRead, 0, n);
            }

            bos.flush();
            bos.close();
        } catch (IOException ioex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("IOException caught while getting the temporary file", ioex);
            }
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Unable to close file", e);
                    }
                }
            }
        }
        return tmpFile;
    }

    public static ParsedData parse(InputStream is) throws ParsingException {

        // just keep a reference to the input stream
        inputStream = is;

        File file = getTmpFile(is);

        if (file == null) {
            throw new ParsingException("unable to create temporary file from"
                    + " supplied input");
        }

        ParsedData reply = null;

        // A file accepted by more than one sniff is parsed as VBF first, then HEX; FIAT is tried
        // only if neither earlier sniff accepts it.
        if (VbfParser.sniff(file)) {
            // Set before the parser runs, true only for VBF, so any code reading the property
            // during this parse sees the value for this format.
            System.setProperty("software.parser.lazy", "true");
            
            reply = new VbfParser( ).parse(file);
        } else if (HexParser.sniff(file)) {
            System.setProperty("software.parser.lazy", "false");
            reply = new HexParser().parse(file);

        } else if (FiatParser.sniff(file)) {
            System.setProperty("software.parser.lazy", "false");
            reply = new FiatParser().parse(file);

        } else {
            throw new ParsingException("Unrecognised input content");
        }

        return reply;
    }

    /**
     * Parses a file with the parser whose sniff accepts it; each parser overrides this for its
     * own format.
     */
    public ParsedData parse(File file) throws ParsingException {
        // Reads the whole file into memory and passes it to the static ByteBuffer overload, which
        // copies it to a fresh temporary file and sniffs the format again; a read failure becomes
        // a ParsingException naming the file.
        try {
            return parse(ByteBuffer.wrap(java.nio.file.Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            throw new ParsingException("unable to read " + file, e);
        }
    }

    /**
     * Uses the same sniffing order as the stream overload but never touches the
     * software.parser.lazy property, so it keeps whatever value it already had.
     */
    public static ParsedData parse(ByteBuffer is) throws ParsingException {

        File file = getTmpFile(is);

        if (file == null) {
            throw new ParsingException("unable to create temporary file from"
                    + " supplied input");
        }

        ParsedData reply = null;

        if (VbfParser.sniff(file)) {
            reply = new VbfParser().parse(file);
        } else if ( HexParser.sniff(file)) {
            reply = new HexParser().parse(file);
        } else if (FiatParser.sniff(file)) {
            reply = new FiatParser().parse(file);
        } else {
            throw new ParsingException("Unrecognised input content");
        }

        return reply;

    }
}
