/*
 * Checked exception whose message, cause, or message-and-cause constructors pass straight to
 * Exception and add no state.
 */
package com.melbevan.etis.runtime.apps.otx.core;

public class VINConfirmationException extends Exception {

    private static final long serialVersionUID = -5836174188771720781L;

    public VINConfirmationException(String message) {
        super(message);
    }

    public VINConfirmationException(Throwable cause) {
        super(cause);
    }

    public VINConfirmationException(String message, Throwable cause) {
        super(message, cause);
    }
}
