package com.melbevan.etis.runtime.apps.otx.utils.exceptions.provider;

/**
 * This exception is used when an action is taken on an already disposed 
 * provider.
 *
 *
 */

public class ProviderDisposedException extends ExternalServiceProviderException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Signals use after disposal; it sits beside, not under, the provider service exceptions.
     */
    public ProviderDisposedException(final String exceptionMessage) {
        super(exceptionMessage);
    }
}
