/*
 * Wraps the response bytes, unchanged and untrimmed, as a DID value for the requested DID; the
 * collection goes straight to DidValueImpl without a copy being made here.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * 
 * Provider that returns a DidValue for a given pid key.
 *
 */
public class PidValueProvider implements ValueProvider<Did, DidValue> {

    @Override
    public DidValue createNewValue(Did key, ByteCollection bc) {
        return new DidValueImpl(key, bc);
    }

}
