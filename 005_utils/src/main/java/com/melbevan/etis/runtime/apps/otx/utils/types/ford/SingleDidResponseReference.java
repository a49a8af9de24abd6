/*
 * Holds a SingleDidResponseWrapper in a GuardedValue. setValue takes a plain SimpleDataResponse of
 * DidValue and wraps it before storing, so callers never store the bare response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;

public class SingleDidResponseReference extends GuardedValue<SingleDidResponseWrapper> {
    private static final long serialVersionUID = 1L;

    public SingleDidResponseReference() {
        super((SingleDidResponseWrapper) null);
    }

    public SingleDidResponseReference(SingleDidResponseWrapper value) {
        super(value);
    }

    /**
     * A new wrapper is made on each call, even for the same response; it still equals earlier
     * wrappers because wrapper equality follows the wrapped response.
     */
    public void setValue(SimpleDataResponse<DidValue> instance) {
        super.setValue(new SingleDidResponseWrapper(instance));
    }
}
