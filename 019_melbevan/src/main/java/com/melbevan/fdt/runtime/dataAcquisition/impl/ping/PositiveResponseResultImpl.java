/*
 * Ping result of type POSITIVE_RESPONSE carrying the value extracted from the first positive
 * response; for UDS this is the value keyed by the DID, for GDS the response's whole data.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PingResultType;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PositiveResponseResult;

public class PositiveResponseResultImpl extends NoResponseResult implements PositiveResponseResult{
    
    private final DidValue didValue;
    
    public PositiveResponseResultImpl(Node ecu, Did did, DidValue didValue) {
        super(PingResultType.POSITIVE_RESPONSE, ecu, did);
        this.didValue = didValue;
    }

    @Override
    public DidValue getDidValue() {
        return didValue;
    }
}
