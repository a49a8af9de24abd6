package com.melbevan.fdt.runtime.dataAcquisition.core.ping.result;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

/**
 * A {@link DidPingResult} that received a positive response carrying the DID value.
 */
public interface PositiveResponseResult extends DidPingResult {

    /**
     * The value the ECU returned for the DID, for POSITIVE_RESPONSE results.
     */
    DidValue getDidValue();

}
