package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

import java.util.List;
import java.util.Map;

/**
 * Response for SID 19 sub-function 0A and 13.
 */
public interface DtcAndStatusRecordListResponse
        extends DtcStatusMaskResponse, KeyedData<Integer, List<DtcAndStatusRecord>> {

    /**
     * Get all DTCRecords in the response, mapped by DTC number.
     */
    Map<Integer, List<DtcAndStatusRecord>> getAllRecords();

    /**
     * Given a DTCNumber, get the list of statuses associated with that DTC.
     *
     * @param dtcNumber - key to be searched for.
     */
    List<Short> getStatus(int dtcNumber);

    /**
     * Get status for a DTC matching the specified status mask and sub-function Id.
     */
    List<Short> getStatus(int dtcNumber, byte subFuncId);

    /**
     * Get a list of all FailureTypes associated with the provided dtcNumber.  Returns an empty list in case
     * of no match.
     *
     * @param dtcNumber - the DTC number whose failure type is being checked
     */
    List<Short> getFailureTypes(int dtcNumber);
}
