package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * A file or directory cannot be deleted because it is in use (opened through a file handle).
 */
public class FileLockException extends FileException {
    private static final long serialVersionUID = 1L;

    /**
     * Has no cause-only constructor. Pass a message along with the cause.
     */
    public FileLockException(String msg) {
	super(msg);
    }

    public FileLockException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
