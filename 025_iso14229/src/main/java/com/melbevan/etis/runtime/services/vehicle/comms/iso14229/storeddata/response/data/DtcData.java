package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;

/**
 * Base for the DTC data types keyed by the raw DTC number, which also gives access to the matching
 * Mdx Dtc.
 */
public interface DtcData {

    /**
     * Get the Mdx Dtc representation of the dtc number represented in the wrapped 'raw' dtcNumber.
     */
    Dtc getDTC();

    /**
     * Get the Integer bytes of the dtcNumber.  Used as a key to look up other values stored in this class.
     */
    Integer getDtcNumber();
}
