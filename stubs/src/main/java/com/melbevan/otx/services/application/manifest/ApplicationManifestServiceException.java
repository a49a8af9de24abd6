/*
 * Stand-in for the host platform: the manifest service's error.
 */
package com.melbevan.otx.services.application.manifest;

public class ApplicationManifestServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationManifestServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
