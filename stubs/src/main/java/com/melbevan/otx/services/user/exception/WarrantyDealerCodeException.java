/*
 * Stand-in for the host platform: no warranty dealer code was given.
 */
package com.melbevan.otx.services.user.exception;

public class WarrantyDealerCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public WarrantyDealerCodeException(String message) {
        super(message);
    }
}
