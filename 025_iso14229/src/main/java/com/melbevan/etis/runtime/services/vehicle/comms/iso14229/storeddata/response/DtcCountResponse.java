package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

/**
 * Response for SID 19 sub-function 01
 */
public interface DtcCountResponse extends DtcStatusResponse {

    /**
     * Specifies the scaling information used by the ECU for reporting fault-type data values. The client must
     * implement the correct version in order for the data values supported by this service to have meaning.
     * Byte 0xFF is reserved and must not be used for DTCFormatIdentifier with regard to this service.
     *
     * @return byte value in range [0x01 - 0xFE]
     */
    Byte getDTCFormatIdentifier();

    /**
     * Number of DTCs matching client defined DTCStatusMask
     *
     * @return short value in range [0x0000 - 0xFFFF]
     */
    Short getDTCCount();
}
