/*
 * Keeps the logical channels of one multiplexer and fans incoming messages out to them. Channels
 * are created on request: one per endpoint, or one per set of UUDT addresses, reusing any existing
 * channel whose addresses cover the request. Every channel also sits in one combined list that
 * delivery walks. Creation, closing and delivery run under a fair lock, and each change is
 * reported to registered listeners. For a SATURN mux, queueMsg puts messages on a queue; the run
 * loop takes them on its own thread and passes them to deliverToAllChannels. Closing the last
 * channel, or calling closeAllChannels, stops that thread, which drains what is left in the queue
 * before it ends.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerFactoryImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxMessageImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Runnable so that run can serve as the body of the message processor thread started in
 * the constructor.
 */
public class LogicalChannelManager implements LogicalChannelOwner, Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(LogicalChannelManager.class);

    /**
     * Any listeners.
     */
    private final ListenerList<LogicalChannelManagerListener> listeners = new ListenerList<>();

    // Internal vars
    private final ReentrantLock channelsLock = new ReentrantLock(true);
    /**
     * Holds at most one channel per endpoint, using the Endpoint's equals and hashCode.
     */
    private Map<Endpoint, EndpointLogicalChannel> channels = new HashMap<>();
    /**
     * Searched in insertion order by the UUDT lookup, so the first covering channel wins.
     */
    private ArrayList<UudtLogicalChannel> uudtChannels = new ArrayList<>();
    /**
     * Union of both collections above; delivery walks it, and its becoming empty triggers
     * allChannelsClosed.
     */
    private List<LogicalChannelImpl> allChannels = new ArrayList<>();
    /**
     * Unbounded deque: a LinkedBlockingDeque built without a capacity only rejects an add once
     * Integer.MAX_VALUE elements are queued.
     */
    private BlockingDeque<MuxMessage> processQueue = new LinkedBlockingDeque<>();
    /**
     * Makes queueMsg wait while run drains the remaining messages at shutdown.
     */
    private ReentrantLock processQueueLock = new ReentrantLock();
    /**
     * Stays null unless the mux type is SATURN; shutdownProcessor must only be called when it is
     * set.
     */
    private ExecutorService processExecutor;
    /**
     * Cleared by shutdownProcessor and closeAllChannels; the run loop checks it before each take.
     */
    private Boolean isAlive = true;
    private MultiplexerFactoryImpl.MuxType muxType;

    // Settings
    private final int bufferSize;
    /**
     * The same monitor is handed to every channel, whatever channel is asked about.
     */
    private final QueueMonitor monitor;

    /**
     * Creates the manager of the logical channels. For a SATURN mux a single-threaded
     * message processor is started that delivers queued messages to all channels.
     *
     * @param bufferSize queue size given to each new channel
     * @param monitor queue monitor
     * @param muxType type of mux in use
     */
    public LogicalChannelManager(int bufferSize, QueueMonitor monitor, MultiplexerFactoryImpl.MuxType muxType) {
        this.bufferSize = bufferSize;
        this.monitor = monitor;
        this.muxType = muxType;

        if (muxType == MultiplexerFactoryImpl.MuxType.SATURN){
            processExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Message Processor");
                }
            });
            // The loop starts at once and blocks on the empty queue until queueMsg adds a message.
            processExecutor.execute(this);
        } else {
            processExecutor = null;
        }
    }

    public void addListener(LogicalChannelManagerListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(LogicalChannelManagerListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public QueueMonitor getQueueMonitor(LogicalChannel logicalChannel) {
        return monitor;
    }

    /**
     * If a channel for the endpoint already exists, return it.
     * Otherwise create a new channel for the endpoint. Return the existing/new channel.
     *
     * @param ep endpoint object of transaction values
     * @return queueChannel from channels map
     */
    public LogicalChannel getLogicalChannel(PhysicalChannelInternal mux, final Endpoint ep)
            throws VciDeviceException, DiagnosticServerException {
        // Holding the lock makes the check and the creation one step, so two callers with equal
        // endpoints get the same channel. Listeners are also notified while it is held.
        this.channelsLock.lock();
        try {
            if (!channels.containsKey(ep)) {
                final EndpointLogicalChannel newChannel = new EndpointLogicalChannel(mux, this, ep, bufferSize, PassThruMsg.MESSAGE_SIZE);
                channels.put(ep, newChannel);
                allChannels.add(newChannel);
                this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                    @Override
                    public void notify(LogicalChannelManagerListener listener) throws Throwable {
                        listener.newChannelCreated(LogicalChannelManager.this, newChannel);
                    }
                });
            }

            return channels.get(ep);
        } finally {
            this.channelsLock.unlock();
        }
    }

    /**
     * If an existing UUDT channel already covers all the given addresses, return it.
     * Otherwise create a new channel for the addresses. Return the existing/new channel.
     *
     * @param uudtAddresses List of target addresses
     * @return queueChannel from UUDT channels List
     */
    public LogicalChannel getLogicalChannel(PhysicalChannelInternal mux, List<Long> uudtAddresses)
            throws VciDeviceException, DiagnosticServerException {
        this.channelsLock.lock();
        try {
            for (UudtLogicalChannel uudtChannel : uudtChannels) {
                List<Long> addresses = uudtChannel.getUudtAddresses();
                // Reuse needs the existing list to be a superset. Example: with a channel for [A,
                // B], a request for [A] returns it, but [A, C] creates a second channel, so one
                // address can be covered by two channels.
                if (addresses.containsAll(uudtAddresses)) {
                    return uudtChannel;
                }
            }

            // With bufferSize 50, the UUDT channel's queue holds 1000 messages.
            final UudtLogicalChannel newChannel = new UudtLogicalChannel(mux, this, uudtAddresses,
                    bufferSize * 20, PassThruMsg.MESSAGE_SIZE); // increase the input buffer for uudt responses
            uudtChannels.add(newChannel);
            allChannels.add(newChannel);
            this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                @Override
                public void notify(LogicalChannelManagerListener listener) throws Throwable {
                    listener.newChannelCreated(LogicalChannelManager.this, newChannel);
                }
            });

            return newChannel;
        } finally {
            this.channelsLock.unlock();
        }
    }

    @Override
    public void closeChannel(final LogicalChannel channel) {
        this.channelsLock.lock();
        try {
            // Any channel that is not endpoint-based is treated as a UUDT channel; removing one
            // that is not listed changes nothing.
            if (channel instanceof EndpointLogicalChannel) {
                Endpoint ep = ((EndpointLogicalChannel) channel).getEndpoint();
                if (ep != null) {
                    channels.remove(ep);
                }
            } else {
                uudtChannels.remove(channel);
            }

            allChannels.remove(channel);
            this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                @Override
                public void notify(LogicalChannelManagerListener listener) throws Throwable {
                    listener.channelClosed(LogicalChannelManager.this, channel);
                }
            });

            // The processor is stopped here, and nothing in this class starts it again when later
            // channels are created.
            if (allChannels.isEmpty()) {
                // Because isAlive is checked first, the executor is only shut down once, even if
                // closeAllChannels already ran.
                if (isAlive && (processExecutor != null)) {
                    shutdownProcessor();
                }

                this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                    @Override
                    public void notify(LogicalChannelManagerListener listener) throws Throwable {
                        listener.allChannelsClosed(LogicalChannelManager.this);
                    }
                });
            }

        } finally {
            this.channelsLock.unlock();
        }
    }

    /**
     * @return the count of logical channels
     */
    public int size() {
        this.channelsLock.lock();
        try {
            return allChannels.size();
        } finally {
            this.channelsLock.unlock();
        }
    }

    @Override
    public void closeAllChannels() {
        this.channelsLock.lock();
        // Like closeChannel, this path shuts down the executor of a SATURN mux.
        if (isAlive && (processExecutor != null)) {
            shutdownProcessor();
        }
        // Set before the try block, so it is already false even if the body throws.
        this.isAlive = false;
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Closing all list of existing channels; size = " + allChannels.size());
            }

            // Only listeners are told of each closure; the channel objects get no call from here.
            // allChannelsClosed fires once even when the list was already empty.
            for (final LogicalChannel logicalChannel : allChannels) {
                this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                    @Override
                    public void notify(LogicalChannelManagerListener listener) throws Throwable {
                        listener.channelClosed(LogicalChannelManager.this, logicalChannel);
                    }
                });
            }
            channels.clear();
            uudtChannels.clear();
            allChannels.clear();

            this.listeners.doNotify(new ListenerNotifier<LogicalChannelManagerListener>() {
                @Override
                public void notify(LogicalChannelManagerListener listener) throws Throwable {
                    listener.allChannelsClosed(LogicalChannelManager.this);
                }
            });
        } finally {
            this.channelsLock.unlock();
        }
    }

    /**
     * Sums what the operation returns for each channel under the channels lock. A Throwable from
     * one channel is logged and adds nothing, and the loop goes on to the next channel. A null
     * operation returns 0 without locking.
     */
    public int forEachChannel(ChannelOperation operation) {
        int count = 0;
        if (operation != null) {
            this.channelsLock.lock();
            try {
                for (LogicalChannelImpl channel : allChannels) {
                    try {
                        count += operation.with(channel);
                    } catch (Throwable t) {
                        LOG.error("Unable to perform operation", t);
                    }
                }
            } finally {
                this.channelsLock.unlock();
            }
        }
        return count;
    }

    /**
     * Returns how many channels accepted the message. Example: of three channels, two accept, so
     * the result is 2. A null message gives 0 and nothing is offered.
     */
    public int deliverToAllChannels(final PassThruMsg raw, final TimestampUs32Overflow64 timestampOverflowManager) {
        if (raw != null) {
            return forEachChannel(new ChannelOperation() {
                @Override
                public int with(LogicalChannelImpl channel) throws Throwable {
                    boolean accepted = channel.offer(raw, timestampOverflowManager);
                    return accepted ? 1 : 0;
                }
            });
        }
        return 0;
    }

    /**
     * Producer side of the SATURN path. The message is wrapped with its timestamp manager and
     * physical channel, and run delivers it later. A rejected add is logged and the message is
     * dropped.
     */
    public void queueMsg(final PassThruMsg raw, final TimestampUs32Overflow64 timestampOverflowManager, final PhysicalChannel physicalChannel) {
        this.processQueueLock.lock();
        try {
            final MuxMessageImpl msg = MuxMessageImpl.createFrom(raw, timestampOverflowManager, physicalChannel);
            processQueue.add(msg);
        } catch (IllegalStateException e) {
            LOG.error("failed to add msg to processor queue");
        } finally {
            this.processQueueLock.unlock();
        }
    }

    /**
     * Clears isAlive first so the loop exits after its current message. It then allows 100 ms for
     * the task to end before shutdownNow interrupts a blocked take. It returns true only when the
     * executor has terminated.
     */
    public boolean shutdownProcessor() {
        isAlive = false;
        processExecutor.shutdown();
        try {
            if (!processExecutor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                processExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOG.warn("shutdown interrupted");
            processExecutor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        // The non-short-circuit & evaluates both calls; the result matches &&.
        return processExecutor.isShutdown() & processExecutor.isTerminated();
    }

    @Override
    public void run() {
        try {
            MuxMessage msg;
            // An interrupt from shutdownNow surfaces as InterruptedException from take; restoring
            // the flag there makes this condition end the loop.
            while (isAlive && !Thread.currentThread().isInterrupted()) {
                    try {
                        msg = processQueue.take();
                        // The timestamp manager is fetched from the plugin for each message, not
                        // taken from the one passed to queueMsg.
                        deliverToAllChannels(msg, CommsCoreImplPlugin.getTimestampOverflowManager());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
            }
        } finally {
            // Messages still queued when the loop ends are delivered before the thread exits. The
            // queue lock keeps queueMsg waiting until this drain is finished.
            if (!processQueue.isEmpty()) {
                this.processQueueLock.lock();
                try {
                    while (processQueue.peek() != null) {

                        deliverToAllChannels(processQueue.poll(), CommsCoreImplPlugin.getTimestampOverflowManager());
                    }
                } finally{
                    this.processQueueLock.unlock();
                }
            }
        }
    }

    /**
     * The result is true when the mask text from position 1 does not start with "00,00", and also
     * either the length is not 4 or positions 1 to 11 are not "FF,FF,FF,FF". Example: length 4
     * with "FF,FF,FF,FF" there gives false. The text needs at least 12 characters when the length
     * is 4, and at least 6 otherwise, or substring throws.
     */
    public boolean is29BitNode(ByteCollection maskData, int nodeAddressLength){

        return ((nodeAddressLength != 4)
                 || !maskData.toString().substring(1, 12).equals("FF,FF,FF,FF"))
                 && !maskData.toString().substring(1, 6).equals("00,00");
    }
}
