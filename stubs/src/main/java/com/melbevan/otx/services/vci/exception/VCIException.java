/*
 * Stand-in for the host platform: the error of a VCI that cannot be reached.
 */
package com.melbevan.otx.services.vci.exception;

public class VCIException extends Exception {

    private static final long serialVersionUID = 1L;

    public VCIException(String message) {
        super(message);
    }

    public VCIException(Throwable cause) {
        super(cause);
    }
}
