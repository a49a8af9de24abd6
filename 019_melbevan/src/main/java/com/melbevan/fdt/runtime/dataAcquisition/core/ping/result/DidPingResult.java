package com.melbevan.fdt.runtime.dataAcquisition.core.ping.result;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;

/**
 * The result of pinging an ECU for a single DID.
 */
public interface DidPingResult {
    /**
     * Tells which result subtype to expect before casting.
     */
    PingResultType getType();

    Did getDid();

    Node getNode();
}
