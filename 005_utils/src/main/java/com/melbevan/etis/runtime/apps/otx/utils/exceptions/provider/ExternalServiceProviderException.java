/*
 * Root of the provider exception hierarchy; it extends FdrsRuntimeException and hands the message
 * straight up without adding state.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions.provider;

import com.melbevan.otx.command.exception.FdrsRuntimeException;

/** Parent class for all external service provider exceptions.
 *  
 *
 */
public class ExternalServiceProviderException extends FdrsRuntimeException {

    private static final long serialVersionUID = 1L;
    
    public ExternalServiceProviderException(final String exceptionMessage) {
        super(exceptionMessage);
    }
}
