package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

/**
 * Holds Did and DidValue data for SID 19 sub-functions 4, 5, 11 and 12.
 */
public interface DtcSnapshotRecordList extends KeyedData<Did, DidValue> {

    /**
     * RecordNumber associated with one or more data identifier pairs matching client defined Snapshot 'raw' record
     * number or All Snapshot records matching current
     * DTCStatusMask when FF hexadecimal record value is used.
     *
     * @return byte snapshot record number returned in a DTC response.
     */
    Byte getDtcSnapshotRecordNumber();

    /**
     * Number of DIDs included in the Dtc response.
     *
     * @return the number of DIDs in the reponse for the above recordNumber.
     */
    Byte getDtcSnapshotRecordNumberOfIdentifiers();
}
