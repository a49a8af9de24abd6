/*
 * OTXException subtype for failures while running an application, with an optional underlying
 * cause taken by the two-argument constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class ApplicationExecutionException extends OTXException {
    private static final long serialVersionUID = 1L;

    public ApplicationExecutionException(String msg) {
        super(msg);
    }

    public ApplicationExecutionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
