package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * A file or its handle cannot be accessed: it is not readable, not opened, already opened, or an I/O error occurred.
 */
public class FileAccessException extends FileException {
    private static final long serialVersionUID = 1L;

    /**
     * A subclass of FileException. Catch this first to handle access errors apart from the other
     * file errors.
     */
    public FileAccessException(String msg) {
	super(msg);
    }

    public FileAccessException(String msg, Throwable cause) {
	super(msg, cause);
    }

    public FileAccessException(Throwable cause) {
	super(cause);
    }
}
