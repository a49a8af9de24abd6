package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordNumber;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

/**
 * Response to SID 19 sub function 03
 */
public interface DtcSnapshotIdentificationResponse extends ReadDtcResponse, KeyedData<Dtc, DtcSnapshotRecordNumber> {
}
