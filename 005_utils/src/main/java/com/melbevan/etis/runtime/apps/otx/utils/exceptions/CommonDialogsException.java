/*
 * OTXException subtype whose message and message-plus-cause constructors pass straight to the
 * superclass without adding state.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class CommonDialogsException extends OTXException {
    private static final long serialVersionUID = 1L;

    public CommonDialogsException(String msg) {
        super(msg);
    }

    public CommonDialogsException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
