package com.melbevan.etis.runtime.apps.otx.utils.exceptions.provider;

/**
 * This exception is used when state of the current provider has invalid run-time value(s).
 *
 *
 */
public class ConfigurationException extends ProviderServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Class constructor.
     *
     * @param exceptionMessage message that will be passed to the caller.
     */
    public ConfigurationException(final String exceptionMessage) {
        // The message is handed unchanged up the provider exception chain to the caller.
        super(exceptionMessage);
    }
}
