package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;

import java.util.Set;

/**
 * Status of one DTC, given both as decoded bits and as the raw status byte.
 */
public interface DtcStatus extends DtcData {

    /**
     * Returns the DTC status bits that are set for this DTC.  If an ECU does not support a DTC status bit,
     * that DTC status bit returns a value of 0.
     *
     * @return Set of DtcStatusBits
     */
    Set<DtcStatusBit> getStatus();

    /**
     * Get the raw status from the response message as a byte.
     * <p/>
     * This method is intended to help with debugging in environments where a dtc found in a MDX configuration may not
     * be found in the list of dtcs retrieved from the ECU.  Ideally this helps navigate around this issue by helping
     * to identify any status changes between that returned in the ECU response data and that found via
     * the getDtc().getStatus() method.
     *
     * @return A byte representing the raw status value returned in the ECU response data.
     */
    Byte getRawStatus();
}
