package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Path;

/**
 * What OtxFileService resolved for a file opened for writing: its charset, URI, path and whether
 * saved content is appended rather than replacing the file.
 */
final class FileMetadata {

    final Charset charset;
    final URI uri;
    final Path path;
    final boolean append;

    /**
     * Fields are final and read directly by code in this package; none is checked for null.
     */
    FileMetadata(Charset charset, URI uri, Path path, boolean append) {
        this.charset = charset;
        this.uri = uri;
        this.path = path;
        this.append = append;
    }
}
