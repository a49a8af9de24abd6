/*
 * Message-only OTXException with no cause constructor and no added state.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class OutOfBoundsException extends OTXException {

    private static final long serialVersionUID = 1L;

    public OutOfBoundsException(String msg) {
	super(msg);
    }
}
