/*
 * Holds the type, DID and node of one ping outcome and serves as the base class for the error,
 * negative and positive results, which pass their own type to the three-argument constructor.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.DidPingResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PingResultType;

public class NoResponseResult implements DidPingResult {

    private final PingResultType type;
    private final Did did;
    private final Node node;

    /**
     * Used for a transaction that sent requests but got neither a positive nor a negative reply.
     */
    public NoResponseResult(Node node, Did did) {
        this(PingResultType.NO_RESPONSE, node, did);
    }

    public NoResponseResult(PingResultType type, Node node, Did did) {
        this.type = type;
        this.did = did;
        this.node = node;
    }

    @Override
    public PingResultType getType() {
        return type;
    }

    @Override
    public Did getDid() {
        return did;
    }

    @Override
    public Node getNode() {
        return node;
    }
    
}
