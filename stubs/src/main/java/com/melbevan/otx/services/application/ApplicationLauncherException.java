/*
 * Stand-in for the host platform: no application of that kind has been launched.
 */
package com.melbevan.otx.services.application;

public class ApplicationLauncherException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationLauncherException(String message) {
        super(message);
    }
}
