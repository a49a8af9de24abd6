package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * This handle is used for file writing context. It collects the content to be
 * written in a buffer ({@link #buffer}) until it is saved.
 */
public class FileWriteHandle extends FileHandle implements Comparable<FileWriteHandle> {

    /**
     * Buffer with content to be written.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Flag denoting whether the file should be appended rather than overwritten.
     */
    private final boolean append;

    /**
     * Marks that content has been written through this handle since last save.
     */
    private boolean dirty;

    /**
     * Creates a file handle.
     */
    public FileWriteHandle(URI uri, Charset charset) {
        // By default the target file is overwritten, not appended to.
        this(uri, charset, false);
    }

    /**
     * Creates a file handle.
     */
    public FileWriteHandle(URI uri, Charset charset, boolean append) {
        super(uri, charset);
        this.append = append;
        this.dirty = false;
    }

    /**
     * Appends bytes to the buffer.
     *
     * @param bytes a bytes to be appended
     * @throws InvalidReferenceException
     */
    public void appendBytes(final byte[] bytes) throws InvalidReferenceException {
        // Closed handles reject writes. A null array throws NullPointerException from
        // bytes.length.
        validateOpen();
        buffer.write(bytes, 0, bytes.length);
        // Set even for an empty array, so a zero-length write still marks the handle as needing a
        // save.
        this.dirty = true;
    }

    /**
     * Retrieves the contents written through this handle.
     *
     * @return a byte array with contents
     * @throws InvalidReferenceException
     */
    public byte[] getContent() throws InvalidReferenceException {
        // Returns a copy of the buffer, so later appends do not change an array already returned.
        validateOpen();
        return buffer.toByteArray();
    }

    /**
     * Tells whether this handle is dirty - i.e. some contents have been written to the
     * buffer.
     *
     * @return true if some contents were written through this handle and thus
     *         should be saved; false otherwise
     */
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Tells whether this handle is appending - the file it is attached to should be
     * appended with buffer contents. The file is overwritten without the append
     * option.
     *
     * @return true if the file should be accessed in append mode; false if it
     *         should be overwritten
     */
    public boolean isAppend() {
        return this.append;
    }

    /**
     * Marks handle as saved.
     *
     * @throws InvalidReferenceException
     */
    public void markSaved() throws InvalidReferenceException {
        // Clears both the flag and the buffer. The next save then contains only bytes appended
        // after this call.
        validateOpen();
        this.dirty = false;
        buffer.reset();
    }

    /**
     * Orders handles by URI alone.
     */
    @Override
    public int compareTo(FileWriteHandle other) {
        return this.getUri().compareTo(other.getUri());
    }

}
