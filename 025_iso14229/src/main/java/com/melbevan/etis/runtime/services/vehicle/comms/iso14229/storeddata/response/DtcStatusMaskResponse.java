package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

/**
 * This interface is intended to hold responses where the DTCStatusAvailabilityMask is a 2 byte
 * value.
 */
public interface DtcStatusMaskResponse extends ReadDtcInfoResponse {

    /**
     * Returns the DTCStatusAvailabilityMask reported by the ECU.
     *
     * @return DTCStatusAvailabilityMask short value
     */
    Short getDTCStatusAvailabilityMask();
}
