/*
 * Stand-in for the host platform: a link that the link base cannot resolve.
 */
package com.melbevan.otx.services.vehicle.exception;

public class LinkBaseServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public LinkBaseServiceException(String message) {
        super(message);
    }
}
