package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Base of the OTX file errors (open, save, access, format, lock, not found).
 */
public class FileException extends OTXException {
    /**
     * Each subclass declares its own serialVersionUID, so changing this one does not affect them.
     */
    private static final long serialVersionUID = 1L;

    public FileException(String msg) {
	super(msg);
    }

    public FileException(String msg, Throwable cause) {
	super(msg, cause);
    }

    public FileException(Throwable cause) {
	super(cause);
    }
}
