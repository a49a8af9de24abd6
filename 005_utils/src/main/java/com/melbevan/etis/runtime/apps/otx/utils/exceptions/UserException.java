/*
 * Plain message-only OTXException, unlike the user exception literal that carries a qualifier and
 * text.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class UserException extends OTXException {
    private static final long serialVersionUID = 1L;

    public UserException(String msg) {
	super(msg);
    }

}
