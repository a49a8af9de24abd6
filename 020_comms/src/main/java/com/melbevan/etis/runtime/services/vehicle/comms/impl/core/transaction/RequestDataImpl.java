/*
 * Request interaction that only chooses an address codec and, optionally, sets the target address
 * at construction.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

public class RequestDataImpl extends InteractionImpl implements Request {
    public RequestDataImpl(long targetAddress, NumericCodec<Long> codec) {
        super(codec);
        setAddress(targetAddress);
    }

    public RequestDataImpl(NumericCodec<Long> codec) {
        super(codec);
    }

    public RequestDataImpl() {
        // Defaults to the shared unsigned-integer codec; the raw cast adapts it to
        // NumericCodec<Long>.
        super((NumericCodec) UnsignedIntegerCodec.SINGLETON);
    }
}
