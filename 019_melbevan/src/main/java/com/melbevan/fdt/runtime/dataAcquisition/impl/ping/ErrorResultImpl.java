/*
 * Ping result of type ERROR carrying the throwable raised while building, sending or extracting
 * the value of the request for one DID on one node; the DID and node are held by NoResponseResult.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.ErrorResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PingResultType;

public class ErrorResultImpl extends NoResponseResult implements ErrorResult {
    private final Throwable error;

    public ErrorResultImpl(Node ecu, Did did, Throwable error) {
        super(PingResultType.ERROR, ecu, did);
        this.error = error;
    }

    @Override
    public Throwable getException() {
        return error;
    }
}
