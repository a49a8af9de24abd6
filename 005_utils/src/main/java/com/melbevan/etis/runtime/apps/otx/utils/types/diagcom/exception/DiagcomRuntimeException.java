/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.exception;

public class DiagcomRuntimeException extends RuntimeException {

    public DiagcomRuntimeException(String message) {
        super(message);
    }

}
