package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * This handle is used to operate on an existing file. This handle is used for
 * file reading context. It caches the line reader ({@link #bufferedReader}),
 * the byte stream ({@link #bufferedInputStream}) and the current byte position ({@link #bytePosition}).
 */
public final class FileReadHandle extends FileHandle implements Comparable<FileReadHandle> {

    /**
     * The current byte position in the file that is used when reading bytes in terms of
     * {@link OtxFileReadService#readBytes(FileReadHandle, Long, Integer)}
     */
    private long bytePosition = 0;

    /**
     * The buffered reader is used to read lines of text from the file.
     */
    private BufferedReader bufferedReader;

    /**
     * The buffered stream.
     */
    private BufferedInputStream bufferedInputStream;

    /**
     * Flag indicating that end of file has been reached.
     */
    private boolean endOfFile;

    /**
     * Creates a new handle.
     */
    public FileReadHandle(URI uri, Charset charset) {
        // No file access happens here. Streams are opened lazily by OtxFileReadService.
        super(uri, charset);
    }

    public long getBytePosition() {
        return bytePosition;
    }

    public void setBytePosition(long bytePosition) {
        this.bytePosition = bytePosition;
    }

    public BufferedReader getBufferedReader() {
        return bufferedReader;
    }

    public void setBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
    }

    public BufferedInputStream getBufferedInputStream() {
        return bufferedInputStream;
    }

    public void setBufferedInputStream(BufferedInputStream bufferedInputStream) {
        this.bufferedInputStream = bufferedInputStream;
    }

    public boolean isEndOfFile() {
        return endOfFile;
    }

    /**
     * The read service sets this. The byte path resets it whenever a new stream is created.
     */
    public void setEndOfFile(boolean endOfFile) {
        this.endOfFile = endOfFile;
    }

    /**
     * Releases the cached reader and stream, then marks the handle closed.
     */
    @Override
    public void close() throws IOException {
        // Each field is nulled in finally, even if close throws. If the reader close throws, the
        // input stream is not closed and super.close is not reached, so the handle stays open.
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } finally {
                bufferedReader = null;
            }
        }
        if (bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
            } finally {
                bufferedInputStream = null;
            }
        }
        super.close();
    }

    @Override
    public int compareTo(FileReadHandle o) {
        return 0;
    }

}
