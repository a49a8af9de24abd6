/*
 * Exception with message and cause constructors that forward directly to the runtime exception
 * base class.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public class UnSupportedConditionException extends FordEtisRuntimeException{
    
    /**
     * The no-argument form passes an empty string as the message, not a placeholder text.
     */
    public UnSupportedConditionException(){
        super("");
    }
    
    public UnSupportedConditionException(String message){
        super(message);
    }
    
    public UnSupportedConditionException(Throwable cause){
        super(cause);
    }
    
    public UnSupportedConditionException(String message, Throwable cause){
        super(message, cause);
    }
}
