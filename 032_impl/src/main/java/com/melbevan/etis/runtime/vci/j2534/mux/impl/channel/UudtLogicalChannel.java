/*
 * Logical channel serving a set of UUDT addresses instead of a single endpoint. The constructor
 * builds an OR filter with one content filter per address, and also registers a pattern for each
 * address through the inherited createMessageContentFilter. getTransactionLock hands out lock
 * objects that all share one fair lock per channel. LogicalChannelManager reuses a channel when
 * the list from getUudtAddresses contains every requested address.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.CompoundLogicalFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.util.MessageContentFilter;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.TransactionLock;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UudtLogicalChannel extends LogicalChannelImpl {

    private static final Logger LOG = LoggerFactory.getLogger(UudtLogicalChannel.class);
    /**
     * An unmodifiable view over the caller's list, so it cannot be changed through this reference.
     */
    private List<Long> uudtAddresses;
    private long responseAddress;

    /**
     * Fair lock held while running a transaction with the node on this channel.
     */
    private ReentrantLock nodeTransactionLock = new ReentrantLock(true);

    public UudtLogicalChannel(final PhysicalChannelInternal mux, final LogicalChannelOwner channelOwner, List<Long> uudtAddresses, int queueSize, int messageSize)
            throws VciDeviceException, DiagnosticServerException {
        super(mux, channelOwner, queueSize, messageSize);
        this.uudtAddresses = Collections.unmodifiableList(uudtAddresses);

        // Starts with no alternatives; each address below adds one, so a message matching the
        // filter of any listed address passes.
        filter = CompoundLogicalFilter.createOrFilter(new Filter[0]);

        for (Long uudtAddr : uudtAddresses) {
            // Each address is encoded as a 4-byte unsigned value. Example: two addresses leave the
            // OR filter with two content filters and register two patterns.
            ByteCollection responsePattern = UnsignedIntegerCodec.SINGLETON.encode(uudtAddr, 4);
            MessageContentFilter responseFilter =
                    MessageContentFilter.createWith(new ByteCollectionFilter(responsePattern, MASK, true));
            filter.add(responseFilter);

            ByteCollection pattern = UnsignedIntegerCodec.SINGLETON.encode(uudtAddr, 4);
            ByteCollection mask = ByteCollection.parse("FF FF FF FF");
            // Registers the same 4-byte pattern with an all-ones mask over its four bytes.
            createMessageContentFilter(pattern, mask, true);
        }
    }

    /**
     * Each call returns a new object, but all of them lock the same fair reentrant lock.
     * Transactions from different threads therefore run one at a time, in arrival order. A thread
     * that acquires twice must release twice, and a release by a thread not holding the lock
     * throws IllegalMonitorStateException.
     */
    public TransactionLock getTransactionLock() {
        return new TransactionLock() {
            public void acquireTransactionLock() {
                if (LOG.isTraceEnabled()) {
                    LOG.trace(this + " requires lock for " + Thread.currentThread());
                }
                // Blocks until the lock is free.
                nodeTransactionLock.lock();
                if (LOG.isTraceEnabled()) {
                    LOG.trace(this + " acquired lock for " + Thread.currentThread());
                }
            }

            public void releaseTransactionLock() throws IllegalMonitorStateException {
                if (LOG.isTraceEnabled()) {
                    LOG.trace(this + " releasing lock for " + Thread.currentThread());
                }
                nodeTransactionLock.unlock();
            }
        };
    }

    public List<Long> getUudtAddresses() {
        return uudtAddresses;
    }
}
