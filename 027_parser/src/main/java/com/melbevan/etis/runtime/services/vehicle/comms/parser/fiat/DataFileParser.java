package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a whole file into memory; parse() must run before any getData overload, which otherwise
 * find no collection.
 */
public class DataFileParser {

	private static final Logger LOG = LoggerFactory.getLogger(DataFileParser.class);
	private FileInputStream fisToParse = null;
	ByteCollection bc = null;

	/**
	 * When the file cannot be opened the stream stays null and the error is only logged, so the
	 * failure shows up later in parse().
	 */
	public DataFileParser(File file) {
		try {
			this.fisToParse = new FileInputStream(file);
		} catch (FileNotFoundException fnfe) {
			this.fisToParse = null;
			if (LOG.isErrorEnabled()) {
				LOG.error("FileNotFoundException caught", fnfe);
			}
		}
	}

	public DataFileParser(FileInputStream fis) {
		this.fisToParse = fis;
	}

	public ByteCollection getData() {
		return bc;
	}

	/** Return data starting from a certain index to the end of the file. */
	public ByteCollection getData(long idx) {
		// The slice is sized from idx, so idx must lie within the parsed data and fit in an int.
		byte[] tmp = new byte[bc.getSize() - (int) idx];

		tmp = bc.getArray((int) idx);
		return ByteCollection.createWrap(tmp);
	}

	/**
	 * Returns bytes starting at idx; both values are narrowed to int, so offsets past the int
	 * range do not survive.
	 */
	public ByteCollection getData(long idx, long bytes) {
		byte[] tmp = new byte[(int) bytes];

		tmp = bc.getArray((int) idx, (int) bytes);
		return ByteCollection.createWrap(tmp);
	}

	/**
	 * Sizes the buffer from available() and makes a single read call, wrapping any exception,
	 * including a null stream, as a ParsingException. The stream is closed afterwards, whichever
	 * constructor supplied it, as IndexFileParser and ParameterFileParser close theirs.
	 */
	public void parse() throws ParsingException {

		byte[] tmpBuf = null;

		try {
			tmpBuf = new byte[fisToParse.available()];
			fisToParse.read(tmpBuf);
			bc = ByteCollection.createWrap(tmpBuf);
		} catch (Exception any) {
			throw new ParsingException("Got exception: " + any.getMessage(), any);
		} finally {
			if (fisToParse != null) {
				try {
					fisToParse.close();
				} catch (IOException ioe) {
					LOG.warn("Could not close file stream", ioe);
				}
			}
		}
	}

	public static DataFileParser getParser(FileInputStream fistream) throws ParsingException {
		return new DataFileParser(fistream);
	}

	public static DataFileParser getParser(File fl) throws ParsingException {
		// TODO - Add logic to check whether the file is either an index or a data file.
		return new DataFileParser(fl);
	}

}
