/*
 * FileException subtype whose constructors forward a message, and optionally a cause, unchanged.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class FileOpenException extends FileException {
    public FileOpenException(String msg) {
	super(msg);
    }

    public FileOpenException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
