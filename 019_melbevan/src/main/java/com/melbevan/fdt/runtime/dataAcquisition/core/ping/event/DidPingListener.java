package com.melbevan.fdt.runtime.dataAcquisition.core.ping.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPingRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.DidPingResult;

/**
 * A listener that is informed of {@link DidPingResult}s.
 */
public interface DidPingListener {
    /**
     * Called once per DID result, with the request it belongs to so one listener can serve several
     * requests.
     */
    void onPingResult(DidPingRequest request, DidPingResult result);
}
