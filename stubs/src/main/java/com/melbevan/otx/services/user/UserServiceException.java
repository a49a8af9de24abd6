/*
 * Stand-in for the host platform: the user service's error.
 */
package com.melbevan.otx.services.user;

public class UserServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserServiceException(String message) {
        super(message);
    }
}
