package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Raised on an attempt to perform a division by zero.
 */
public class DivideByZeroException extends OTXException {
    /**
     * Unchecked error raised when something divides by zero.
     */
    private static final long serialVersionUID = -587528853632975592L;

    public DivideByZeroException(String msg) {
	super(msg);
    }

}
