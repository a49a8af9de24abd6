package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

import java.util.List;

/**
 * Response to SID 19 requests to sub function 2, 3, 8, 9, A and B
 */
public interface DtcRecordListWithStatusResponse
        extends DtcStatusMaskResponse, KeyedData<DtcRecord, DtcAndStatusRecord> {

    /**
     * DtcAndStatusRecord is a list of data.  Return that list.
     *
     * @return List of DtcAndStatusRecords.
     */
    List<DtcAndStatusRecord> getDtcAndStatusRecords();

    /**
     * Retrieve the DtcRecord from a raw Dtc value instead of the DtcRecord.
     * The DtcRecord holds the raw DTC number along
     * with the Mdx DTC and Mdx FailureType information.  Using this
     * method allows the caller to get permutations of the DtcRecord if
     * they are unable to perform the lookup from Mdx.
     *
     * @param rawDtcAndFailureType - DTC number and Failure bytes from ECU.
     *
     * @return DtcRecord for the matching rawValue or null.
     */
    DtcRecord getDtcRecordByRawNumber(int rawDtcAndFailureType);

}
