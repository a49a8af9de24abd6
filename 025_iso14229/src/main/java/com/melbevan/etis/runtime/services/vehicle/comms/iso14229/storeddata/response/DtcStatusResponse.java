package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

/**
 * This interface is intended to hold responses where the
 * DTCStatusAvailabilityMask is a 1 byte value.
 */
public interface DtcStatusResponse extends ReadDtcResponse {

    /**
     * Returns the DTCStatusAvailabilityMask reported by the ECU.  Any given ECU only supports some or all of
     * the DTC status bits.  If an ECU does not support a DTC status bit, that DTC status bit returns a value of 0.
     *
     * @return DTCStatusAvailabilityMask byte value
     */
    Byte getDTCStatusAvailabilityMask();
}
