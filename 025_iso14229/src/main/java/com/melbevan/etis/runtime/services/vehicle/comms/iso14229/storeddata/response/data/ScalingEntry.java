package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

/**
 * Common view of one entry in a scaling response: the kind of entry, and how many bytes that
 * single entry takes up in the record, which is needed to step to the next entry.
 */
public interface ScalingEntry {

    /**
     * Returns the ScalingType for this entry.
     *
     * @return ScalingType enum
     */
    ScalingType getType();

    /**
     * The number of bytes of the record that specifies the scaling details.  Since the ScalingEntries
     * are a list of records, the number of bytes that we are referencing here is only a single scale entry's
     * set of bytes.
     *
     * @return number of bytes that represent a single scaling entry.
     */
    int getByteSize();
}
