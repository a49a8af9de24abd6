/*
 * A state-and-connection scaling entry whose byte width equals the number of validity masks it is
 * given.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.StateAndConnectiontScalingEntry;

public class StateAndConnectionEntryImpl extends ScalingEntryImpl implements StateAndConnectiontScalingEntry {
    private byte[] validityMasks;

    /**
     * @return the validityMasks
     */
    public byte[] getValidityMasks() {
        return this.validityMasks;
    }

    public StateAndConnectionEntryImpl(byte[] masks) {
        super(ScalingType.STATE_AND_CONNECTION_TYPE, masks.length);
        // The array is kept by reference and not copied, so later changes by the caller show
        // through getValidityMasks.
        this.validityMasks = masks;
    }

    @Override
    public StateAndConnectiontScalingEntry newInstance() {
        // The copy shares the same mask array, and therefore the same width, as this entry.
        return new StateAndConnectionEntryImpl(getValidityMasks());
    }
}
