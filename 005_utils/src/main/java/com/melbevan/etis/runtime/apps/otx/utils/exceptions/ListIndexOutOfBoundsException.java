/*
 * Message-only OTXException with an explicit serialVersionUID and no cause constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class ListIndexOutOfBoundsException extends OTXException {

    private static final long serialVersionUID = -4694088266281623975L;

    public ListIndexOutOfBoundsException(String msg) {
	super(msg);
    }
}
