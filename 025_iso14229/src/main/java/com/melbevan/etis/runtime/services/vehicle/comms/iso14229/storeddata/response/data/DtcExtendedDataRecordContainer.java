package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;

import java.util.Set;

/**
 * Aggregates several operations in one place for the DtcExtendedDataByDtcNumber Class.
 */
public interface DtcExtendedDataRecordContainer {

    /**
     * Get the Set of the DtcStatusBits set in the wrapped ByteCollection status from the ECU.
     */
    Set<DtcStatusBit> getStatus();

    /**
     * Get a Set of the DtcExtendedDataRecord keys that are in the wrapped ByteCollection Data from the ECU.
     */
    Set<DtcExtendedDataRecord> getKeys();

    /**
     * Get the DtcExtendedDataRecordData for the provided DTCExtendedDataRecord key.
     */
    DtcExtendedDataRecordData getData(DtcExtendedDataRecord key);
}
