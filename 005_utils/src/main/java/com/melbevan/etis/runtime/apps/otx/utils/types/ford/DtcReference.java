/*
 * Guarded holder for a DtcInfo that builds the pair from a Dtc and failure type and hands out its
 * number, id and failure-type fields as new integer and string literals. Each getter reads
 * whatever DtcInfo is held at call time.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;

public class DtcReference extends GuardedValue<DtcInfo>
{
    private static final long serialVersionUID = 1L;

    public DtcReference()
    {
        this((DtcInfo) null);
    }

    public DtcReference(Dtc dtc, DtcFailureType dtcFailureType)
    {
        super(new DtcInfo(dtc, dtcFailureType));
    }

    public DtcReference(DtcInfo value)
    {
        super(value);
    }

    /**
     * Replaces the held value with a new DtcInfo rather than changing the current one.
     */
    public void setValue(Dtc value, DtcFailureType dtcFailureType)
    {
        super.setValue(new DtcInfo(value, dtcFailureType));
    }

    /**
     * Each getter builds a new literal from the current value on every call.
     */
    public IntegerReference getDtcNumber()
    {
        return new IntegerLiteral(getValue().getDtc().getNumber());
    }

    public StringReference getDtcName()
    {
        return new StringLiteral(getValue().getDtc().getId());
    }

    /**
     * The failure-type getters throw UnsupportedOperationException when the held DtcInfo has no
     * failure type.
     */
    public StringReference getDtcFailureTypeDescription()
    {
        return new StringLiteral(getValue().getDtcFailureTypeDescription());
    }

    public IntegerReference getDtcFailureTypeNumber()
    {
        return new IntegerLiteral(getValue().getDtcFailureTypeNumber());
    }
}
