/*
 * Stand-in for the host platform: the notifier's error.
 */
package com.melbevan.otx.services.notifier;

public class NotifierException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotifierException(String message) {
        super(message);
    }
}
