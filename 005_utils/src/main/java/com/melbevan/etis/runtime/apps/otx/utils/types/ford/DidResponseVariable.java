/*
 * Guarded holder for a DidResponseWrapper; besides the inherited setters it accepts a raw
 * KeyedDataResponse of DID values and wraps it first.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;

public class DidResponseVariable extends GuardedValue<DidResponseWrapper>
{
    private static final long serialVersionUID = 1L;

    public DidResponseVariable()
    {
        super(null);
    }

    public DidResponseVariable(DidResponseWrapper value)
    {
        super(value);
    }

    /**
     * Each call builds a new wrapper, which reads every DID value of the response into a fresh map
     * at that moment.
     */
    public void setValue(KeyedDataResponse<Did, DidValue> instance)
    {
        super.setValue(new DidResponseWrapper(instance));
    }
}
