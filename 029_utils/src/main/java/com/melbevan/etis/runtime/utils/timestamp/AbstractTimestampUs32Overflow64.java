/*
 * Turns 32-bit microsecond device timestamps, which wrap at 2^32, into a continuously increasing
 * 64-bit timeline shared by any number of message sources keyed by T. Each getCorrectedTimestamp
 * call takes the fair lock, reads the current PC time, and looks up or creates the source's
 * SourceState. It then passes the global and source states to calcCorrectedTimestamp, which adds
 * the device-time step to a previous corrected value, and stores the result in both states. The
 * first call after construction or reset seeds the timeline, while close clears everything and
 * makes later corrections throw IllegalStateException. Subclasses choose the forward and backward
 * limits for sources already seen.
 */
package com.melbevan.etis.runtime.utils.timestamp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTimestampUs32Overflow64<T> implements TimestampUs32Overflow64<T> {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractTimestampUs32Overflow64.class);

    ////////// Constants

    // Grab once current (system) times so we can calculate a monotonic current time.
    private static long START_EPOCH_MS = System.currentTimeMillis();
    /**
     * START_EPOCH_MS and START_NANO are read once at class load; getCurrentPCTimeUs adds the
     * nanoTime elapsed since then to the wall-clock start, so later wall-clock changes do not move
     * the result.
     */
    private static long START_NANO = System.nanoTime();

    /**
     * With the no-arg constructor, a known source may step forward by up to one full 32-bit span,
     * and the back limit of zero makes every backward device step count as a timer wrap.
     */
    private static final long MAX_DEV_FORWARD_IN_TIME_US_DISABLED = 0x100000000L;
    private static final long MAX_DEV_BACK_IN_TIME_US_DISABLED = 0;

    /**
     * Gap in PC time between calls above which calcCorrectedTimestamp logs an error; it only logs
     * and does not change the result.
     */
    private static final long PC_CALL_FREQ_MAX = 1800 * 1000000L; // 30 minutes.

    ////////// Members

    private final long maxDevForwardInTimeUs;
    /**
     * These limits apply only to sources already seen; the reset and first-seen-source cases use
     * fixed limits inside calcCorrectedTimestamp.
     */
    private final long maxDevBackInTimeUs;

    /**
     * Fair ReentrantLock guarding the fields below; because it is reentrant, public methods can
     * call locked helpers such as isClosed and get_GlobalState while already holding it.
     */
    protected final Lock lock = new ReentrantLock(true); // Use fair locking.
    /**
     * True from construction or reset until the first getCorrectedTimestamp, which seeds the
     * timeline from that call.
     */
    private boolean isReset;
    private boolean isClosed;
    /**
     * Timeline across all sources; its last* values are the reference for a source's first
     * message.
     */
    private final GlobalState globalState;
    /**
     * Per-source state keyed by T using HashMap equality, so keys need consistent equals and
     * hashCode. Entries are added on a source's first message, removed by removeDevMsgSource and
     * cleared by reset and close.
     */
    private final Map<T, SourceState> sourceState;

    ////////// Inner Classes

    protected static class GlobalState implements GlobalOverflowState {
        /**
         * The initial* fields hold values from the first message after reset, origin and end hold
         * the lowest and highest corrected timestamps seen, and last* hold values from the most
         * recent message of any source.
         */
        long initialPcTimeUs;
        long initialDevTimestampUs;
        long initialTimestampUs;
        long originTimestampUs;
        long endTimestampUs;
        long lastPcTimeUs;
        long lastDevTimestampUs;
        long lastTimestampUs;

        public GlobalState() {
            reset();
        }

        /**
         * Field-by-field copy used by getGlobalState, so the returned snapshot cannot be used to
         * change this manager.
         */
        public GlobalState(final GlobalState src) {
            this.initialPcTimeUs = src.initialPcTimeUs;
            this.initialDevTimestampUs = src.initialDevTimestampUs;
            this.initialTimestampUs = src.initialTimestampUs;
            this.originTimestampUs = src.originTimestampUs;
            this.endTimestampUs = src.endTimestampUs;
            this.lastPcTimeUs = src.lastPcTimeUs;
            this.lastDevTimestampUs = src.lastDevTimestampUs;
            this.lastTimestampUs = src.lastTimestampUs;
        }

        void reset() {
            initialPcTimeUs = 0L;
            initialDevTimestampUs = 0L;
            initialTimestampUs = 0L;
            originTimestampUs = 0L;
            endTimestampUs = 0L;
            lastPcTimeUs = 0L;
            lastDevTimestampUs = 0L;
            lastTimestampUs = 0L;
        }

        @Override
        public long getOriginTimestampUs() {
            return originTimestampUs;
        }

        @Override
        public String toString() {
            return "GlobalState{" +
                    "initialPcTimeUs=" + initialPcTimeUs +
                    ", initialDevTimestampUs=" + initialDevTimestampUs +
                    ", initialTimestampUs=" + initialTimestampUs +
                    ", originTimestampUs=" + originTimestampUs +
                    ", endTimestampUs=" + endTimestampUs +
                    ", lastPcTimeUs=" + lastPcTimeUs +
                    ", lastDevTimestampUs=" + lastDevTimestampUs +
                    ", lastTimestampUs=" + lastTimestampUs +
                    '}';
        }
    }

    /**
     * Same fields as GlobalState but tracked for one source: initial* are set on that source's
     * first message, and last* are the reference for its later messages.
     */
    protected static class SourceState implements DevMsgSourceOverflowState {
        long initialPcTimeUs;
        long initialDevTimestampUs;
        long initialTimestampUs;
        long originTimestampUs;
        long endTimestampUs;
        long lastPcTimeUs;
        long lastDevTimestampUs;
        long lastTimestampUs;

        public SourceState() {
            reset();
        }

        /**
         * Copy returned by getDevMsgSourceState as a snapshot.
         */
        public SourceState(final SourceState src) {
            this.initialPcTimeUs = src.initialPcTimeUs;
            this.initialDevTimestampUs = src.initialDevTimestampUs;
            this.initialTimestampUs = src.initialTimestampUs;
            this.originTimestampUs = src.originTimestampUs;
            this.endTimestampUs = src.endTimestampUs;
            this.lastPcTimeUs = src.lastPcTimeUs;
            this.lastDevTimestampUs = src.lastDevTimestampUs;
            this.lastTimestampUs = src.lastTimestampUs;
        }

        void reset() {
            initialPcTimeUs = 0L;
            initialDevTimestampUs = 0L;
            initialTimestampUs = 0L;
            originTimestampUs = 0L;
            endTimestampUs = 0L;
            lastPcTimeUs = 0L;
            lastDevTimestampUs = 0L;
            lastTimestampUs = 0L;
        }

        @Override
        public long getOriginTimestampUs() {
            return originTimestampUs;
        }

        @Override
        public String toString() {
            return "SourceState{" +
                    "initialPcTimeUs=" + initialPcTimeUs +
                    ", initialDevTimestampUs=" + initialDevTimestampUs +
                    ", initialTimestampUs=" + initialTimestampUs +
                    ", originTimestampUs=" + originTimestampUs +
                    ", endTimestampUs=" + endTimestampUs +
                    ", lastPcTimeUs=" + lastPcTimeUs +
                    ", lastDevTimestampUs=" + lastDevTimestampUs +
                    ", lastTimestampUs=" + lastTimestampUs +
                    '}';
        }
    }

    ////////// Constructors

    //
    // Immediately init manager.
    //
    public AbstractTimestampUs32Overflow64() {
        // Uses the disabled limits, so a known source accepts any forward step up to one 32-bit
        // span and treats every backward step as a wrap.
        this(MAX_DEV_FORWARD_IN_TIME_US_DISABLED, MAX_DEV_BACK_IN_TIME_US_DISABLED);
    }

    //
    // Immediately init manager.
    //
    public AbstractTimestampUs32Overflow64(final long pMaxDevForwardInTimeUs, final long pMaxDevBackInTimeUs) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("AbstractTimestampUs32Overflow64( maxDevForwardInTimeUs=" + pMaxDevForwardInTimeUs
                      + ", maxDevBackInTimeUs=" + pMaxDevBackInTimeUs + " )");
        }
        this.maxDevForwardInTimeUs = pMaxDevForwardInTimeUs;
        this.maxDevBackInTimeUs = pMaxDevBackInTimeUs;
        // Starts in reset so the first corrected timestamp seeds both the global and source
        // states.
        this.isReset = true;
        this.isClosed = false;
        this.globalState = new GlobalState();
        this.sourceState = new HashMap<>(8);
    }

    ////////// Methods

    @Override
    public void finalize() {
        // Only logs a warning when the object is collected without close having been called; it
        // releases nothing.
        if (!isClosed()) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Timestamp Overflow Manager finalize() but not closed! toString()=" + toString());
            }
        }
    }

    //
    // Resets ready for re-use.
    //

    @Override
    public void reset() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("reset()");
        }
        lock.lock();
        try {
            // A closed manager stays closed; reset returns here without touching any state.
            if (isClosed()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Resetting an already closed timestamp overflow manager - ignored!");
                }
                return;
            }
            // Clearing the source map makes every source new again, but the next call is handled
            // by the reset branch of calcCorrectedTimestamp, which takes precedence.
            this.isReset = true;
            globalState.reset();
            sourceState.clear();
        } finally {
            lock.unlock();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("reset() - return");
        }
    }

    @Override
    public boolean isReset() {
        lock.lock();
        try {
            return isReset;
        } finally {
            lock.unlock();
        }
    }

    //
    // Ensure timestamp overflow manager reset and closed.
    //

    @Override
    public boolean close() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("close()");
        }
        lock.lock();
        try {
            // Returns false on a second close, so callers can tell whether this call did the
            // closing.
            if (isClosed()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Closing an already closed timestamp overflow manager - ignored!");
                }
                return false;
            }
            // Also marks the manager reset and clears all state, so later corrections and
            // snapshots throw IllegalStateException and reset is ignored.
            this.isReset = true;
            this.isClosed = true;
            globalState.reset();
            sourceState.clear();
            if (LOG.isDebugEnabled()) {
                LOG.debug("close() - return");
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isClosed() {
        lock.lock();
        try {
            return isClosed;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the live GlobalState, not a copy, for callers already holding the lock. It throws
     * once closed and only logs while reset, when every field is still zero.
     */
    protected GlobalState get_GlobalState() throws IllegalStateException {
        lock.lock();
        try {
            if (isClosed()) {
                final IllegalStateException e = new IllegalStateException("Timestamp overflow manager is closed!");
                if (LOG.isErrorEnabled()) {
                    LOG.error(e.getMessage(), e);
                }
                throw e;
            }
            if (isReset()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Timestamp overflow manager global state is invalid as it is reset!");
                }
                // Not sure if this is an error!
            }
            return globalState;
        } finally {
            lock.unlock();
        }
    }

    //
    //  Return a snapshot of the current state for use in checking correctness.
    //

    @Override
    public GlobalOverflowState getGlobalState() throws IllegalStateException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getGlobalState()");
        }
        lock.lock();
        try {
            // The helper runs under the same reentrant lock, so the copy cannot be taken while
            // another thread is partway through updating the state.
            final GlobalState globalState = get_GlobalState();
            return new GlobalState(globalState); // Get a copy so that the caller can not modify our actual state.
        } finally {
            lock.unlock();
        }
    }

    /**
     * Package-private live lookup that returns null when the source has sent no message since the
     * last reset; getCorrectedTimestamp uses that null to detect a new source.
     */
    SourceState get_DevMsgSourceState(final T devMsgSource) throws IllegalStateException {
        lock.lock();
        try {
            if (isClosed()) {
                final IllegalStateException e = new IllegalStateException("Timestamp overflow manager is closed!");
                if (LOG.isErrorEnabled()) {
                    LOG.error(e.getMessage(), e);
                }
                throw e;
            }
            if (isReset()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Timestamp overflow manager device message source state is invalid as it is reset!");
                }
                // Not sure if this is an error!
            }
            return sourceState.get(devMsgSource);
        } finally {
            lock.unlock();
        }
    }

    //  Return a snapshot of the current state for use in checking correctness.

    @Override
    public DevMsgSourceOverflowState getDevMsgSourceState(final T devMsgSource) throws IllegalStateException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getDevMsgSourceState( devMsgSource=" + devMsgSource + " )");
        }
        lock.lock();
        try {
            final SourceState sourceState = get_DevMsgSourceState(devMsgSource);
            // An unknown source yields null with a warning rather than an exception.
            if (null == sourceState) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("No device message source state exists for " + devMsgSource);
                }
                return null;
            }
            return new SourceState(sourceState); // Get a copy so that the caller can not modify our actual state.
        } finally {
            lock.unlock();
        }
    }

    //
    // Returns monotonic current PC Time UTC in microseconds so can correctly measure using elapsed times between events.
    // Note that this is based on the host PC's time which may or may not be synchronised to UTC. That is the developer
    // can not assume that this is the correct number of microseconds since the unix epoch {1-1-1970 00:00:00} but as
    // long as syncing all timestamps rather than using the absolute value this is not an issue.
    //

    protected long getCurrentPCTimeUs() {
        // Both branches have whole-millisecond resolution, converted to microseconds. For example,
        // 2,500,000 ns elapsed gives 2 ms, so the result is (START_EPOCH_MS + 2) * 1000.
        long pcTimeUs;
        // A manual override for no monotonic time (so can test for example where assumed to be monotonic).
        if (Boolean.getBoolean("pc.time.none.monotonic")) {
            // Boolean.getBoolean is true only when the property equals "true" ignoring case; this
            // wall-clock path can go backward, which makes getCorrectedTimestamp throw.
            final long pcTimeMs = System.currentTimeMillis();
            pcTimeUs = pcTimeMs * 1000;
        } else {
            // Integer division drops the sub-millisecond part of the elapsed nanoseconds.
            final long elapsedMs = (System.nanoTime() - START_NANO) / 1000000;
            final long pcTimeMs = START_EPOCH_MS + elapsedMs;
            pcTimeUs = pcTimeMs * 1000;
        }
        return pcTimeUs;
    }

    /**
     * Adds the device-time step since a reference message to that message's corrected timestamp.
     * The reference depends on the case: after reset it is this message itself, for a new source
     * it is the last message of any source, and otherwise it is this source's own last message.
     * The method reads the passed states but never changes them; getCorrectedTimestamp stores the
     * result afterwards.
     */
    public long calcCorrectedTimestamp(final long pcTimeUs, final long devTimestampUs,
                                       final T devMsgSource, final boolean isReset, final boolean isNewSource,
                                       final GlobalState globalState, final SourceState sourceState)
            throws IllegalStateException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("calcCorrectedTimestamp(pcTimeUs=" + pcTimeUs + ", devTimestampUs=" + devTimestampUs
                      + ", devMsgSource=" + devMsgSource + ", isReset=" + isReset + ", isNewSource=" + isNewSource
                      + "globalState=" + globalState + ", sourceState=" + sourceState);
        }
        long lastPCTimeUs; // PC Time of last message.
        long lastTimestamp; // System timestamp of last message.
        long lastDevTimestampUs; // Device message offset from nominal timer overflow time of last message.
        long maxBackInTimeUs; // TODO: Allow user-specific setting.
        long maxForwardInTimeUs; // TODO: Allow user-specific setting.
        // Reset case: the timeline starts one full 32-bit span above the device value, so device
        // 1000 gives 4294968296. Because the reference is this same message, the step computed
        // below is zero.
        if (isReset) {
            lastPCTimeUs = pcTimeUs;
            lastTimestamp = 4294967296L + devTimestampUs; // Just after the start of the 1st timer overflow.
            lastDevTimestampUs = devTimestampUs;
            maxBackInTimeUs = 0L;
            maxForwardInTimeUs = 0L;
            if (LOG.isTraceEnabled()) {
                LOG.trace("isReset; lastTimestamp=" + lastTimestamp + ", lastDevTimestampUs=" + lastDevTimestampUs
                          + ", maxBackInTimeUs=" + maxBackInTimeUs + ", maxForwardInTimeUs=" + maxForwardInTimeUs);
            }
        } else if (isNewSource) {
            // New source: its device clock is compared with the last message from any source so it
            // lands near the shared timeline, and the wide limits accept a step of about 2^31 in
            // either direction as is.
            lastPCTimeUs = globalState.lastPcTimeUs;
            lastTimestamp = globalState.lastTimestampUs;
            lastDevTimestampUs = globalState.lastDevTimestampUs;
            maxBackInTimeUs = Integer.MAX_VALUE;
            maxForwardInTimeUs = (1L << 31);
            if (LOG.isTraceEnabled()) {
                LOG.trace("isNewSource; lastTimestamp=" + lastTimestamp + ", lastDevTimestampUs=" + lastDevTimestampUs
                          + ", maxBackInTimeUs=" + maxBackInTimeUs + ", maxForwardInTimeUs=" + maxForwardInTimeUs);
            }
        } else {
            // Known source: its own last values and the configured limits apply.
            lastPCTimeUs = sourceState.lastPcTimeUs;
            lastTimestamp = sourceState.lastTimestampUs;
            lastDevTimestampUs = sourceState.lastDevTimestampUs;
            maxBackInTimeUs = maxDevBackInTimeUs;
            maxForwardInTimeUs = maxDevForwardInTimeUs;
            if (LOG.isTraceEnabled()) {
                LOG.trace("isOldSource; lastTimestamp=" + lastTimestamp + ", lastDevTimestampUs=" + lastDevTimestampUs
                          + ", maxBackInTimeUs=" + maxBackInTimeUs + ", maxForwardInTimeUs=" + maxForwardInTimeUs);
            }
        }
        // The PC-time checks below only log and never change the returned timestamp; after reset
        // the difference is zero.
        final long pcTimeDiffUs = pcTimeUs - lastPCTimeUs;
        if (pcTimeDiffUs > PC_CALL_FREQ_MAX) {
            if (LOG.isErrorEnabled()) {
                LOG.error("PC Time since last call time limit (" + PC_CALL_FREQ_MAX + ") exceeded with value=" + pcTimeDiffUs);
            }
            // TODO: Allow do nothing or throw exception.
        } else if (pcTimeDiffUs < 0L) {
            if (Math.abs(pcTimeDiffUs) > maxBackInTimeUs) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Earlier PC Time since last call outside limit (" + maxBackInTimeUs + ") exceeded with value=" + pcTimeDiffUs);
                }
                // TODO: Allow do nothing or throw exception.
            } else {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Earlier PC Time since last call back-in-time with difference of =" + pcTimeDiffUs);
                }
            }
        }
        long timestampUs;
        // Device timestamp may be zero! If so just use the timestamp of last message. 
        if (devTimestampUs != 0L) {
            // Raw step of the device clock from the reference message; it is negative when the
            // clock went back or wrapped.
            long devTimeDiffUs = devTimestampUs - lastDevTimestampUs;
            if (LOG.isTraceEnabled()) {
                LOG.trace("Raw device time difference=" + devTimeDiffUs);
            }
            if (devTimeDiffUs < 0L) {
                final long absDevTimeDiffUs = Math.abs(devTimeDiffUs);
                // A backward step larger than the back limit is taken as a wrap. For example, last
                // 4294967000 and new 200 give a step of -4294966800, and adding 4294967296 gives
                // 496. A smaller backward step stays negative, so the corrected timestamp moves
                // back.
                if (absDevTimeDiffUs > maxBackInTimeUs) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Device timestamp back-in-time from " + lastDevTimestampUs + " to " + devTimestampUs
                                + "; diff=" + devTimeDiffUs);
                        // TODO: Allow do nothing or throw exception.
                    }
                    // Assume the 32-bit device timer overflowed since the last message.
                    devTimeDiffUs = 4294967296L + devTimeDiffUs;
                }
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Corrected device time difference=" + devTimeDiffUs);
                }
            }
            // An oversized forward step is reinterpreted only for a new source with a non-zero
            // reference, as the reference having already wrapped. For example, reference 100 and
            // device 4294967000 give 4294966900, and subtracting 4294967296 leaves -396. For a
            // known source the step is logged and still added.
            if (devTimeDiffUs > maxForwardInTimeUs) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Device forward in time PC Time since last call outside limit (" + maxForwardInTimeUs + ") exceeded with value="
                              + devTimeDiffUs);
                }
                // TODO: Allow do nothing or throw exception.
                if (isNewSource && (lastDevTimestampUs != 0L)) {
                    // Assume the last message was after a 32-bit device timer wrap that this source has not reached yet.
                    devTimeDiffUs = devTimeDiffUs - 4294967296L;
                }
            }
            // When the reference device value is zero and the step still exceeds the limit, the
            // step is dropped and the reference corrected timestamp is returned unchanged.
            if ((lastDevTimestampUs == 0L) && (devTimeDiffUs > maxForwardInTimeUs)) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Device forward in time PC Time caused by lastDevTimestampUs == 0");
                }
                timestampUs = lastTimestamp;
            } else {
                timestampUs = lastTimestamp + devTimeDiffUs;
            }
        } else {
            if (LOG.isTraceEnabled()) {
                LOG.trace("devTimestampUs is zero.");
            }
            // A zero device timestamp contributes no step, so the reference corrected timestamp is
            // returned as is.
            timestampUs = lastTimestamp;
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("Timestamp=" + timestampUs);
        }
        // TODO: Support simulator/log file based on desired start time hence have current system time and 
        // TODO: desired start time and getCOrrectedTimestamp returns offset from
        // TODO: desired start time (based) on PC Time diff.
        return timestampUs;

    }

    //
    // Main functionality - correct the raw timestamp provided.
    //

    @Override
    public long getCorrectedTimestamp(final long devTimestampUs, final T devMsgSource)
            throws IllegalStateException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getCorrectedTimestamp(devTimestampUs=" + devTimestampUs + ", devMsgSource=" + devMsgSource + " )");
        }
        long timestampUs = -1L;
        lock.lock();
        try {
            // Closed is checked before any state is read or changed.
            if (isClosed()) {
                final IllegalStateException e = new IllegalStateException("Timestamp overflow manager is closed!");
                if (LOG.isErrorEnabled()) {
                    LOG.error(e.getMessage(), e);
                }
                throw e;
            }
            GlobalState gs = get_GlobalState();
            // The reset flag is captured before being cleared below, so calcCorrectedTimestamp and
            // the updates that follow still treat this call as the first message.
            final boolean isReset = isReset();
            final long pcTimeUs = getCurrentPCTimeUs();
            if (isReset) {
                gs.initialPcTimeUs = pcTimeUs;
                gs.initialDevTimestampUs = devTimestampUs;
                this.isReset = false;
            } else {
                // Only after the first message: a PC time earlier than the last call's aborts with
                // IllegalStateException before any state has been changed.
                if (pcTimeUs < gs.lastPcTimeUs) {
                    final IllegalStateException e = new IllegalStateException("PC timestamp has gone back in time!");
                    if (LOG.isErrorEnabled()) {
                        LOG.error(e.getMessage(), e);
                    }
                    throw e;
                }
            }
            SourceState ss = get_DevMsgSourceState(devMsgSource);

            if (LOG.isTraceEnabled()) {
                LOG.trace("Before: globalState=" + gs + ", sourceState="
                          + ss);
            }

            boolean isNewSource = false;
            // A source missing from the map gets a fresh state, stored before the calculation,
            // whose initial PC and device values come from this message.
            if (null == ss) {
                ss = new SourceState();
                ss.initialPcTimeUs = pcTimeUs;
                ss.initialDevTimestampUs = devTimestampUs;
                isNewSource = true;
                sourceState.put(devMsgSource, ss);
            }

            // A new source's empty state is passed but not read, because the new-source branch
            // uses the global last values instead.
            timestampUs = calcCorrectedTimestamp(pcTimeUs, devTimestampUs, devMsgSource, isReset, isNewSource, gs, ss);

            // Global state is updated only after the calculation: initial on the first message
            // after reset, origin and end as a running minimum and maximum, and last* on every
            // call.
            if (isReset) {
                gs.initialTimestampUs = timestampUs;
            }
            gs.lastTimestampUs = timestampUs;
            if (isReset || (timestampUs < gs.originTimestampUs)) {
                gs.originTimestampUs = timestampUs;
            }
            if (isReset || (timestampUs > gs.endTimestampUs)) {
                gs.endTimestampUs = timestampUs;
            }
            gs.lastPcTimeUs = pcTimeUs;
            gs.lastDevTimestampUs = devTimestampUs;

            // Same update for the source, where its first message sets initial, origin and end.
            if (isNewSource) {
                ss.initialTimestampUs = timestampUs;
            }
            ss.lastTimestampUs = timestampUs;
            if (isNewSource || (timestampUs < ss.originTimestampUs)) {
                ss.originTimestampUs = timestampUs;
            }
            if (isNewSource || (timestampUs > ss.endTimestampUs)) {
                ss.endTimestampUs = timestampUs;
            }
            ss.lastPcTimeUs = pcTimeUs;
            ss.lastDevTimestampUs = devTimestampUs;

            if (LOG.isTraceEnabled()) {
                LOG.trace("After: globalState=" + gs + ", sourceState="
                          + ss);
            }

        } finally {
            lock.unlock();
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("getCorrectedTimestamp(..) - return=" + timestampUs);
        }
        return timestampUs;
    }

    //
    // Main functionality - remove a device message source as untracked.
    //

    @Override
    public boolean removeDevMsgSource(final T devMsgSource) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removeDevMsgSource( devMsgSource=" + devMsgSource + " )");
        }
        lock.lock();
        try {
            if (isClosed()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Timestamp overflow manager is closed!");
                }
                // Not sure if this is an error!
            } else if (isReset()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Timestamp overflow manager is reset so device message source state exists to remove!");
                }
                // While reset the map is empty, so removal returns false straight away.
                return false;
            }
            // True only when a state existed for the source; after close the map has been cleared
            // and no entries are added, so this returns false.
            final boolean removed = null != sourceState.remove(devMsgSource);
            if (!removed) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Device message source does not exist!");
                }
                // Not sure if this is an error!
            }
            return removed;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        // Lists the limits, flags, global state and each source entry as key=value, separated by
        // commas.
        final StringBuilder sb = new StringBuilder();
        sb.append("AbstractTimestampUs32Overflow64{").append("maxDevForwardInTimeUs=").append(maxDevForwardInTimeUs)
          .append(", maxDevBackInTimeUs=").append(maxDevBackInTimeUs).append(", isReset=").append(isReset).append(", isClosed=").append(isClosed);
        sb.append(", globalState=" + globalState);
        sb.append(", sourceState={");
        boolean postFirst = false;
        for (final java.util.Map.Entry<?, ?> i : sourceState.entrySet()) {
            if (postFirst) {
                sb.append(",");
            } else {
                postFirst = true;
            }
            sb.append(i);
        }
        sb.append("}");
        sb.append('}');
        return sb.toString();
    }
}
