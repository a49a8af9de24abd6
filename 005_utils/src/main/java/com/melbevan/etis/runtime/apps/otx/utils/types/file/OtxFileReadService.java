package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileAccessException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileFormatException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * This implements the file read operations used by OTX.
 *
 */
public final class OtxFileReadService {

    /**
     * Creates a new read handle for the file at given uri. The file itself is
     * not accessed until a read operation is performed through the handle.
     *
     */
    public static FileReadHandle openFileForRead(URI uri, Charset charset) {
        // Only builds the handle. A missing file shows up as FileAccessException on the first
        // read.
        return new FileReadHandle(uri, charset);
    }

    /**
     * Retrieves the content of the whole file as a string. If file is empty,
     * then an empty string is returned.
     *
     * @param fileHandle handle to the file
     * @return the content of the file
     * @throws FileFormatException
     * @throws InvalidReferenceException
     * @throws FileAccessException
     */
    public static String readFile(final FileHandle fileHandle) throws FileFormatException, InvalidReferenceException, FileAccessException {
        // The mode is locked to STRING before the file is read, so a failed read still leaves the
        // handle in STRING mode.
        fileHandle.setOrVerifyAccessMode(AccessMode.STRING);

        final byte[] content;
        try {
            final Path fileName = Paths.get(fileHandle.getUri());
            // Reads the whole file again on every call, independent of any stream cached on the
            // handle. Repeated calls return the full content each time.
            content = Files.readAllBytes(fileName);
        } catch (final IOException e) {
            throw new FileAccessException(e);
        }
        return new String(content, fileHandle.getCharset());
    }

    /**
     * Retrieves one line from the file. When the end of file is reached,
     * <code>null</code> is returned; any further call throws {@link OutOfBoundsException}.
     *
     * Note that according to function description on the first execution it will read the first line. On subsequent executions it will read following lines.
     * @throws FileFormatException
     * @throws InvalidReferenceException
     * @throws FileAccessException
     * @throws OutOfBoundsException
     */
    public static String readLine(FileReadHandle fileHandle) throws FileFormatException, InvalidReferenceException, FileAccessException, OutOfBoundsException {
        fileHandle.setOrVerifyAccessMode(AccessMode.LINE);
        try {
            // The reader is opened lazily on the first call and then reused, so each call
            // continues from the previous line.
            if (fileHandle.getBufferedReader() == null) {
                final Path fileName = Paths.get(fileHandle.getUri());
                fileHandle.setBufferedReader(Files.newBufferedReader(fileName, fileHandle.getCharset()));
            }
            // This is checked after opening, so the first call on an empty file returns null, and
            // only the next call throws.
            if (fileHandle.isEndOfFile()) {
                throw new OutOfBoundsException("The end of file has already been reached.");
            }
            final String line = fileHandle.getBufferedReader().readLine();
            // A null line marks end of file, and it is returned to the caller as null once.
            if (line == null) {
                fileHandle.setEndOfFile(true);
            }
            return line;
        } catch (final IOException e) {
            throw new FileAccessException(e);
        }
    }

    /**
     * Retrieves given number of bytes starting from given byte position. Edge
     * cases:
     * <ul>
     * <li>If end of file is encountered before number of requested bytes,
     * function returns bytes read so far.
     * <li>If no bytes can be read (this is start of file and file is empty), an
     * empty array is returned.
     * </ul>
     *
     * @param fileHandle
     *            the file to read
     * @param index
     *            the position in the file to start reading (the resulting array
     *            will start from this byte). Current position can be obtained
     *            by calling {@link FileReadHandle#getBytePosition()}. By default
     *            current index is set to zero. If index is <code>null</code>, current position is used.
     * @param count
     *            how many bytes should be read. If null all remaining bytes (till the end of file) are read.
     * @return array of bytes read (may be shorter than requested)
     * @throws FileFormatException
     *             if file cannot be accessed in byte mode
     * @throws InvalidReferenceException
     *             is file handle is closed
     * @throws OutOfBoundsException
     *             if index or count is negative
     * @throws FileAccessException
     */
    public static byte[] readBytes(final FileReadHandle fileHandle,
                                   Long index, Integer count)
                                       throws FileFormatException,
                                              InvalidReferenceException,
                                              FileAccessException,
                                              OutOfBoundsException {

        // The mode is locked before the arguments are checked, so a call with a negative index
        // still fixes the handle to BYTE.
        fileHandle.setOrVerifyAccessMode(AccessMode.BYTE);

        if (index != null && index < 0) {
            throw new OutOfBoundsException("index must not be negative");
        } else if (count != null && count < 0) {
            throw new OutOfBoundsException("count must not be negative");
        }

        try {
            // A null index continues from the last position. An explicit index equal to that
            // position reuses the open stream.
            long targetIndex = index == null? fileHandle.getBytePosition() : index;
            openBufferedStreamAt(fileHandle, targetIndex);

            // A count of 0 returns an empty array without changing the end-of-file flag.
            if (count == null) {
                return readToEnd(fileHandle);
            } else {
                return readUpTo(fileHandle, count);
            }
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    /**
     * Opens <code>BufferedInputStream</code> from <code>Path</code> handle for reading at one specific position.
     * If called multiple times on the same handle, the existing stream is reused as long as its current
     * position is equal to the one requested now.
     * @throws IOException
     */
    private static void openBufferedStreamAt(FileReadHandle fileHandle, long targetIndex) throws IOException {
        // Streams cannot seek backwards, so any other target index means reopening and skipping
        // from the start. For example, reading at 100 and then at 50 reopens the file and skips 50
        // bytes.
        if (fileHandle.getBufferedInputStream() == null) {
            createBufferedStreamAt(fileHandle, targetIndex);
        } else if (targetIndex != fileHandle.getBytePosition()) {
            // It is not allowed to seek to a new index, must create a new input stream and close the old one.
            fileHandle.getBufferedInputStream().close();
            createBufferedStreamAt(fileHandle, targetIndex);
        }
    }

    /**
     * Creates <code>BufferedInputStream</code> from <code>Path</code> handle for reading in one specific position.
     * @throws IOException
     */
    private static void createBufferedStreamAt(FileReadHandle fileHandle, long targetIndex) throws IOException {
        // Each reopen clears the end-of-file flag. Even an index past the end starts out as not at
        // end of file.
        final Path fileName = Paths.get(fileHandle.getUri());
        BufferedInputStream inputStream = new BufferedInputStream(Files.newInputStream(fileName));
        skip(inputStream, targetIndex);
        fileHandle.setBufferedInputStream(inputStream);
        // The position is set to the requested index even when the file is shorter than that.
        fileHandle.setBytePosition(targetIndex);
        fileHandle.setEndOfFile(false);
    }

    /**
     * Reads from current position until end of file.
     * @throws IOException
     */
    private static byte[] readToEnd(FileReadHandle fileHandle) throws IOException {
        // Reads in 4096-byte chunks until read returns -1, advancing the position by each chunk.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        while ((read = fileHandle.getBufferedInputStream().read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
            fileHandle.setBytePosition(fileHandle.getBytePosition() + read);
        }
        // End of file is always true after this, even for an empty remainder.
        fileHandle.setEndOfFile(true);
        return out.toByteArray();
    }

    /**
     * Reads "count" bytes form current position. If the file gets exhausted earlier, stops reading and marks this file to be at the end.
     * @throws IOException
     */
    private static byte[] readUpTo(FileReadHandle fileHandle, int count) throws IOException {
        // Each pass asks for at most 4096 bytes. For count 10000, that is up to 4096, 4096, then
        // 1808 bytes. Short reads simply loop again.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        for (int remaining = count; remaining > 0; remaining -= read) {
            int bytesToRead = Math.min(buffer.length, remaining);
            read = fileHandle.getBufferedInputStream().read(buffer, 0, bytesToRead);
            // A short file ends the loop early, and the bytes read so far are returned.
            if (read == -1) {
                fileHandle.setEndOfFile(true);
                break;
            }
            out.write(buffer, 0, read);
            fileHandle.setBytePosition(fileHandle.getBytePosition() + read);
        }
        return out.toByteArray();
    }

    /**
     * Skip the exact number of bytes.
     * @throws IOException
     */
    private static void skip(InputStream inputStream, long bytesToSkip) throws IOException {
        long remaining = bytesToSkip;
        // skip may return 0 without being at the end, so one byte is read instead to make progress
        // or to detect end of file.
        while (remaining > 0) {
            long skipped = inputStream.skip(remaining);
            if (skipped > 0) {
                remaining -= skipped;
            } else {
                // If the index lies past the end, skipping stops at end of file and leaves the
                // stream there. The next read then returns no bytes.
                if (inputStream.read() == -1) {
                    // Last byte in the input stream was hit before expected.
                    break;
                }
                --remaining;
            }
        }
    }

    /**
     * Reports the flag only. It is false until a read has actually hit the end.
     */
    public static boolean isEndOfFileReached(final FileReadHandle fileHandle) {
        return fileHandle.isEndOfFile();
    }

}
