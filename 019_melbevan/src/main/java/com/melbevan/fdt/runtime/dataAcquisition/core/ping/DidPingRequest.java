package com.melbevan.fdt.runtime.dataAcquisition.core.ping;

import com.melbevan.fdt.runtime.dataAcquisition.core.ping.event.DidPingListener;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.DidPingResult;

import java.util.Collection;

/**
 * A request sent to a {@link DidPinger} and returned from the pinger immediately.
 * Methods {@link #cancel()} and {@link #isComplete()} are used to manage the lifespan
 * of the ping request. Once the ping is complete the results can be read from {@link #getResults()}.
 */
public interface DidPingRequest {
    /**
     * The items handed to DidPinger.ping, one per node with that node's DIDs.
     */
    Collection<DidPerNode> getRequested();

    boolean isComplete();

    void cancel();

    /**
     * Count of results gathered so far; it may grow until the request completes.
     */
    int getResultSize();

    /**
     * Will wait until DID pings have all completed.
     */
    Collection<DidPingResult> getAllResults() throws InterruptedException;

    /**
     * Will return immediately with however many DidPingResults it currently has.
     */
    Collection<DidPingResult> getResults();

    /**
     * Begins pinging; results may arrive and reach listeners only after this call.
     */
    void start();

    /**
     * Listeners get each result as it arrives, not only at completion.
     */
    void addDidPingListener(DidPingListener listener);

    void removeDidPingListener(DidPingListener listener);
}
