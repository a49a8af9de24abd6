/*
 * GuardedValue specialised to SignalInjectionParameterTypeValues; the no-argument constructor
 * starts it with null, and the other forwards tspi to the superclass.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * Holds a SignalInjectionParameterTypeValues object.
 */
public class SignalInjectionParameterTypeVariable extends GuardedValue<SignalInjectionParameterTypeValues> {

    private static final long serialVersionUID = 1L;

    public SignalInjectionParameterTypeVariable() {
        this(null);
    }

    public SignalInjectionParameterTypeVariable(final SignalInjectionParameterTypeValues tspi) {
        super(tspi);
    }

}
