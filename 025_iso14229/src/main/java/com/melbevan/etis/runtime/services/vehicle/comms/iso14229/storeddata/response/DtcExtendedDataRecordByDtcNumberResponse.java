package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcExtendedDataRecordData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

/**
 * Response to SID 19 sub function 06
 */
public interface DtcExtendedDataRecordByDtcNumberResponse
        extends ReadDtcResponse, KeyedData<Byte, DtcExtendedDataRecordData> {

    /**
     * DTC and status of DTC for requested DTCExtendedDataRecord
     *
     * @return DtcStatusRecord
     */
    DtcStatus getDtcAndStatusRecord();
}
