package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;

import java.util.Set;

/**
 * Holds the three byte DTC record and its status from a Read DTC info request with sub functions like 02.
 */
public interface DtcAndStatusRecord extends DtcRecord {

    /**
     * Returns the DTC status bits that are set for this DTC.  If an ECU does not support a DTC status bit,
     * that DTC status bit returns a value of 0.
     *
     * @return Set of DtcStatusBits
     */
    Set<DtcStatusBit> getStatus();

    /**
     * Returns the raw status byte of the given DTC.
     *
     * @return DTCStatus
     */
    Short getStatusRawValue();
}
