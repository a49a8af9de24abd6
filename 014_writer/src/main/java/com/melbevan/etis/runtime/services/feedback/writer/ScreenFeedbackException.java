/*
 * Checked exception for screen feedback failures, created with a message and optionally the
 * underlying cause.
 */
package com.melbevan.etis.runtime.services.feedback.writer;

public class ScreenFeedbackException extends Exception {

    private static final long serialVersionUID = -9123721103957790556L;

    public ScreenFeedbackException(final String message) {
        super(message);
    }
    
    public ScreenFeedbackException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
