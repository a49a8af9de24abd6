package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatusAndRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

/**
 * Response for SID 19 sub-function 05 and 12
 */
public interface DtcSnapshotRecordByRecordNumberResponse
        extends ReadDtcResponse, KeyedData<Byte, DtcStatusAndRecord> {
}
