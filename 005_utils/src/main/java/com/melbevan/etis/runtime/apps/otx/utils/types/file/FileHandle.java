package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileFormatException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Objects;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Base for read and write handles. It holds the target URI and charset, the closed flag and the
 * access mode. Both of the last two change over the handle's life.
 */
public abstract class FileHandle {

    /**
     * The uri (absolute path) of the file in the repository/filesystem
     */
    private final URI uri;

    /**
     * The character set that is used to convert raw bytes to
     * {@link java.lang.String}.
     */
    private final Charset charset;
    /**
     * Flag denoting whether given handle is already closed. Closing means
     * finalizing the processing of this particular handle. It has no impact on
     * other handles or variables referred by them.
     */
    private boolean closed;
    /**
     * A mode in which the file wrapped by this handle is accessed.
     */
    private AccessMode accessMode;

    /**
     * Creates a handle.
     */
    protected FileHandle(URI uri, Charset charset) {
        // The URI and charset are required because equals, hashCode and toString use them without
        // null checks.
        this.uri = Objects.requireNonNull(uri, "uri must not be null");
        this.charset = Objects.requireNonNull(charset, "charset must not be null");
        this.closed = false;
        // A null mode means no access yet. The first setOrVerifyAccessMode call replaces it.
        this.accessMode = null;
    }

    /**
     * @return Returns the uri
     */
    public URI getUri() {
        return uri;
    }

    public Charset getCharset() {
        return charset;
    }

    public boolean isClosed() {
        return closed;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    /**
     * Closes (finalizes) usage of this {@link FileHandle}. This method does NOT
     * close the underlying file itself - it removes access of the calling
     * process to this particular handle.
     *
     * @throws IOException
     */
    public void close() throws IOException {
        // Only sets the flag. Subclasses release their own streams and then call this, so the flag
        // is set last.
        closed = true;
    }

    /**
     * Throws exception if the handle is already closed. It is called by methods
     * of sub classes in order to validate whether given operation can be
     * executed (i.e. no operation can be performed on already closed handle).
     *
     * @throws InvalidReferenceException
     */
    protected void validateOpen() throws InvalidReferenceException {
        // Closing is one-way, because no method clears the flag.
        if (closed) {
            throw new InvalidReferenceException("File handle is already closed");
        }
    }

    /**
     * Enforces a required access mode onto this file handle. A file handle has
     * access mode configured when first file access occurs. This restricts
     * subsequent file access to be performed in the same mode
     * ({@link FileFormatException} is thrown if not).
     *
     * @param requestedMode
     *            the mode in which the file should be accessed
     * @throws FileFormatException
     *             if the handle is already used in a different mode
     * @throws InvalidReferenceException
     *             if handle is closed
     */
    public void setOrVerifyAccessMode(AccessMode requestedMode) throws FileFormatException, InvalidReferenceException {
        // The argument is checked before the closed state, so a null mode throws
        // NullPointerException even on a closed handle.
        Objects.requireNonNull(requestedMode, "requestedMode must not be null");
        validateOpen();

        // The mode is fixed on first use and never reset, even by close. For example, after a LINE
        // read, a BYTE read throws FileFormatException.
        if (accessMode == null) {
            accessMode = requestedMode;
        } else if (accessMode != requestedMode) {
            throw new FileFormatException("File handle is already used in mode " +
                accessMode + " and cannot be switched to " + requestedMode);
        }
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    /**
     * Two distinct handles on the same URI and charset are equal, whatever their closed state,
     * access mode or buffered content.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FileHandle == false) {
            return false;
        }
        FileHandle that = (FileHandle) o;
        return new EqualsBuilder()
            .append(this.uri, that.uri)
            .append(this.charset, that.charset)
            .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal handles produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(uri)
            .append(charset)
            .toHashCode();
    }
}
