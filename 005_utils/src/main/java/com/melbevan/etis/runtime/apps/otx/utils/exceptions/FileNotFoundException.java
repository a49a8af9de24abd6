package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * A file or directory does not exist, is not of the expected kind, or could not be created.
 */
public class FileNotFoundException extends FileException {
    /**
     * Shares its simple name with java.io.FileNotFoundException but is not an IOException, so
     * import the one you mean explicitly.
     */
    private static final long serialVersionUID = 1L;

    public FileNotFoundException(String msg) {
	super(msg);
    }

    public FileNotFoundException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
