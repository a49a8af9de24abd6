package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordList;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Response for SID 19 sub-function 04 and 11.
 */
public interface DtcSnapshotRecordByDtcNumberResponse
        extends ReadDtcResponse, KeyedData<Byte, DtcSnapshotRecordList> {

    /**
     * If the parsed DtcSnapshot data returns an error, the raw data is available for analysis from this method.
     * If this is null, then this data was parsed successfully and the ReadDtcResponse should hold the data
     * parsed out of this object.
     *
     * @return ByteCollection data of the raw snap shot.
     */
    ByteCollection getRawSnapshotData();

    /**
     * Were we able to parse the response?  If this returns false, the raw snapshot data is held so it can be
     * passed along to the user for human processing of the data.
     *
     * @return true if we were able to parse the data.
     */
    boolean isParseable();

    /**
     * If we were unable to parse the data and there is trailing data that isn't Did data, then it is returned
     * here so the tool can figure out what is extra.
     *
     * @return ByteCollection of unparsable data.
     */
    ByteCollection getUnparsableData();

    /**
     * Get the Dtc which owns this Response data.
     *
     * @return DtcStatus - Should be DTC and status for the parseable response data.
     */
    DtcStatus getDtcAndStatusRecord();
}
