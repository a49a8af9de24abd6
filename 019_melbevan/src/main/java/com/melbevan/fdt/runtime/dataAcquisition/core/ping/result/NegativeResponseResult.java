package com.melbevan.fdt.runtime.dataAcquisition.core.ping.result;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;

/**
 * A {@link DidPingResult} that received a NegativeResponse.
 */
public interface NegativeResponseResult extends DidPingResult {

    /**
     * The ECU's negative response to the DID request, for NEGATIVE_RESPONSE results.
     */
    NegativeResponse getNegativeResponse();

}
