/*
 * Wraps one J2534 device channel as a background thread that keeps reading batches of received
 * messages and hands each one to every logical channel held by a LogicalChannelManager. The reader
 * loop, direct writes, ioControl and filter apply/release all take one static fair lock, so those
 * device calls never overlap across any instance of this class. The receive buffer can be replaced
 * while the thread runs: after an ERR_NOT_SUPPORTED read, or through the override/restore pair.
 * The swap takes effect on the next read pass. When the manager reports that all logical channels
 * are closed, the callback removes this channel from its owner, drops its timestamp source,
 * interrupts the thread and disconnects the device channel. Read errors are sorted by code into
 * stopping the channel, stopping only the loop, shrinking the buffer, or passing the error to
 * every logical channel.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.legacy;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.props.SystemPropertyHelper;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.MessageType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerFactoryImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.ChannelOperation;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManager;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManagerListener;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.diag.Histogram;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodic;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodicOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.LoggingMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueOverflowException;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicalChannelImpl extends Thread implements PhysicalChannelInternal {

    public static final String THREAD_NAME = "COMMS Legacy PhysicalChannel Processor";

    private static final Logger LOG = LoggerFactory.getLogger(PhysicalChannelImpl.class);
    /**
     * Logger named after the Channel API class, used only to render raw PassThruMsg traffic at
     * debug level, both for received messages in processMessage and for sent ones in write.
     */
    private static final Logger COMMS = LoggerFactory.getLogger(Channel.class);
    private static final DebugLogger DBG = CommsDebugLoggerFactory.getLogger(
            "conn", PhysicalChannelImpl.class.getSimpleName());

    private static final MultiplexerFactoryImpl.MuxType muxType = MultiplexerFactoryImpl.MuxType.LEGACY;

    private Channel j2534Channel;
    /**
     * Static and fair: one lock is shared by every instance, so device reads, writes, ioControl
     * and filter changes are serialised across all physical channels. Fairness hands the lock over
     * in arrival order, so a writer gets its turn even though the reader loop locks again straight
     * after each pass.
     */
    private static ReentrantLock j2534lock = new ReentrantLock(true);
    /**
     * Capacity used for both buffers when the CAN_MIXED_FORMAT compliance state is UNSUPPORTED,
     * and for the receive buffer after a read fails with ERR_NOT_SUPPORTED.
     */
    private static final int FALLBACK_BUFFER_SIZE = 20;
    /**
     * Volatile because other threads can replace it through overrideBufferSizeAndTimeout and
     * restoreBufferSizeAndTimeout, and the reader replaces it on ERR_NOT_SUPPORTED.
     * processMessages reads it once into a local, so each pass works on a single buffer.
     */
    private volatile Buffer<PassThruMsg> buffer;
    /**
     * Reused by write for exactly one message per call; it is only touched while the static lock
     * is held.
     */
    private Buffer<PassThruMsg> writeBuffer;
    private PhysicalChannelOwner parent;
    private boolean isLoopbackEnabled;
    /**
     * True only between the start of run and its finally block; isRunning reports it.
     */
    private boolean isAlive = false;
    /**
     * Counts of messages per device read, sampled only while debug logging is on and printed when
     * the thread ends.
     */
    private Histogram physicalDiagnostics = new Histogram();
    private final FlagSet<TxFlags> flags;
    /**
     * Requested capacity, kept so restoreBufferSizeAndTimeout can rebuild the receive buffer at
     * this size.
     */
    private final int bufferSize;
    private final LogicalChannelManager channelManager;
    private final CommsTimestampSource timestampSource =
        CommsTimestampSource.J2534TimestampSource.getJ2534TimestampSource(this);
    private final MuxBackgroundTaskManager backgroundTaskManager;
    /**
     * Stays 0 until setNodeLength is called; createMessage passes it to the 29-bit address check.
     */
    private int nodeAddressLength;
    /**
     * Timeout passed to every readMsgs call, read from the system property j2534.mux.read.timeout
     * (default 0), parsed as a long and narrowed to int.
     */
    private int readTimeOut = SystemPropertyHelper.fromSystemProperty( "j2534.mux.read.timeout"
            , 0L
            , SystemPropertyHelper.LONG_PARSER).intValue();

    private static final String RUN_FUNC_NAME = "run";

    /**
     * Construct a physical channel wrapper.
     * 
     * @param c
     * @param flags
     * @param bufferSize
     * @param parent
     * @param isLoopbackEnabled - whether loopback is enabled
     * @param backgroundTaskManager
     */
    public PhysicalChannelImpl(Channel c, FlagSet<TxFlags> flags, int bufferSize,
            PhysicalChannelOwner parent, boolean isLoopbackEnabled,
            MuxBackgroundTaskManager backgroundTaskManager) {
        super( THREAD_NAME );
        this.j2534Channel = c;
        this.bufferSize = bufferSize;
        QueueMonitor loggingMonitor = new LoggingMonitor( LOG );
        // The manager's queues are sized from the requested bufferSize even when the device
        // buffers fall back to the smaller size.
        channelManager = new LogicalChannelManager( bufferSize, loggingMonitor, muxType );
        // Registering the callback is what ties the lifetime of this physical channel to its
        // logical channels.
        channelManager.addListener( new LogicalChannelManagerCallback() );
        this.flags = flags;
        // set the parent/owner
        this.parent = parent;
        this.backgroundTaskManager = backgroundTaskManager;

        ObjectFactory factory = c.getObjectFactory();
        PassThruMsg template = factory.createPassThruMsg();

        // Picks device buffer sizes by compliance; for example, with bufferSize 200 and mixed
        // format unsupported, both RX and TX get capacity 20, otherwise both get 200.
        if ( J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState() == J2534Compliance.ComplianceState.UNSUPPORTED ) {
            LOG.warn( "Limited J2534-2 support using fallback buffer size" );
            buffer = factory.createMessageBuffer( template, FALLBACK_BUFFER_SIZE );
            writeBuffer = factory.createMessageBuffer( template, FALLBACK_BUFFER_SIZE );
        } else {
            buffer = factory.createMessageBuffer( template, bufferSize );
            writeBuffer = factory.createMessageBuffer( template, bufferSize );
        }
        this.isLoopbackEnabled = isLoopbackEnabled;
        LOG.trace( "buffer sizes RX=" + buffer.capacity() + ", TX=" + writeBuffer.capacity() );
    }

    /**
     * Reacts only when the last logical channel goes away; creation and single closes need no
     * action here.
     */
    private class LogicalChannelManagerCallback implements LogicalChannelManagerListener {

        @Override
        public void newChannelCreated( LogicalChannelManager source, LogicalChannel channel ) {
            // NOP
        }

        @Override
        public void channelClosed( LogicalChannelManager source, LogicalChannel channel ) {
            // NOP
        }

        @Override
        public void allChannelsClosed( LogicalChannelManager source ) {
            // The order matters: leave the owner first so no new logical channel is attached here,
            // then stop this channel's timestamp feed, then interrupt before disconnecting so the
            // loop's next interrupt check ends it rather than starting another read.
            try {
                parent.remove( PhysicalChannelImpl.this );
                getParent().getTimestampOverflowManager().removeDevMsgSource( timestampSource );
                // stop the reader thread first, so it makes no read on the disconnected channel
                PhysicalChannelImpl.this.interrupt();
                j2534Channel.disconnect();
            } catch (J2534Exception e) {
                LOG.error( "Unable to disconnect J2534 VCI channel", e );
            } finally {
                // kill the thread
                PhysicalChannelImpl.this.interrupt();
            }
        }
    }

    /**
     * Read as much as possible from the C2Bus.
     *
     */
    private int processMessages() throws J2534Exception, QueueOverflowException {
        // Returns the number of messages the device read, or 0 when the read threw. Reads are
        // taken under the static lock, while delivery to logical channels happens after the lock
        // is released, so writers are not held up by delivery.
        long before = System.currentTimeMillis();
        int read = 0;
        int written = 0;
        final Buffer<PassThruMsg> readBuffer = buffer;
        // Clearing before the read lets the device fill the buffer from its start.
        readBuffer.clear();
        try {
            j2534lock.lock();
            // read as much as possible(up to timeout) and split out the matching messages. we are better off
            // managing using an event trigger. However, the requirement here is to always be reading to prevent
            // buffer overflow (when this is suspended)
            read = j2534Channel.readMsgs( readBuffer, readTimeOut );
        } catch (J2534Exception e) {
            // Every read error goes to the background task manager first, whatever branch handles
            // it next.
            backgroundTaskManager.muxJ2534Error( e );

            // escalate VCI issues
            if ( e.getEquivalentErrorCode() == ErrorCode.ERR_DEVICE_NOT_CONNECTED ||
                 e.getEquivalentErrorCode() == ErrorCode.ERR_FAILED ||
                 e.getEquivalentErrorCode() == ErrorCode.ERR_INVALID_DEVICE_ID ) {
                terminate();
                this.interrupt();
            } else if ( e.getEquivalentErrorCode() == ErrorCode.ERR_INVALID_CHANNEL_ID ) {
                this.interrupt();
            } else if ( e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_SUPPORTED ) {
                // on a read: compliance check and the vci device doesn't support mixed format for this protocol,
                LOG.warn( "J2534 Error ERR_NOT_SUPPORTED current buffer size {} siwtching to fallback buffer size of {}",
                        buffer.capacity(), FALLBACK_BUFFER_SIZE );
                // Only the next pass uses the smaller buffer; this pass still drains the local
                // readBuffer taken above.
                ObjectFactory factory = j2534Channel.getObjectFactory();
                PassThruMsg template = factory.createPassThruMsg();
                buffer = factory.createMessageBuffer( template, FALLBACK_BUFFER_SIZE );
            } else {
                // escalate errors to experts
                // Any other error is handed to each logical channel, so the clients see the
                // failure instead of it being swallowed here.
                channelManager.forEachChannel( new ChannelOperation() {
                    @Override
                    public int with( LogicalChannelImpl channel ) throws Throwable {
                        channel.addException( e );
                        return 1;
                    }
                } );
            }
        } finally {
            j2534lock.unlock();
        }

        // Flipping limits iteration to what the read placed in the buffer.
        readBuffer.flip();
        long elapsedTime = System.currentTimeMillis() - before;
        if ( LOG.isDebugEnabled() ) {
            physicalDiagnostics.addSample( read );
        }

        if ( LOG.isTraceEnabled() ) {
            LOG.trace( "Mux read " + read + "/" + buffer.capacity() + "; time now " + elapsedTime + " ms" );
        }

        // Messages are delivered one at a time so an overflow on one is logged and skipped, and
        // the rest of the batch still reaches the channels.
        while ( readBuffer.hasRemaining() ) {
            PassThruMsg msg = readBuffer.get();
            try {
                processMessage( before, msg );
            } catch (QueueOverflowException e) {
                // consume this exception as we have isolated the problem
                LOG.error( "Overflow while processing message, skipped = " + msg, e );
            }
        }
        elapsedTime = System.currentTimeMillis() - before;
        if ( LOG.isTraceEnabled() ) {
            LOG.trace( "Processing complete; now " + elapsedTime + " ms" );
        }
        return read;
    }

    /**
     * Sets a new read timeout and a new receive buffer of the given size; the transmit buffer is
     * left as it is, and the next read pass picks up both changes.
     */
    public void overrideBufferSizeAndTimeout( int bufferSize, int timeOut ) {
        readTimeOut = timeOut;
        ObjectFactory factory = j2534Channel.getObjectFactory();
        PassThruMsg template = factory.createPassThruMsg();
        buffer = factory.createMessageBuffer( template, bufferSize );
    }

    /**
     * Undoes overrideBufferSizeAndTimeout: rebuilds the receive buffer with the constructor's
     * compliance rule and reads the timeout property again.
     */
    public void restoreBufferSizeAndTimeout() {
        ObjectFactory factory = j2534Channel.getObjectFactory();
        PassThruMsg template = factory.createPassThruMsg();
        if ( J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState() == J2534Compliance.ComplianceState.UNSUPPORTED ) {
            buffer = factory.createMessageBuffer( template, FALLBACK_BUFFER_SIZE );
        } else {
            buffer = factory.createMessageBuffer( template, bufferSize );
        }

        readTimeOut = SystemPropertyHelper.fromSystemProperty( "j2534.mux.read.timeout"
                , 0L
                , SystemPropertyHelper.LONG_PARSER).intValue();
    }

    /**
     * Process an individual message that has been read from the C2Bus.
     *
     * @param before marker for start time
     * @param raw
     * @throws QueueOverflowException
     */
    private void processMessage( long before, PassThruMsg raw ) throws QueueOverflowException {

        if ( COMMS.isDebugEnabled() ) {
            COMMS.debug( "PassThruMsg: " + raw.doRender() );
        }
        int acceptedCount = 0;
        // Offers the raw message to every logical channel along with the owner's timestamp
        // overflow manager; the accepted count is used only for trace output.
        int accepted = channelManager.deliverToAllChannels( raw, getParent().getTimestampOverflowManager() );

        long elapsedTime = System.currentTimeMillis() - before;
        if ( LOG.isTraceEnabled() ) {
            LOG.trace( "Mux delivered " + raw + " to " + accepted + "/" + channelManager.size()
                    + " channels in " + elapsedTime + " ms" );
        }
    }

    @Override
    public void write( PassThruMsg msg, long timeoutMillis ) throws VciDeviceException {
        long before = System.currentTimeMillis();
        long took = 0;

        // The caller's priority is raised to maximum only while the lock is held and is restored
        // in finally, even when writeMsgs throws.
        int origPri = Thread.currentThread().getPriority();
        try {
            j2534lock.lock();
            Thread.currentThread().setPriority( Thread.MAX_PRIORITY );
            // clear, put, flip leaves exactly one message between position and limit for
            // writeMsgs.
            writeBuffer.clear();
            writeBuffer.put( msg );
            writeBuffer.flip();
            try {
                int written = j2534Channel.writeMsgs( writeBuffer, timeoutMillis );
                if ( LOG.isTraceEnabled() ) {
                    LOG.trace( "Wrote " + written + " msgs directly." );
                }

                if ( COMMS.isDebugEnabled() ) {
                    COMMS.debug( "PassThruMsg: " + msg.doRender( MessageType.TxMessage ) );
                }
            } catch (J2534Exception e) {
                // The error is reported to the background task manager and then rethrown to the
                // caller.
                backgroundTaskManager.muxJ2534Error( e );
                throw e;
            }
        } finally {
            Thread.currentThread().setPriority( origPri );
            j2534lock.unlock();
        }
        // The measured time includes any wait for the lock.
        took = System.currentTimeMillis() - before;
        if ( LOG.isTraceEnabled() ) {
            LOG.trace( "Lock released; now " + took + " ms" );
        }

    }

    @Override
    public MuxPeriodic startPeriodicMsg( PassThruMsg msg, long periodMilliseconds, MuxPeriodicOwner owner )
            throws J2534Exception {
        // create a periodic message
        PeriodicMessage periodicMessage = getVciChannel().startPeriodicMsg( msg, periodMilliseconds );
        return new MuxPeriodic( periodicMessage, owner );
    }

    // start of ensemble constructs @todo we should encapsulate all of this
    // and then just delegate here
    @Override
    public List<MessageFilter> getCurrentMessageFilters() {
        // Filter queries and creation pass straight to the device channel without taking the
        // static lock.
        return j2534Channel.getCurrentMessageFilters();
    }

    @Override
    public MessageFilter startFilter(
            FilterType filterType,
            PassThruMsg mask,
            PassThruMsg pattern,
            PassThruMsg flowControl)
        throws J2534Exception {
        return j2534Channel.startFilter( filterType, mask, pattern, flowControl );
    }

    @Override
    public MessageFilter unappliedFilter(
            PassThruMsg maskMsg,
            PassThruMsg patternMsg,
            PassThruMsg flowControlMsg,
            FilterType flowControlFilter) {
        return j2534Channel.unappliedFilter( maskMsg, patternMsg, flowControlMsg, flowControlFilter );
    }

    // end of stufff

    public LogicalChannel getLogicalChannel( Endpoint ep ) throws VciDeviceException, DiagnosticServerException {
        // The manager receives this physical channel so the logical channel it returns is bound to
        // this device channel.
        return channelManager.getLogicalChannel( this, ep );
    }

    public LogicalChannel getLogicalChannel( List<Long> uudtAddresses )
            throws VciDeviceException, DiagnosticServerException {
        return channelManager.getLogicalChannel( this, uudtAddresses );
    }

    @Override
    public void terminate() {
        // Closes every logical channel through the manager; processMessages also calls this on
        // device-level read errors.
        channelManager.closeAllChannels();
    }

    @Override
    public PassThruMsg createMessage( ByteBuffer data ) {
        // Builds a fresh message on the device channel's protocol and starts from a copy of the
        // configured transmit flags, so the shared flag set is not changed.
        FlagSet<TxFlags> txFlags = new FlagSet<TxFlags>();
        PassThruMsg template = j2534Channel.getObjectFactory().createPassThruMsg();
        template.setProtocol( j2534Channel.getProtocol() );
        // data.array() returns the whole backing array from index 0 and throws for buffers that
        // have none; the payload copied below is only position to limit.
        ByteCollection maskData = data != null ? ByteCollection.createCopy( data.array() ) : null;
        if ( flags != null ) {
            txFlags.addAll( flags );
        }
        // we are not casting to a message type/class so we need to determine
        // the flag type to set @todo if this goes away we can just do what we
        // normally do below and use the flags
        if ( maskData != null && maskData.getSize() != 0 && channelManager.is29BitNode( maskData, nodeAddressLength ) ) {
            txFlags.add( TxFlags.CAN_29BIT_ID );
        }
        template.setTxFlags( txFlags );
        // A null buffer gives a message with flags and protocol but no payload; for 4 remaining
        // bytes, the data size is 4 and the extra data index is 4.
        if ( data != null ) {
            int size = data.remaining();
            template.setDataSize( size );
            template.getDataBuffer().put( data );
            template.setExtraDataIndex( size );
        }
        return template;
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

    @Override
    public boolean isRunning() {
        return isAlive;
    }

    @Override
    public void run() {

        if ( DBG.isEnabled() ) {
            DBG.logFnEntry( RUN_FUNC_NAME );
        }

        // Shutdown hook that, while the debug logger is enabled, lists every live thread at JVM
        // exit; it is removed in finally once the loop ends.
        Thread shutdownThread = new Thread() {
            @Override
            public void run() {
                if ( DBG.isEnabled() ) {
                    Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                    Thread[] threadArray = threadSet.toArray( new Thread[threadSet.size()] );
                    DBG.logFn( RUN_FUNC_NAME, "Dumping running threads" );
                    for ( Thread i : threadArray ) {
                        DBG.logFn( RUN_FUNC_NAME, "Threads still running at JVM death: " + i.toString() );
                    }
                }
            }
        };
        Runtime.getRuntime().addShutdownHook( shutdownThread );

        boolean vciDeviceException = false;
        isAlive = true;
        try {
            LOG.info( "started" );
            // interrupted() clears the flag, so the isInterrupted check below catches only
            // interrupts that arrive after this test. Its InterruptedException leaves the flag
            // set, so the loop ends on the next test.
            while ( !interrupted() ) {

                boolean readMsg = false;
                try {

                    if ( isInterrupted() ) {
                        InterruptedException e = new InterruptedException();
                        if ( DBG.isEnabled() ) {
                            DBG.logFnThrow( RUN_FUNC_NAME, e );
                        }
                        throw e;
                    }
                    int msgs = processMessages();
                    readMsg |= msgs > 0;
                    if ( LOG.isTraceEnabled() ) {
                        LOG.trace( "processing done. read=" + readMsg + "[" + msgs + "], interrupted="
                            + isInterrupted() );
                    }
                    // catch non-static .currentThread().interrupt() thread may still be active
                } catch (InterruptedException e) {
                    if ( DBG.isEnabled() ) {
                        DBG.logFnCatch( RUN_FUNC_NAME, "Discarded", e );
                    }
                    LOG.info( "interrupted" );
                } catch (VciDeviceException e) {
                    if ( !vciDeviceException ) {
                        if ( DBG.isEnabled() ) {
                            DBG.logFnCatch( RUN_FUNC_NAME, "Discarded (only first logged)", e );
                        }
                        vciDeviceException = true;
                    }
                    LOG.error( "VciDeviceException: ", e );
                }
            }
        } catch (Exception e) {
            if ( DBG.isEnabled() ) {
                DBG.logFnCatch( RUN_FUNC_NAME, "Unexpected and discarded", e );
            }
            LOG.error( "Uncaught exception in PhysicalChannel", e );
        } finally {
            isAlive = false;
            Runtime.getRuntime().removeShutdownHook( shutdownThread );
        }

        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "J2534 Buffer diagnostic statistics: " + physicalDiagnostics );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( "Thread complete" );
        }
        if ( DBG.isEnabled() ) {
            DBG.logFnExit( RUN_FUNC_NAME );
        }
    }

    @Override
    public Object ioControl( InputOutputControl ioCtl, Object in ) throws J2534Exception {
        // Held around ioControl so the control call cannot interleave with a read or write on the
        // device.
        try {
            j2534lock.lock();
            return j2534Channel.ioControl( ioCtl, in );
        } finally {
            j2534lock.unlock();
        }
    }

    @Override
    public LogicalChannelManager getLogicalChannelManager() {
        return channelManager;
    }

    public void applyFilters( LogicalChannel channel ) throws DiagnosticServerException {
        try {
            // The logical channel's filter changes run under the static lock, so they don't
            // overlap a read pass.
            j2534lock.lock();
            channel.applyJ2534Filters();
        } finally {
            j2534lock.unlock();
        }
    }

    public void releaseFilters( LogicalChannel channel ) throws DiagnosticServerException {
        try {
            // Same locking as applyFilters, for removing the logical channel's filters.
            j2534lock.lock();
            channel.releaseJ2534Filters();
        } finally {
            j2534lock.unlock();
        }
    }

    /**
     * Set by client when the stack using us knows its address length.
     *
     * @param length
     */
    @Override
    public void setNodeLength( int length ) {
        // Consulted by createMessage when deciding whether to set CAN_29BIT_ID.
        this.nodeAddressLength = length;

    }

    public boolean isLoopbackEnabled() {
        return isLoopbackEnabled;
    }

    public PhysicalChannelOwner getParent() {
        return parent;
    }

    @Override
    public CommsTimestampSource getTimestampSource() {
        // The timestamp source that allChannelsClosed unregisters from the owner's overflow
        // manager.
        return timestampSource;
    }
}
