/*
 * Error raised by network interface factories; its four constructors hand an optional message and
 * cause directly to DiagnosticServerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

public class NetworkInterfaceFactoryException extends DiagnosticServerException {
    /**
     * A fixed serialization ID keeps serialized instances readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = -2838387925579819810L;

    public NetworkInterfaceFactoryException() {
        super();
    }
    
    public NetworkInterfaceFactoryException(String msg) {
        super(msg);
    }
    
    public NetworkInterfaceFactoryException(Throwable e) {
        super(e);
    }
    
    public NetworkInterfaceFactoryException(String message, Throwable e){
        super(message, e);
    }
}
