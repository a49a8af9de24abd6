package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFrameValue;

/** Container for the value of a specific pid and frame pair. */
public class FreezeFrameValueImpl implements FreezeFrameValue {

    /** frame number. */
    private byte frameNumber;

    /** PID value. */
    private DidValue didValue;

    /**
     * Construct a freeze frame value. The value is the pair of the didNumer
     * valued at a specific frame
     * 
     * @param frameNumber
     *            byte
     * @param didValue
     *            valued at a specific frame from ECU
     */
    public FreezeFrameValueImpl(final byte frameNumber, final DidValue didValue) {
        // The frame number and value are stored as given; nothing checks that didValue is
        // non-null.
        this.frameNumber = frameNumber;
        this.didValue = didValue;
    }

    @Override
    public byte getFrameNumber() {
        return frameNumber;
    }

    @Override
    public DidValue getDidValue() {
        return didValue;
    }

}
