/*
 * Creates a DidPingRequestImpl for the given node and DID requests without starting it; the caller
 * must call start() on the returned request before anything is sent.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPerNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPingRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPinger;

import java.util.Collection;

public class DidPingerImpl implements DidPinger {

    @Override
    public DidPingRequest ping(Collection<DidPerNode> requests) {
        return new DidPingRequestImpl(requests);
    }

}
