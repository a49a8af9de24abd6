/*
 * GuardedValue for DTC parameters whose constructors accept only a DtcParameter or nothing, so
 * getValue casts the stored Parameter back to DtcParameter.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class DtcParameterVariable extends GuardedValue<Parameter> {

    public DtcParameterVariable(DtcParameter parameter) {
        super(parameter);
    }

    public DtcParameterVariable() {
        super(null);
    }

    @Override
    public DtcParameter getValue() {
        return (DtcParameter) super.getValue();
    }
}
