/*
 * Stand-in for the host platform: a download that failed for a known reason, e.g. refused or out of disk space.
 */
package com.melbevan.otx.resource.exception;

import com.melbevan.service.application.model.ApplicationStateSubtype;

public class InvalidDownloadException extends ResourceException {

    private static final long serialVersionUID = 1L;

    private final ApplicationStateSubtype stateSubtype;

    public InvalidDownloadException(String message, ApplicationStateSubtype stateSubtype) {
        super(message);
        this.stateSubtype = stateSubtype;
    }

    public ApplicationStateSubtype getStateSubtype() {
        return stateSubtype;
    }

    /**
     * @return the reason of the first InvalidDownloadException in the cause chain, or null.
     */
    public static ApplicationStateSubtype getStateSubtype(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof InvalidDownloadException) {
                return ((InvalidDownloadException) t).getStateSubtype();
            }
        }
        return null;
    }
}
