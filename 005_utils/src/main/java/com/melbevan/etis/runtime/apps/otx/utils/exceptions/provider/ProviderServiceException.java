/*
 * Middle layer of the provider exceptions; the configuration and execute exceptions extend it, and
 * it only forwards the message.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions.provider;

public class ProviderServiceException extends ExternalServiceProviderException {

    private static final long serialVersionUID = 1L;
    
    public ProviderServiceException(final String exceptionMessage) {
        super(exceptionMessage);
    }
}
