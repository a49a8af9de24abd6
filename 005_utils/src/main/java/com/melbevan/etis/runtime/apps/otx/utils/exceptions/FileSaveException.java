/*
 * FileException subtype whose constructors forward a message and an optional cause unchanged.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class FileSaveException extends FileException {
    public FileSaveException(String msg) {
	super(msg);
    }

    public FileSaveException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
