/*
 * Holds a negative response exception in a GuardedValue, wrapped in
 * NegativeResponseExceptionWrapper. An extra setValue overload takes the raw exception and wraps
 * it, and the code getter formats the exception's numeric code as hex text.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.common.exceptions.NegativeResponseException;

public class NegativeResponseExceptionVariable extends GuardedValue<NegativeResponseExceptionWrapper> {

    private static final long serialVersionUID = 1L;

    public NegativeResponseExceptionVariable() {
        super(null);
    }

    public NegativeResponseExceptionVariable(NegativeResponseExceptionWrapper wrapper) {
        super(wrapper);
    }

    // Wraps the exception in a NegativeResponseExceptionWrapper before storing it
    public void setValue(NegativeResponseException value) {
        super.setValue(new NegativeResponseExceptionWrapper(value));
    }

    public String getNegativeResponseExceptionCode() {
        // Converts the code through VehicleIdUtils.getHexFromNumber; a null stored wrapper or
        // exception throws NullPointerException.
        return VehicleIdUtils.getHexFromNumber(getValue().getNegativeResponseException().getNegativeResponseExceptionCode());
    }

}
