package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * File content or access mode does not match the requested operation (for example a line read on a handle used for bytes).
 */
public class FileFormatException extends FileException {
    private static final long serialVersionUID = 1L;

    /**
     * Has no cause-only constructor. Pass a message along with the cause.
     */
    public FileFormatException(String msg) {
	super(msg);
    }

    public FileFormatException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
