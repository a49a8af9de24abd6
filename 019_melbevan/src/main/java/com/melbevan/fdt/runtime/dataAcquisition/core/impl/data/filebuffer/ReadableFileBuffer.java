package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@code FileBuffer} is a byte array buffer. Its data is stored in a file
 * supplied upon its construction. 
 * <br>
 * <p>
 * This implementation provides random access to the contents of the buffer through a
 * {@code RandomAccessFile}, and caches the event meta data.
 */
public class ReadableFileBuffer extends FileBuffer {
	/**
	 * Header layout: 8-byte big-endian timestamp, 1 type byte, then a 4-byte big-endian body size.
	 * It must match WriteableFileBuffer.HEADER_SIZE.
	 */
	private static final int META_DATA_SIZE = 13;

	/**
	 * The random access file
	 */
	protected final RandomAccessFile file;
	
	/**
	 * 
	 * @param f a File instance backing this buffer.
	 * @throws IOException if an I/O error occurs while reading the supplied data file.
	 */
	public ReadableFileBuffer(File f) throws IOException {
		super(f);
		// Mode "rw" creates the file if it is missing and needs write access, which clear() relies
		// on.
		file = new RandomAccessFile(f, "rw");
		parseMetaData();
	}
	/**
	 * Create a ReadableFileBuffer based off of the metadata of a
	 * {@link WriteableFileBuffer}.
	 * 
	 * @param f a File instance backing this buffer.
	 * @param metaDataList the metadata parsed out of the WriteableFileBuffer
	 * @throws FileNotFoundException if the file backing this buffer is not found.
	 */
	public ReadableFileBuffer(File f, List<EventMetaData> metaDataList) throws FileNotFoundException {
		super(f);
		file = new RandomAccessFile(f, "rw");
		// The metadata is copied but oldest/newest are not set, so they stay -1 and duration()
		// reports zero.
		this.metaDataCache = new ArrayList<>(metaDataList);
	}
	/**
	 * Parse the event meta data in the file.
	 * 
	 * @throws IOException if the file parsing fails. 
	 */
	private void parseMetaData() throws IOException {
		long position = 0;
		int size = 0;
		byte[] data;
		
		do{
			this.file.seek(position);
			// A trailing fragment shorter than a header ends the parse; a header whose body runs
			// past the end of the file is still recorded.
			if (this.file.length() - position < META_DATA_SIZE) break;
			data = new byte[META_DATA_SIZE];
			this.file.readFully(data);
			// The 0xFF masks keep sign extension from smearing high bytes into the result.
			long timestamp = (
			              (long)(0xFF & data[0]) << 56 | 
			              (long)(0xFF & data[1]) << 48 |
			              (long)(0xFF & data[2]) << 40 |
			              (long)(0xFF & data[3]) << 32 |
			              (long)(0xFF & data[4]) << 24 |
			              (long)(0xFF & data[5]) << 16 |
			              (long)(0xFF & data[6]) << 8 |
			              (long)(0xFF & data[7])); 
			// data[8] is the event type byte and is skipped here; every entry, including metadata
			// events, counts toward oldest/newest.
			size = (
							 (0xFF & data[9]) << 24 | 
			         (0xFF & data[10]) << 16 |
			         (0xFF & data[11]) << 8 |
			         (0xFF & data[12]));
			this.addEventMetaData(timestamp, position, size);
			// Example: a body size of 20 moves to the next header at position + 33.
			position += (META_DATA_SIZE + size);
		}while(position < this.file.length());
	}
	/**
	 * Returns the size (bytes) of the file that is backing this buffer.
	 * 
	 * @return the size (bytes) of the file that is backing this buffer.
	 * @throws IOException if an I/O error occurs reading the file size.
	 */
	@Override
	public long getFileSize() throws IOException {
		return file.length();
	}

  /**
	 * Read the data from the buffer at the specified index into the supplied
	 * {@link ByteBuffer}.
	 * 
	 * @param index the index of the event meta data corresponding to the data to be read
	 *              (from {@code 0} to n, where n is the buffer size - 1).
	 * @param destination the destination buffer.
	 * @return the number of bytes unread (possibly {@code 0}).
	 * @throws IOException if an I/O error occurs while reading form the file backing this
	 *         buffer.
	 */
	public int read(int index, ByteBuffer destination) throws IOException {
		EventMetaData metaData = metaDataCache.get(index);
		int toRead = metaData.size + META_DATA_SIZE;
		// The limit is only ever lowered, so a destination smaller than header plus body receives
		// a truncated event and a positive return value.
		if (destination.limit() > toRead) {
			destination.limit(toRead);
		}
		// A positional channel read leaves the RandomAccessFile pointer where it was, so reads do
		// not disturb seek().
		int read = file.getChannel().read(destination, metaData.position);
		// Returns 0 on a full read. If the channel is already at end of file, read is -1 and the
		// result is toRead + 1.
		return toRead - read;
	}
	/**
	 * Close the underlying <code>RandomAccessFile</code>.
	 * @see FileBuffer#close()
	 */
	@Override
	public void close() throws IOException {
		file.close();
	}
	/**
	 * @see FileBuffer#clear()
	 */
	@Override
	public void clear() throws IOException {
		super.clear();
		file.seek(0);
		file.setLength(0);
	}
	/**
	 * @see FileBuffer#toString()
	 */
	@Override
	public String toString() {
		return "ReadableFileBuffer:" + super.toString();
	}
	/**
	 * Utility to dump event in hex to stream
	 * 
	 * @param f the file to dump
	 * @param out the print stream to which to write
	 * @return the number of events dumped
	 * @throws IOException if an I/O error occurs reading the file
	 */
	public static int dumpFile(File f, PrintStream out) throws IOException {
		// Events larger than 8192 bytes including the header are shown truncated.
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		ReadableFileBuffer rfb = new ReadableFileBuffer(f);
		out.println("File size=" + rfb.getFileSize());
		int index;
		for(index = 0; index < rfb.size(); index++) {
			buffer.clear();
			EventMetaData metaData = rfb.metaDataCache.get(index);
			rfb.read(index, buffer);
			buffer.flip();
			StringBuilder data = new StringBuilder("Data=HEAD{T:");
			// read timestamp
			write(buffer, data, 8);
			byte bType = buffer.get();
			EventType eventType = EventType.byValue(bType);
			data.append(" c:").append(asHex(bType));
			data.append('[').append(eventType).append(']');
			data.append(" s:");
			write(buffer, data, 4);
			data.append("}, BODY:size=").append(buffer.remaining()).append(" {");
			write(buffer, data);
			data.append("}");
			out.println("[i=" + index + ", T=" + metaData.timestamp + ", pos=" + 
		                               metaData.position + ", size=" + metaData.size + 
					                         "] " + data.toString());
			out.flush();
		}
		return index;
	}
	/**
	 * Convenience method to write the entire contents of a buffer to a string in hex.
	 * 
	 * @param buffer the buffer
	 * @param data the String builder to which to write
	 */
	private static void write(ByteBuffer buffer, StringBuilder data) {
		write(buffer, data, buffer.remaining());
	}
	private static void write(ByteBuffer buffer, StringBuilder data, int size) {
		int count = 0; 
		boolean more = false;
		// Writes at least one byte, or "<EOF>" if the buffer is empty; it stops after size bytes.
		do {
			if (buffer.hasRemaining()) {
				byte b = buffer.get();
				count++;
				String hex = asHex(b);
				data.append(hex);
				more = (count < size && buffer.hasRemaining());
				if (more) {
					data.append(',');
				}
			} else {
				data.append("<EOF>");
			}
		} while (more);
	}
	/**
	 * Convenience method to convert byte to hex string.
	 * 
	 * @param b the byte
	 * @return the hex string
	 */
	private static String asHex(byte b) {
		String hex = Integer.toHexString(b & 0xFF).toUpperCase();
		if (hex.length() == 1) {
			hex = "0" + hex;
		}
		return hex;
	}
	/**
	 * Test harness
	 * 
	 * @param args command line arguments
	 * @throws IOException if an I/O error occurs reading the file
	 */
	public static final void main(String[] args) throws IOException {
		int status = 0;
		if (args == null || args.length < 1) {
			System.err.println("Must supply a filename as argument");
			// A missing argument exits with -13; otherwise the exit status is the number of events
			// dumped.
			status = -13;
		} else {
		  File f = new File(args[0]);
	    status = dumpFile(f, System.out);
		}
		System.exit(status);
	}
}
