package com.melbevan.fdt.runtime.dataAcquisition.core.ping;

import java.util.Collection;

/**
 * Pings a set of ECUs for a set of Dids.
 */
public interface DidPinger {
    /**
     * Returns at once with a request; results are gathered asynchronously.
     */
    DidPingRequest ping(Collection<DidPerNode> requestItems);
}
