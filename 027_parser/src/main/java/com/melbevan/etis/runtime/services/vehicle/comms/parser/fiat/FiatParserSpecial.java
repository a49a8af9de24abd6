/*
 * Unpacks a zip archive that must hold exactly three entries. Each entry is copied to a temporary
 * file through BlockParser and passed to the index, parameter or data parser chosen by its name
 * suffix, and that parser is run at once. The parsers are kept in fields and returned by the
 * getters, so the getters return null until parseAllFiles has handled a matching entry. Any
 * failure comes out as a ParsingException, and the archive is closed in the finally block.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.BlockParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FiatParserSpecial.java
 * extends FiatParser
 */
public class FiatParserSpecial extends FiatParser {

    private static final Logger LOG = LoggerFactory.getLogger(FiatParserSpecial.class);

    /**
     * Filled by parseAllFiles when an entry ending in "idx" is parsed.
     */
    private IndexFileParser fiatIndexParser = null;
    private ParameterFileParser parameterParser = null;
    private DataFileParser dataParser = null;

    public FiatParserSpecial() {
    }

    public void parseAllFiles(File file) throws ParsingException {

        ZipFile zf = null;

        try {

            zf = new ZipFile(file);
            // The count is checked before any entry is read, so an archive with two or four
            // entries fails without touching the parser fields.
            if (zf.size() != 3) {
                throw new ParsingException("There are " + zf.size() + " files in the archive - should be three");
            }

            Enumeration<? extends ZipEntry> entries = zf.entries();

            File tmpDataFile = null;

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                // Only the name suffix decides the parser, so "data.bin" and "x.bin" are treated
                // alike.
                if (name.endsWith("idx")) {
                    File tmpFile = BlockParser.getTmpFile(zf.getInputStream(entry));
                    fiatIndexParser = IndexFileParser.getParser(new FileInputStream(tmpFile));
                    fiatIndexParser.parse();
                } else if (name.endsWith("prm")) {
                    File tmpFile = BlockParser.getTmpFile(zf.getInputStream(entry));
                    parameterParser = ParameterFileParser.getParser(new FileInputStream(tmpFile));
                    parameterParser.parse();
                } else if (name.endsWith("bin")) {
                    // The temporary data file is kept in a local variable, not in a field, so only
                    // dataParser outlives this method.
                    tmpDataFile = BlockParser.getTmpFile(zf.getInputStream(entry));
                    dataParser = DataFileParser.getParser(new FileInputStream(tmpDataFile));
                    dataParser.parse();
                } else {
                    throw new ParsingException("File in archive is not recognized");
                }
            }
        } catch (Exception any) {
            // This catch also receives the ParsingExceptions thrown above, so their text is
            // carried over inside the new message, but the original exception is not attached.
            throw new ParsingException("Got exception: while parsing all files " + any.getMessage());

        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    // A close failure is logged only at debug level and does not replace the
                    // outcome of the parse.
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Unable to close the zip file", e);
                    }
                }
            }
        }
    }

    public IndexFileParser getIndexFileParser() {
        return fiatIndexParser;
    }

    public ParameterFileParser getParameterFileParser() {
        return parameterParser;
    }

    public DataFileParser getDataFileParser() {
        return dataParser;
    }
}
