/*
 * OTXException subtype; the two-argument constructor keeps the underlying error as the cause, so
 * it stays visible in stack traces.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Thrown when an unknown encoding is encountered.
 */
public class UnknownEncodingException extends OTXException {
    private static final long serialVersionUID = -2739413737397068083L;

    public UnknownEncodingException(String msg, Throwable t) {
	super(msg, t);
    }

    public UnknownEncodingException(String msg) {
	super(msg);
    }
}
