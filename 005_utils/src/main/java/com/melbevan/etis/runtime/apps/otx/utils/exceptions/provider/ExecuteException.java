package com.melbevan.etis.runtime.apps.otx.utils.exceptions.provider;

/**
 * Generic exception that is thrown from the Providers. The exception is used as a convenience
 * wrapper for all the unforeseen errors caught in the Providers.
 *
 *
 */
public class ExecuteException extends ProviderServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Class constructor.
     *
     * @param exceptionMessage message that will be passed to the caller.
     */
    public ExecuteException(final String exceptionMessage) {
        // Only the message is kept; the cause of the wrapped error is not passed on, so callers
        // see the text alone.
        super(exceptionMessage);
    }
}
