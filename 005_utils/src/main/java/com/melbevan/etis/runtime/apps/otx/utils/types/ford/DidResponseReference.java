/*
 * A DidResponseVariable whose KeyedDataResponse setter wraps the response in a new
 * DidResponseWrapper before storing it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;

public class DidResponseReference extends DidResponseVariable
{
    private static final long serialVersionUID = 1L;

    public DidResponseReference()
    {
        super(null);
    }

    public DidResponseReference(DidResponseWrapper value)
    {
        super(value);
    }

    /**
     * Overrides the parent's overload with the same outcome: a fresh wrapper that reads the
     * response's DID values into its own map at this moment.
     */
    @Override
    public void setValue(KeyedDataResponse<Did, DidValue> instance)
    {
        // cast selects the generic setter instead of wrapping the wrapper again
        super.setValue((Comparable<DidResponseWrapper>) new DidResponseWrapper(instance));
    }
}
