/*
 * Builds a freeze-frame value from a response whose first byte is the frame number and whose
 * remaining bytes are the DID data, wrapping that data with the given DID key.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFrameValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.FreezeFrameValueImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Provider that builds a FreezeFrameValue from the frame number and the data that follows it.
 *
 */
public class FreezeFrameValueProvider implements ValueProvider<Did, FreezeFrameValue> {

    @Override
    public FreezeFrameValue createNewValue(Did key, ByteCollection bc) {
        // Works on a copy, so contracting it leaves the caller's collection intact.
        ByteCollection localCopy = ByteCollection.createCopy(bc.toArray());
        byte frame = localCopy.getByte(0);
        // For input 02 AA BB, the frame is 0x02 and the DID value receives AA BB.
        localCopy.contract(1);
        return new FreezeFrameValueImpl(frame, new DidValueImpl(key, localCopy));
    }
}
