/*
 * OTXException subtype with message and message-plus-cause constructors, both passed directly to
 * OTXException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class HmiException extends OTXException {
    private static final long serialVersionUID = 1L;

    public HmiException(String msg) {
	super(msg);
    }

    public HmiException(String msg, Throwable cause) {
	super(msg, cause);
    }
}
