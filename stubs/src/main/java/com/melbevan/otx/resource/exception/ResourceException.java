/*
 * Stand-in for the host platform: the error of a resource that cannot be had.
 */
package com.melbevan.otx.resource.exception;

public class ResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
