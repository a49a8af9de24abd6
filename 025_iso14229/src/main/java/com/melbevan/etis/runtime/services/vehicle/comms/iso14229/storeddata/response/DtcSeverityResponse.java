package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndSeverityRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

/**
 * Response for SID 19 sub-function 02 and 0F.
 */
public interface DtcSeverityResponse extends DtcStatusResponse, KeyedData<Dtc, DtcAndSeverityRecord> {

    /**
     * Get a list of all Dtcs in this response with their failure types associated.
     *
     * @return KeyedData holding key of Dtc and values of the DtcFailureType
     */
    KeyedData<Dtc, DtcFailureType> getDtcFailureTypeData();
}
