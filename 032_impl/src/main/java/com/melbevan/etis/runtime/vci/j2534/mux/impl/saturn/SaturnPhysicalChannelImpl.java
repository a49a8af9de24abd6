/*
 * Shares one J2534 device channel among many logical channels, sending every device call through a
 * shared SaturnExecutor that calls back doRead, doWrite and doJobs. write puts a request on a
 * blocking pending deque and blocks. doWrite then batches requests under a per-protocol byte cap,
 * signals the ones written and puts any unsent ones back at the front of a retry deque. Reads
 * happen on demand: queueWaiting counts the blocked queues and asks for a read, and doRead fetches
 * up to that many messages and hands each to the LogicalChannelManager. Filters, periodic messages
 * and IO controls become FutureTasks run one per doJobs call while the caller waits, and a fatal
 * J2534 error marks the channel dead so that later calls rethrow its cause.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.props.SystemPropertyHelper;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.MessageType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerFactoryImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManager;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManagerListener;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodic;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodicOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.MessageQueueImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A multiplexed physical J2534 channel.
 * <p>
 * Reads, batched writes and other J2534 jobs (filters, periodic messages, IO controls)
 * are all run by the {@link SaturnExecutor}; callers queue their requests and block
 * until the executor has processed them.
 */
public class SaturnPhysicalChannelImpl implements PhysicalChannelInternal, QueueMonitor, Comparable<SaturnPhysicalChannelImpl> {
    /**
     * Renderings of every message read or written go to this logger, named after the Channel
     * interface, so comms traffic can be switched on separately from this class's own diagnostics.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SaturnPhysicalChannelImpl.class);
    private static final Logger COMMS = LoggerFactory.getLogger(Channel.class);
    /**
     * Error codes that checkIfMuxDeath treats as ending the multiplexer; any other J2534 error is
     * logged and reported but leaves the channel alive.
     */
    private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(EnumSet.of(
            ErrorCode.ERR_DEVICE_NOT_CONNECTED, ErrorCode.ERR_INVALID_CHANNEL_ID,
            ErrorCode.ERR_INVALID_DEVICE_ID
    ));

    /**
     * Passed as the timeout to every batched writeMsgs call; doWrite copes with fewer messages
     * written than buffered by re-queuing the rest.
     */
    private static final long WRITE_TIMEOUT = 0;

    /**
     * waitFor waits this long per attempt, and MAX_JOB_REPEATS attempts gives about 5 x 500 ms =
     * 2.5 s before a queued job is given up on.
     */
    private static final long MAX_JOB_WAIT_MS = 500;
    private static final int MAX_JOB_REPEATS = 5;

    /**
     * Passed to the LogicalChannelManager so it knows which multiplexer kind owns it.
     */
    private static final MultiplexerFactoryImpl.MuxType muxType = MultiplexerFactoryImpl.MuxType.SATURN;

    private final Channel j2534Channel;
    private final LogicalChannelManager logicalChannelManager;
    private final ConcurrentLinkedDeque<PassThruMsg> writeQueue;
    private ConcurrentLinkedDeque<SignaledWriteRequest> writeMsgQueue;
    /**
     * Guarded by readOperationLock; true from the moment a read is requested from the executor
     * until doRead finds no queue waiting, so only the first waiting queue triggers readRequired.
     */
    private boolean readActive = false;
    private final ReentrantLock readOperationLock = new ReentrantLock();
    /**
     * Set by setNodeLength and passed to is29BitNode in createMessage to decide whether
     * CAN_29BIT_ID is added.
     */
    private int nodeAddressLength;
    private int currentQueueSize;

    private static final int MAX_MSG_SIZE = 4128;
    private static final int MAX_SINGLE_MSG = 12;
    private static final long MAX_WRITE_TIME = 3000;
    /**
     * Upper limit on the summed data sizes of one write batch, fixed per protocol in the
     * constructor.
     */
    private final int maxBuffer;
    /**
     * Requests put back after a partial write; doWrite drains this before writePendingQueue so
     * unsent messages keep their original order ahead of newer ones.
     */
    private ConcurrentLinkedDeque<SignaledWriteRequest> writeMsgBuffer;
    /**
     * New requests offered by write; callers block on each request until doWrite signals it
     * written or failed.
     */
    private final BlockingDeque<SignaledWriteRequest> writePendingQueue;
    /**
     * Volatile because overrideBufferSizeAndTimeout and restoreBufferSizeAndTimeout may replace it
     * from another thread while the executor reads.
     */
    private volatile Buffer<PassThruMsg> readBuffer;
    /**
     * Reused for every batch; its capacity of bufferSize messages is a second limit on batch
     * length besides maxBuffer.
     */
    private final Buffer<PassThruMsg> writeBuffer;
    /**
     * Passed to readMsgs; taken from the j2534.mux.read.timeout system property, 0 when unset, or
     * from overrideBufferSizeAndTimeout.
     */
    private long readTimeout;
    /**
     * FIFO of pending device jobs; doJobs runs one per call and cancelJobs cancels and clears them
     * all.
     */
    private final Queue<FutureTask<?>> jobs;
    private final FlagSet<TxFlags> flags;
    private final boolean loopbackEnabled;
    /**
     * Number of message queues currently blocked waiting for input; doRead uses it as the number
     * of messages to request.
     */
    private AtomicInteger waitingQueueCount = new AtomicInteger(0);
    /**
     * Cleared when all logical channels close or a fatal error occurs; most public entry points
     * check it first and fail fast.
     */
    private boolean alive = true;
    /**
     * Set only by checkIfMuxDeath; its cause is rethrown to later callers so they see the original
     * device error.
     */
    private MultiplexerDeathException death;
    private final SaturnExecutor executor;
    private final PhysicalChannelOwner owner;

    /**
     * Unique per instance from the static NextId counter; compareTo, equals and hashCode all rest
     * on it alone.
     */
    private final int id;
    private final String toString;
    private static int NextId = 0;

    /** The comms timestamp source for this channel */
    private final CommsTimestampSource timestampSource = CommsTimestampSource
            .J2534TimestampSource.getJ2534TimestampSource(this);

    /**
     * Receives every J2534 error seen by checkIfMuxDeath, fatal or not.
     */
    private final MuxBackgroundTaskManager backgroundTaskManager;
    /**
     * Kept so restoreBufferSizeAndTimeout can rebuild the read buffer at the size given here after
     * an override.
     */
    private int bufferSize;

    public SaturnPhysicalChannelImpl(SaturnExecutor executor, Channel j2534Channel, FlagSet<TxFlags> flags,
                                     int bufferSize, PhysicalChannelOwner owner, boolean loopbackEnabled,
                                     MuxBackgroundTaskManager backgroundTaskManager) {
        // Taken before any other setup, so every instance gets a distinct id even if construction
        // later fails.
        this.id = NextId++;

        this.executor = executor;
        this.bufferSize = bufferSize;
        this.executor.addMultiplexer(this);
        this.j2534Channel = j2534Channel;
        // The manager routes incoming messages to logical channels and holds a back reference to
        // this channel.
        this.logicalChannelManager = new LogicalChannelManager(
                bufferSize, this, muxType
        );
        // The listener is what tears this channel down once its last logical channel closes.
        this.logicalChannelManager.addListener(
                new LogicalChannelManagerCallback()
        );

        this.flags = flags;
        this.owner = owner;
        this.loopbackEnabled = loopbackEnabled;
        this.writeQueue = new ConcurrentLinkedDeque<>();
        this.jobs = new ConcurrentLinkedQueue<>();
        // createMessage reads flags and logicalChannelManager, so both must already be set; with
        // zero-length data the 29-bit check is skipped and the template only carries protocol and
        // flags.
        this.readBuffer = j2534Channel.getObjectFactory()
                .createMessageBuffer(createMessage(ByteBuffer.wrap(new byte[0])), bufferSize);
        this.writeBuffer = j2534Channel.getObjectFactory()
                .createMessageBuffer(createMessage(ByteBuffer.wrap(new byte[0])), bufferSize);
        // The property is parsed as a long and narrowed with intValue before being widened back
        // into the long field; unset, it yields 0.
        this.readTimeout = SystemPropertyHelper.fromSystemProperty(
                "j2534.mux.read.timeout", 0L, SystemPropertyHelper.LONG_PARSER
        ).intValue();
        // Built once since the id never changes.
        this.toString = "SaturnPhysicalChannelImpl[id" + '=' + id + ']';

        this.writeMsgQueue = new ConcurrentLinkedDeque<>();

        /* Write request queues */
        this.writeMsgBuffer = new ConcurrentLinkedDeque<>();
        this.writePendingQueue = new LinkedBlockingDeque<>();

        this.backgroundTaskManager = backgroundTaskManager;

        /* Maximum total data size of the messages written in one batch, by protocol */
        ProtocolID protocolID = j2534Channel.getProtocol();
        // Enum.valueOf throws IllegalArgumentException when the channel's protocol identifier
        // names no Protocol constant, so construction would fail there.
        Protocol protocol = Protocol.valueOf(protocolID.getIdentifier());
        // ISO9141 and ISO9141_PS share the same cap; any protocol not listed gets the default
        // value.
        switch (protocol) {
            case ISO15765: {
                maxBuffer = 4111;
                break;
            }
            case ISO15765_PS: {
                maxBuffer = 8227;
                break;
            }
            case ISO9141: {
                maxBuffer = 8256;
                break;
            }
            case ISO9141_PS: {
                maxBuffer = 8256;
                break;
            }
            default: {
                maxBuffer = 4140;
                break;
            }
        }
    }

    /**
     * Only the read path is changed: the write buffer and the stored bufferSize field stay as
     * constructed, which is why the restore method can return to them.
     */
    public void overrideBufferSizeAndTimeout(int bufferSize, int timeOut) {
        this.readTimeout = timeOut;
        this.readBuffer = j2534Channel.getObjectFactory()
                .createMessageBuffer(createMessage(ByteBuffer.wrap(new byte[0])), bufferSize);
    }

    /**
     * Rebuilds the read buffer at the constructor's size and rereads the timeout property, undoing
     * overrideBufferSizeAndTimeout.
     */
    public void restoreBufferSizeAndTimeout() {
        this.readBuffer = j2534Channel.getObjectFactory()
                .createMessageBuffer(createMessage(ByteBuffer.wrap(new byte[0])), bufferSize);
        this.readTimeout = SystemPropertyHelper.fromSystemProperty(
                "j2534.mux.read.timeout", 0L, SystemPropertyHelper.LONG_PARSER
        ).intValue();
    }

    @Override
    public String toString() {
        return toString;
    }

    /**
     * Orders channels by creation id, so an earlier-created channel sorts first.
     */
    @Override
    public int compareTo(SaturnPhysicalChannelImpl other) {
        return this.id - other.id;
    }

    /**
     * Two channels are equal only when their ids match, which given the unique counter means the
     * same instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SaturnPhysicalChannelImpl)) {
            return false;
        }
        SaturnPhysicalChannelImpl other = (SaturnPhysicalChannelImpl)obj;
        return this.compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals.
        return Integer.valueOf(id).hashCode();
    }


    /**
     * Only allChannelsClosed acts; the other two callbacks just trace.
     */
    private class LogicalChannelManagerCallback implements LogicalChannelManagerListener {
        @Override
        public void newChannelCreated(LogicalChannelManager source, LogicalChannel channel) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Channel created: " + channel);
            }
        }

        @Override
        public void channelClosed(LogicalChannelManager source, LogicalChannel channel) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Channel closed: " + channel);
            }
        }

        @Override
        public void allChannelsClosed(LogicalChannelManager source) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("All channels closed");
            }
            // The flag is cleared first so new writes, jobs and channel requests are rejected,
            // then the executor stops scheduling this channel, the owner drops it and the device
            // channel is disconnected; a disconnect failure is only logged.
            SaturnPhysicalChannelImpl.this.alive = false;
            executor.removeMultiplexer(SaturnPhysicalChannelImpl.this);
            owner.remove(SaturnPhysicalChannelImpl.this);
            try {
                j2534Channel.disconnect();
            } catch (VciDeviceException e) {
                LOG.error("Unable to close channel", e);
            }
        }
    }

    @Override
    public boolean isRunning() {
        return this.alive;
    }

    /**
     * With three queues waiting, the first call bumps the count to 1 and calls readRequired, the
     * next two only raise it to 3, and the following doRead asks the device for up to 3 messages.
     */
    @Override
    public void queueWaiting(MessageQueueImpl queue) throws J2534Exception {
        if (!this.alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID, "PhysicalChannel is no longer alive");
            }
        }
        // The calling thread is not known, so lock to be thread safe
        readOperationLock.lock();
        try {
            waitingQueueCount.incrementAndGet();
            if (!readActive) {
                executor.readRequired(this);
                readActive = true;
            }
        } finally {
            readOperationLock.unlock();
        }
    }

    /**
     * Only lowers the count; the next doRead sees it and clears readActive once it reaches zero.
     */
    @Override
    public void queueDoneWaiting(MessageQueueImpl queue) throws MultiplexerDeathException, J2534Exception {
        if (!this.alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID, "PhysicalChannel is no longer alive");
            }
        }
        // The calling thread is not known, so lock to be thread safe
        readOperationLock.lock();
        try {
            waitingQueueCount.decrementAndGet();
        } finally {
            readOperationLock.unlock();
        }
    }

    /**
     * cancel(false) does not interrupt a job already running; waiters on cancelled jobs get a
     * CancellationException, which waitFor turns into the stored death or a J2534Exception.
     */
    public void cancelJobs() {
        for (FutureTask<?> job : jobs) {
            job.cancel(false);
        }
        jobs.clear();
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    private void checkIfMuxDeath(J2534Exception e) throws MultiplexerDeathException {
        if (e != null) {
            LOG.warn("J2534Exception encountered", e);
            backgroundTaskManager.muxJ2534Error(e);
            if (FATAL_ERRORS.contains(e.getEquivalentErrorCode())) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("J2534 Error " + e.getEquivalentErrorCode() + " : will result in multiplexer death");
                }
                death = new MultiplexerDeathException(e);
                alive = false;
                readActive = false;
                cancelJobs();
                throw death;
            }
        }
    }

    /**
     * Returns true when no queue is waiting, telling the executor the read request is satisfied;
     * false keeps it scheduling reads.
     */
    public boolean doRead() throws MultiplexerDeathException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Reading " + waitingQueueCount + " messages");
        }
        boolean complete;
        // The lock is not held during the J2534 read itself
        readOperationLock.lock();
        try {
            // When nothing waits, readActive is cleared here so the next queueWaiting requests a
            // new read.
            complete = waitingQueueCount.get() == 0;
            readActive = !complete;
            if (complete) {
                return complete;
            }
        } finally {
            readOperationLock.unlock();
        }

        try {
            // The buffer is read once, so a swap by overrideBufferSizeAndTimeout cannot change it mid-read
            final Buffer<PassThruMsg> readBuffer = this.readBuffer;
            // Ensure the buffer can read at least 1 message
            final int expected = Math.max(waitingQueueCount.get(), 1);
            // clear, then limit to the expected count, then readMsgs fills the buffer, and flip
            // exposes only the messages actually read for the loop below.
            readBuffer.clear();
            readBuffer.limit(expected);
            int readMsgs = j2534Channel.readMsgs(readBuffer, readTimeout);
            readBuffer.flip();
            if (LOG.isTraceEnabled()) {
                LOG.trace("Read " + readMsgs + " messages [buffer=" + readBuffer.remaining() + "]");
            }

            for (PassThruMsg msg : readBuffer) {
                if (COMMS.isDebugEnabled()) {
                    COMMS.debug(msg.doRender());
                }
                // Each message is queued with the owner's timestamp overflow manager so the
                // manager can deliver it to the matching logical channels.
                logicalChannelManager.queueMsg(msg, getParent().getTimestampOverflowManager(), this);
            }

            // Recheck whether any queue is still waiting for a read
            readOperationLock.lock();
            try {
                complete = waitingQueueCount.get() == 0;
                readActive = !complete;
            } finally {
                readOperationLock.unlock();
            }
        } catch (J2534Exception e) {
            checkIfMuxDeath(e);
        }
        return complete;
    }

    /**
     * Returns true only when a batch was written in full and both request queues are empty, or
     * when there was nothing to write.
     */
    public boolean doWrite() throws MultiplexerDeathException {
        boolean complete = false;
        // Holds the batch's requests in the same order as their messages in writeBuffer, so the
        // first written entries are the ones sent.
        Deque<SignaledWriteRequest> buffered = new LinkedList<>();

        writeBuffer.clear();

        if (LOG.isTraceEnabled()) {
            LOG.trace("Writing " + writeMsgBuffer.size() + " messages");
        }

        boolean maxReached = false;
        int currentBufferSize = 0;
        SignaledWriteRequest pendingWriteRequest;

        /* Collect as many write requests as fit within maxBuffer */
        do {
            /* Requests put back after an incomplete write go before new pending requests */
            Queue<SignaledWriteRequest> source = writeMsgBuffer;
            if (writeMsgBuffer.isEmpty()) {
                source = writePendingQueue;
            }

            pendingWriteRequest=source.peek();
            if (pendingWriteRequest!=null) {
                // With the ISO15765 cap of 4111, requests of 4000 and then 200 bytes give 4000
                // after the first and 4200 for the second, so the second stays queued for the next
                // batch.
                int dataSize = source.peek().getMsg().getDataSize();

                //Will adding this message exceed the maximum batch size?
                if ((currentBufferSize + dataSize) <= maxBuffer) {
                    //No overflow so we are good to add to the buffer
                    currentBufferSize = currentBufferSize + dataSize;
                    SignaledWriteRequest writeRequest = source.poll();
                    PassThruMsg passThruMsg = writeRequest.getMsg();
                    if (COMMS.isDebugEnabled()) {
                        COMMS.debug(passThruMsg.doRender(MessageType.TxMessage));
                    }
                    writeBuffer.put(passThruMsg);
                    buffered.add(writeRequest);
                } else {
                    //Overflow: the rest is written in a later batch
                    maxReached = true;
                }
            }
        } while ((pendingWriteRequest!=null)
                && (writeBuffer.hasRemaining()) && !maxReached);

        writeBuffer.flip();

        // Nothing was collected, so buffered is empty and no writer needs signalling.
        if (writeBuffer.remaining() <= 0) {
            // Nothing to write
            return true;
        }

        try {
            int written = j2534Channel.writeMsgs(writeBuffer, WRITE_TIMEOUT);
            if (LOG.isTraceEnabled()) {
                LOG.trace("Wrote " + written + " messages");
            }
            // Each signal wakes the write caller blocked on that request.
            for (int i = 0; i < written; i++) {
                if (buffered.peek() != null) {
                    buffered.poll().signalWrite();
                } else {
                    LOG.error("Unable to signal write : Missing parent for buffered write msg");
                }
            }
            /* Unsent messages go back to the front of writeMsgBuffer */
            if (writeBuffer.remaining() > 0) {
                //We have outstanding unsent messages
                //remaining() == limit() - position()
                for (int i = writeBuffer.limit() - 1; i >= writeBuffer.position(); i--) {
                    PassThruMsg msg = writeBuffer.get(i);
                    SignaledWriteRequest signaledWriteRequest = buffered.pollLast();
                    // Messages are matched by identity with their request, since both collections
                    // were filled in the same order.
                    if (msg == signaledWriteRequest.getMsg()) {
                        writeMsgBuffer.addFirst(signaledWriteRequest);
                    } else {
                        LOG.error("Rebuffing error, msg mismatch ");
                    }
                }
            } else if (writeMsgBuffer.isEmpty() && writePendingQueue.isEmpty()) {
                complete = true;
            }

        } catch (J2534Exception e) {
            // Signal the J2534Exception back to the initiators of the buffered writes
            while (buffered.peek() != null) {
                buffered.poll().writeException(e);
            }
            // Signal the J2534Exception back to the initiators of the pending writes
            SignaledWriteRequest pending;
            while ((pending = writePendingQueue.poll()) != null) {
                pending.writeException(e);
            }
            // Check if this error is fatal for this MUX
            checkIfMuxDeath(e);
        }

        return complete;
    }

    /**
     * Only one job runs per call so the executor can interleave reads and writes; an empty queue
     * returns true at once.
     */
    public boolean doJobs() throws MultiplexerDeathException {
        // Run one job
        boolean complete = true;
        if (!jobs.isEmpty()) {
            FutureTask<?> nextJob = jobs.poll();
            if (nextJob != null) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Running job: " + nextJob);
                }
                // FutureTask.run stores any exception from the action in the future instead of
                // throwing it, so failures reach the waiting caller through waitFor.
                nextJob.run();
            }
            complete = jobs.isEmpty();
        }
        return complete;
    }

    /**
     * A null action queues nothing and returns null.
     */
    private <T> Future<T> submitJ2534Task(final Callable<T> action) {
        FutureTask<T> futureTask = null;
        if (action != null) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("J2534 task: " + action + " jobs=" + jobs.size());
            }
            futureTask = new FutureTask<T>(action) {
                @Override
                public String toString() {
                    return "FutureTask > " + action.toString();
                }
            };
            // The job is queued before the executor is notified so the executor finds it when it
            // next calls doJobs.
            jobs.add(futureTask);

            executor.jobsRequired(this);
        }
        return futureTask;
    }

    /**
     * Waits for a job to complete, asking the executor to run jobs again after each
     * timed out wait, up to MAX_JOB_REPEATS times.
     *
     * @param future the future to wait for
     * @param <T>    the data returned by the Future
     * @return T data that is returned
     * @throws J2534Exception if the channel is no longer alive, the job failed or was not run, or the wait was interrupted
     * @throws MultiplexerDeathException if the multiplexer died
     */
    private <T> T waitFor(final Future<T> future) throws J2534Exception, MultiplexerDeathException {
        try {
            int repeat = MAX_JOB_REPEATS;
            while (repeat > 0) {
                // Checked before each attempt, so a channel that dies while a job is queued ends
                // the wait with the death or a J2534Exception.
                if (!alive) {
                    if (death != null) {
                        throw death;
                    } else {
                        throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID,
                                "PhysicalChannel is no longer alive");
                    }
                }
                try {
                    return future.get(MAX_JOB_WAIT_MS, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Waiting for IO JOB " + future + " timed out; will repeat " + repeat + " more times");
                    }
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    // A fatal cause makes checkIfMuxDeath throw the new death here; a non-fatal
                    // one falls through to be logged and rethrown as is.
                    if (cause instanceof J2534Exception) {
                        checkIfMuxDeath((J2534Exception) cause);
                    }

                    LOG.error("Error running IO Job " + future, cause);
                    if (cause instanceof MultiplexerDeathException) {
                        throw (MultiplexerDeathException) cause;
                    }
                    if (cause instanceof J2534Exception) {
                        throw (J2534Exception) cause;
                    }
                    throw new J2534Exception(e);
                } catch (CancellationException e) {
                    if (death != null) {
                        throw death;
                    }
                    throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID,
                            "Async IO CTL action was cancelled");
                }
                // After a timeout the executor is reminded that jobs are waiting before the next
                // attempt.
                executor.jobsRequired(this);
                --repeat;
            }
            throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID,
                    "Async IO CTL action was not run after " + MAX_JOB_REPEATS + " attempts");
        } catch (InterruptedException e) {
            throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID,
                    "Async IO CTL action interrupted before completion");
        }
    }

    /**
     * Invoke an operation later and wait for it to complete
     *
     * @param action an action to run on the multiplexer. The action must return a value.
     * @param <T>    the value the action must return
     * @return the value the action has returned
     * @throws J2534Exception if there was a J2534 error calling the action, if the multiplexer
     *                        is not running or if the action is interrupted before completion.
     */
    private <T> T invokeLater(final Callable<T> action) throws J2534Exception {
        if (!this.alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new J2534Exception(ErrorCode.ERR_INVALID_CHANNEL_ID, "PhysicalChannel is no longer alive");
            }
        }

        Future<T> j2534Task = submitJ2534Task(action);
        try {
            return waitFor(j2534Task);
        } catch (MultiplexerDeathException e) {
            // Callers of invokeLater only declare J2534Exception, so the death is unwrapped to its
            // original J2534 cause or wrapped.
            Exception cause = (Exception) e.getCause();
            if (cause instanceof J2534Exception) {
                throw (J2534Exception) cause;
            } else {
                throw new J2534Exception(e);
            }
        }
    }

    @Override
    public ProtocolID getVciProtocol() {
        return j2534Channel.getProtocol();
    }

    @Override
    public Channel getVciChannel() {
        return j2534Channel;
    }

    @Override
    public FlagSet<TxFlags> getMessageTxFlags() {
        return flags;
    }

    public boolean isLoopbackEnabled() {
        return loopbackEnabled;
    }

    /**
     * Closing all logical channels is what can trigger the allChannelsClosed callback that
     * disconnects the device channel.
     */
    @Override
    public void terminate() {
        logicalChannelManager.shutdownProcessor();
        logicalChannelManager.closeAllChannels();

    }

    /**
     * The class starts no thread of its own, so the flag is ignored.
     */
    @Override
    public void setDaemon(boolean b) {
    }

    @Override
    public void start() {
        LOG.info("Start!!");
    }

    /**
     * Read directly from the device channel rather than through the job queue.
     */
    @Override
    public List<MessageFilter> getCurrentMessageFilters() {
        return j2534Channel.getCurrentMessageFilters();
    }

    /**
     * Returns a logical channel for the given endpoint.
     *
     * @param ep the endpoint to create the Logical Channel for
     * @return a LogicalChannel for the given endpoint
     * @throws DataEncodingException      if there was an issue encoding data while creating the
     *                                    channel
     * @throws VciDeviceException         if there was an issue with the VCI
     * @throws DiagnosticServerException if the multiplexer is dead
     */
    public LogicalChannel getLogicalChannel(final Endpoint ep) throws DataEncodingException,
            VciDeviceException, DiagnosticServerException {
        // A stored J2534 cause is rethrown so the caller sees the original device error rather
        // than a generic one.
        if (!alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new DiagnosticServerException("Cannot create LogicalChannel - multiplexer dead");
            }
        }

        return logicalChannelManager.getLogicalChannel(this, ep);
    }

    /**
     * Same liveness rule as the endpoint variant, but the logical channel is looked up by the
     * given uudtAddresses list.
     */
    public LogicalChannel getLogicalChannel(final List<Long> uudtAddresses) throws DataEncodingException,
            VciDeviceException, DiagnosticServerException {
        if (!alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new DiagnosticServerException("Cannot create LogicalChannel - multiplexer dead");
            }
        }

        return logicalChannelManager.getLogicalChannel(this, uudtAddresses);
    }

    /**
     * The timeout argument is not used; the caller blocks until doWrite signals this request,
     * either as written or with an exception.
     */
    @Override
    public void write(PassThruMsg msg, long timeoutMillisIGNORED) throws VciDeviceException {
        if (!alive) {
            if (death != null && death.getCause() instanceof J2534Exception) {
                throw (J2534Exception) death.getCause();
            } else {
                throw new VciDeviceException("PhysicalChannel stopped");
            }
        }

        SignaledWriteRequest writeRequest = new SignaledWriteRequest(msg);
        // LinkedBlockingDeque created without a bound accepts the offer unless it already holds
        // Integer.MAX_VALUE elements.
        boolean added = writePendingQueue.offerLast(writeRequest);
        if (added) {
            executor.writeRequired(this);
            try {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("waiting on write signal");
                }
                writeRequest.waitOnWrite();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("received write signal");
                }
            } catch (InterruptedException e) {
                if (!alive && death != null && death.getCause() instanceof J2534Exception) {
                    throw (J2534Exception) death.getCause();
                }
                throw new VciDeviceException("Failed write attempt : Multiplexer Exception caused shutdown ");
            }
        }
    }

    /**
     * The template copies the channel's protocol and tx flags, and adds CAN_29BIT_ID when the data
     * is non-empty and the manager reports a 29-bit node for the current node address length.
     */
    @Override
    public PassThruMsg createMessage(ByteBuffer data) {
        FlagSet<TxFlags> txFlags = new FlagSet<>();
        PassThruMsg template = j2534Channel.getObjectFactory().createPassThruMsg();
        template.setProtocol(j2534Channel.getProtocol());
        // The copy is taken from the whole backing array, independent of the buffer's position,
        // and is used only for the 29-bit check.
        ByteCollection maskData = ByteCollection.createCopy(data.array());
        if (flags != null) {
            txFlags.addAll(flags);
        }

        if (maskData.getSize() != 0 && logicalChannelManager.is29BitNode(maskData, nodeAddressLength)) {
            txFlags.add(TxFlags.CAN_29BIT_ID);
        }

        template.setTxFlags(txFlags);

        if (data != null) {
            // The remaining byte count becomes both the data size and the extra data index, so a
            // 6-byte payload sets both to 6.
            int size = data.remaining();
            template.setDataSize(size);
            template.getDataBuffer().put(data);
            template.setExtraDataIndex(size);
        }


        return template;
    }

    @Override
    public LogicalChannelManager getLogicalChannelManager() {
        return logicalChannelManager;
    }

    /**
     * The device call runs on the executor as a job; the caller blocks until it returns the
     * wrapped periodic or fails.
     */
    @Override
    public MuxPeriodic startPeriodicMsg(final PassThruMsg msg, final long periodMilliseconds,
                                        final MuxPeriodicOwner owner) throws J2534Exception {

        return invokeLater(new Callable<MuxPeriodic>() {
            @Override
            public MuxPeriodic call() throws Exception {
                PeriodicMessage j2534Periodic = j2534Channel.startPeriodicMsg(msg, periodMilliseconds);
                if (COMMS.isDebugEnabled()) {
                    COMMS.debug("Start periodic @ " + periodMilliseconds + "ms: " + msg.doRender());
                }
                return new MuxPeriodic(j2534Periodic, owner);
            }

            @Override
            public String toString() {
                return "startPeriodic";
            }
        });
    }

    /**
     * A fatal error inside the job throws MultiplexerDeathException into the future, which waitFor
     * rethrows and invokeLater unwraps to the J2534 cause.
     */
    @Override
    public MessageFilter startFilter(final FilterType type, final PassThruMsg mask,
                                     final PassThruMsg pattern, final PassThruMsg flowControl)
            throws J2534Exception {

        return invokeLater(new Callable<MessageFilter>() {
            @Override
            public MessageFilter call() throws J2534Exception, MultiplexerDeathException {
                try {
                    return j2534Channel.startFilter(type, mask, pattern, flowControl);
                } catch (J2534Exception e) {
                    checkIfMuxDeath(e);
                    throw e;
                }
            }

            @Override
            public String toString() {
                return "startFilter:" + type;
            }
        });
    }

    /**
     * Unlike the other job methods, a failure here is logged and null is returned instead of
     * throwing.
     */
    @Override
    public MessageFilter unappliedFilter(final PassThruMsg maskMsg, final PassThruMsg patternMsg,
                                         final PassThruMsg flowControlMsg, final FilterType flowControlFilter) {
        try {
            return invokeLater(new Callable<MessageFilter>() {
                @Override
                public MessageFilter call() throws Exception {
                    return j2534Channel.unappliedFilter(maskMsg, patternMsg, flowControlMsg, flowControlFilter);
                }

                @Override
                public String toString() {
                    return "unappliedFilter:" + flowControlFilter;
                }
            });
        } catch (J2534Exception e) {
            LOG.error("Error running unapplied filter", e);
            return null;
        }
    }

    /**
     * Runs the IO control as a job; a fatal error kills the multiplexer before the exception
     * reaches the caller.
     */
    @Override
    public Object ioControl(final InputOutputControl ioCtl, final Object in) throws J2534Exception {
        return invokeLater(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return j2534Channel.ioControl(ioCtl, in);
                } catch (J2534Exception e) {
                    checkIfMuxDeath(e);
                    throw e;
                }
            }

            @Override
            public String toString() {
                return "ioControl";
            }
        });
    }

    /**
     * Applies the J2534 filters of the given logical channel as a job on the
     * multiplexer. This call blocks until the job is done.
     *
     * @param channel the LogicalChannel to execute the job on
     * @throws DiagnosticServerException if applying the filters failed
     */
    public void applyFilters(final LogicalChannel channel) throws DiagnosticServerException {
        try {
            invokeLater(new Callable<LogicalChannel>() {
                @Override
                public LogicalChannel call() throws Exception {
                    channel.applyJ2534Filters();
                    return channel;
                }

                @Override
                public String toString() {
                    return "applyJ2534Filters:" + channel;
                }
            });
        } catch (J2534Exception e) {
            throw new DiagnosticServerException(e);
        }
    }

    /**
     * Releases the J2534 filters of the given logical channel as a job on the
     * multiplexer. This call blocks until the job is done.
     *
     * @param channel the LogicalChannel to execute the job on
     * @throws DiagnosticServerException if releasing the filters failed
     */
    public void releaseFilters(final LogicalChannel channel) throws DiagnosticServerException {
        try {
            invokeLater(new Callable<LogicalChannel>() {
                @Override
                public LogicalChannel call() throws Exception {
                    channel.releaseJ2534Filters();
                    return channel;
                }

                @Override
                public String toString() {
                    return "releaseJ2534Filters:" + channel;
                }
            });
        } catch (J2534Exception e) {
            throw new DiagnosticServerException(e);
        }
    }

    /**
     * Affects only messages created afterwards by createMessage.
     */
    @Override
    public void setNodeLength(int length) {
        this.nodeAddressLength = length;
    }

    /**
     * @return the parent
     */
    public PhysicalChannelOwner getParent() {
        return owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CommsTimestampSource getTimestampSource() {
        return timestampSource;
    }
}
