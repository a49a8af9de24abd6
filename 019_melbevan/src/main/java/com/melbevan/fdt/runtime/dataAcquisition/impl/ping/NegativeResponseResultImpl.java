/*
 * Ping result of type NEGATIVE_RESPONSE that keeps the negative response the node returned for one
 * DID; DidPingRequestImpl passes only the first when a transaction gets several. Type, DID and
 * node are held by the NoResponseResult base class.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.NegativeResponseResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PingResultType;

public class NegativeResponseResultImpl extends NoResponseResult implements NegativeResponseResult {
    private final NegativeResponse nrc;

    public NegativeResponseResultImpl(Node ecu, Did did, NegativeResponse nrc) {
        super(PingResultType.NEGATIVE_RESPONSE, ecu, did);
        this.nrc = nrc;
    }

    @Override
    public NegativeResponse getNegativeResponse() {
        return nrc;
    }
}
