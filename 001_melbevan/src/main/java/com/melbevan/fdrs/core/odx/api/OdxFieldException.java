package com.melbevan.fdrs.core.odx.api;

/**
 * Checked error in an ODX definition: a value that cannot be read or does not fit its element.
 */
public class OdxFieldException extends Exception {

    private static final long serialVersionUID = -2389741052347719153L;

    private final int lineNumber;

    public OdxFieldException(int lineNumber, String message) {
        // The line is appended to the message, e.g. "bad value[@ODX line=12]", so it survives
        // being rewrapped into SAXException and IOException.
        super(message + "[@ODX line=" + lineNumber + "]");
        this.lineNumber = lineNumber;
    }

    public OdxFieldException(int lineNumber, String message, Throwable cause) {
        super(message + "[@ODX line=" + lineNumber + "]", cause);
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
