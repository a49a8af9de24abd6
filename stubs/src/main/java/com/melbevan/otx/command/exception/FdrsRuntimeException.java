/*
 * Stand-in for the host platform's SDK: its unchecked error.
 */
package com.melbevan.otx.command.exception;

public class FdrsRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FdrsRuntimeException(String message) {
        super(message);
    }

    public FdrsRuntimeException(Throwable cause) {
        super(cause);
    }

    public FdrsRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
