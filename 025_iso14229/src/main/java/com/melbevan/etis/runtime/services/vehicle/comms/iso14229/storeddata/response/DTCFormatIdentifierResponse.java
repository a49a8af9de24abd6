package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;

import java.util.List;

/**
 * Response data for SID 19 that carries a DTC format identifier ahead of its list of DTC and
 * status records.
 */
public interface DTCFormatIdentifierResponse extends DtcListWithStatusResponse {

    /**
     * Get the DTC format identifier byte of the response.
     *
     * @return the DTC format identifier
     */
    Byte getDTCFormatIdentifier();

    /**
     * Get the DTC and status records of the response, in the order they were received.
     *
     * @return one record per DTC in the response; empty when there is none
     */
    List<DtcAndStatusRecord> getDtcAndStatusRecords();
}
