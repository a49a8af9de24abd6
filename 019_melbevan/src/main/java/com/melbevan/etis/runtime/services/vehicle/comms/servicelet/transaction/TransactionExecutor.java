/*
 * Runs one diagnostic request/response exchange with an ECU over a VCI logical channel. execute
 * serialises the ODX request through createRequest and, under the channel's transaction lock,
 * installs receive filters (pass filters, or a request/loopback filter). It then transmits through
 * a Transmitter and hands off to readResponses. readResponses drains the channel's receive queue
 * until the timing manager has no outstanding alarms, with handleResponse, parseResponse and the
 * positive/negative handlers matching each message against the ODX responses. The timing manager
 * chosen in the constructor is shared by every step: each received message and timeout advances
 * its clocks, and completed, busy or start-of-message events change which alarms remain.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.logger.TimingEventLoggerImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventLogger;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventsAware;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.InteractionImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.Case;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs64;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.MessageQueue;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Purpose:</b> Executor responsible for performing a transaction.
 * This includes writing the request, reading all of the ECU's responses, updating
 * the transaction result (<code>TransactionResult</code>) instance, and
 * also tracking/updating execution timings based on the response interactions.
 * <p>
 * <b>Responsibilities:</b>
 * <ul>
 *      <li>Transmits an interaction to the ECU for a given service</li>
 *      <li>Receives response from the ECU</li>
 *      <li>Calculates/monitors execution timing</li>
 * </ul>
 * <b>Collaborators:</b>
 * <ul>
 *      <li><code>TransactionContext</code></li>
 *      <li><code>TransactionExecutorTimeMgr</code></li>
 *      <li><code>TransactionResult</code></li>
 *      <li><code>Transmitter</code></li>
 * </ul>
 *
 */
public class TransactionExecutor {

    /** This class's logger */
    private static final Logger LOG = LoggerFactory.getLogger(TransactionExecutor.class);
    /**
     * Separate logger whose trace level dumps every message taken from the receive queue.
     */
    private static final Logger COMMS = LoggerFactory.getLogger(TransactionExecutor.class.getName() + ".COMMS");

    /**
     * Timing logger handed to TimingEventsAware results, so the result and this executor report
     * timing under one logger name.
     */
    private final TimingEventLogger TIME = new TimingEventLoggerImpl(TransactionExecutor.class.getName()+ ".TIME");

    /**
     * Chosen once per executor from the physical protocol and used by every read, alarm and
     * validity check in this class.
     */
    private final TransactionExecutorTimeMgr transExecTimeMgr;

    /** The transaction context. */
    private TransactionContext context;

    /**
     * First 15 characters of the request's string form, set in execute and compared in
     * readResponses to pick out one request prefix.
     */
    private String requestByteString;
    /**
     * Loopback bytes of the request, built in addOdxRequestFilter; the cancel path uses it to
     * remove the loopback logical filter.
     */
    ByteCollection loopback = null;
    /**
     * Selects how notifications are recognised and handled: true for non-Ethernet protocols, false
     * for Ethernet.
     */
    boolean isJ2534;

    /**
     * Instantiates a {@code TransactionExecutor} for the specified
     * transaction context.
     *
     * @param context the transaction context.
     */
    public TransactionExecutor(TransactionContext context) {
        // The context is fixed for the executor's lifetime; every method reads the service,
        // channel and ODX transaction from it.
        assert context != null;
        this.context = context;
        final ServiceFactory serviceFactory = context.getActiveService().getServiceFactory();
        // An Ethernet network interface gets the DoIP timing manager; every other protocol gets
        // the base manager and J2534 notification handling.
        if (serviceFactory.getNetworkInterface().getProtocol() == PhysicalProtocol.ETHERNET) {
            transExecTimeMgr = new DoipTransactionExecutorTimeMgr(this);
            isJ2534 = false;
        } else {
            transExecTimeMgr = new TransactionExecutorTimeMgr(this);
            isJ2534 = true;
        }
    }

    /**
     * Sends a request for the receiver's active diagnostic service to the ECU and handles the responses.
     *
     * @param <R> the concrete sub-class of <code>Response</code> that the <code>TransactionResult</code> uses.
     * @param result the result for this transaction.
     * @return the transaction result.
     * @throws VciDeviceException if a VCI device or communication error occurs.
     * @throws DiagnosticServerException if any error occurs.
     */
    public <R extends Response> TransactionResult<R> execute(TransactionResult<R> result) throws VciDeviceException,
            DiagnosticServerException {
        // Sequence is: cancellation check, build request, take lock, set filters, second
        // cancellation check, clear, transmit, read; the finally block always releases filters
        // (when required) and the lock and marks COMPLETE.
        assert result != null;
        if (LOG.isTraceEnabled()) {
            LOG.trace("TransactionExecutor execute; context=" + context + ", result=" + result
                    + ", current thread=" + Thread.currentThread());
        }

        // The service's suppress-positive-response setting is copied onto the result before any
        // message is read.
        boolean suppressPositiveResponses = context.getActiveService().isPositiveResponseMessageSuppressed();
        result.setPositiveResponseMessageSuppressed(suppressPositiveResponses);

        if (result instanceof TimingEventsAware) {
            ((TimingEventsAware) result).setTimingEventLogger(TIME);
        }
        if (LOG.isTraceEnabled()) {
            context.traceTo(LOG);
        }
        // Publishes this context as the current one for code run from this thread; it is not reset
        // afterwards.
        TransactionContext.setCurrent(context);
        final LogicalChannel channel = context.getVciChannel();
        try {
            // A cancellation seen here returns before the request is built or the lock is taken;
            // the finally block still runs.
            if (isCancelled(result)) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("TransactionExecutor execute cancelled; context=" + context
                            + ", result=" + result + ", current thread=" + Thread.currentThread());
                }
                return cleanUpBeforeCancelOut(result, channel);
            }
            // createRequest also stores the bytes under "request" in the input parameters, which
            // addOdxRequestFilter reads later, so this call must come first.
            final ByteCollection requestBytes = createRequest();

            // Only this prefix is kept; readResponses compares it with one fixed string to allow
            // an early stop.
            requestByteString = requestBytes.toString().substring(0, 15);

            final Transmitter transmitter =
                    new Transmitter(requestBytes, channel, context, result, transExecTimeMgr);
            result.setCurrentState(TransactionState.ACTIVE);
            // Held until the finally block, so a second transaction on the same channel waits
            // while this one transmits and reads.
            channel.getTransactionLock().acquireTransactionLock();
            // If CAN mixed format is not supported then filters are set up
            if (J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState() == J2534Compliance.ComplianceState.UNSUPPORTED) {
                // The applied flag lets the cancel path know it must release these filters.
                channel.getMultiplexer().applyFilters(channel);
                context.setJ2534FilterApplie(true);
                LOG.trace("Filter fall back comms for : " + J2534Compliance.Parameter.CAN_MIXED_FORMAT + ": "
                        + J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState());
            }
            if (LOG.isTraceEnabled()) {
                LOG.trace("Network layer services: "
                        + channel.getMultiplexer().getVciProtocol().hasNetworkLayerServices());
            }
            // Only one of this branch and the next ever runs: without network layer services,
            // createPassFilters adds response filters and the request filter; with them, only the
            // request filter is added.
            if (!channel.getMultiplexer().getVciProtocol().hasNetworkLayerServices()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("building pass filters");
                }
                createPassFilters(context);
            }

            if (channel.getMultiplexer().getVciProtocol().hasNetworkLayerServices()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("building Request and loopback filters");
                }
                addOdxRequestFilter(context);
            }

            // Second cancellation check, after filters are in place; cleanUpBeforeCancelOut
            // removes the filters recorded on the context.
            if (isCancelled(result)) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("TransactionExecutor execute cancelled; context=" + context
                            + ", result=" + result + ", current thread=" + Thread.currentThread());
                }
                return cleanUpBeforeCancelOut(result, channel);
            }
            // Clearing happens after filter setup and just before transmission, and the receive
            // queue is read immediately after transmitting.
            channel.clear();
            transmitter.transmit();
            result.setCurrentState(TransactionState.LISTENING);
            // Blocks until the timing manager has no alarms left, or a retry or error exception
            // propagates through the finally block.
            readResponses(result);
        } finally {

            /* If VCI channel does not support J2534-2 then filters will be released   */
            if (J2534Compliance.Parameter.J2534_2.getState() == J2534Compliance.ComplianceState.UNSUPPORTED) {
                // Filters are released here whenever J2534-2 is unsupported, independent of
                // whether this call applied them.
                channel.getMultiplexer().releaseFilters(channel);
            }
            try {
                // The finally block also runs after the cancel returns, which already tried a
                // release, so the lock may not be held here; that monitor exception is logged and
                // dropped.
                context.getVciChannel().getTransactionLock().releaseTransactionLock();
            } catch (IllegalMonitorStateException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("DISCARDING EXCEPTION: thread did not hold lock anyway", e);
                }
            }
            // COMPLETE is set on every exit, including when an exception is propagating.
            result.setCurrentState(TransactionState.COMPLETE);
        }
        return result;
    }

    /**
     * Undoes only what the context flags say was set up, clearing each flag after use, then
     * releases the lock and marks the result COMPLETE.
     */
    private <R extends Response> TransactionResult<R> cleanUpBeforeCancelOut(TransactionResult<R> result,
            LogicalChannel channel) throws DiagnosticServerException, VciDeviceException 
    {
        if (context.getJ2534FilterApplie()) {
            channel.getMultiplexer().releaseFilters(channel);
            context.setJ2534FilterApplie(false);
        }
        if (context.getLoopbackLogicalFilterAdded()) {
            // The loopback filter can only be removed when loopback bytes were built in this
            // executor; the flag is cleared either way.
            if (null != loopback) {
                context.getVciChannel().removeLoopBackLogicalFilter(loopback);
            }
            context.setLoopbackLogicalFilterAdded(false);
        }
        try {
            // On the first cancellation check the lock has not been acquired yet, so a monitor
            // exception here is expected and ignored.
            context.getVciChannel().getTransactionLock().releaseTransactionLock();
        } catch (IllegalMonitorStateException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("DISCARDING EXCEPTION: thread did not hold transaction monitor anyway", ex);
            }
        }
        result.setCurrentState(TransactionState.COMPLETE);

        return result;
    }

    /**
     * Has an external event been received to cancel the transaction?
     *
     * @param result test this result for cancellation request
     * @return true if the transaction was cancelled, else false
     */
    private boolean isCancelled(TransactionResult<?> result) {
        // Only asynchronous results can be cancelled; any other result type always reports false.
        boolean cancelled = false;
        if (result instanceof AsyncTransactionResult) {
            AsyncTransactionResult asyncResult = (AsyncTransactionResult) result;
            if (asyncResult.isCancelled()) {
                cancelled = true;
            }
        }
        return cancelled;
    }

    /**
     * Adds a pass filter for each positive and negative response defined in the ODX file.
     *
     * @param context the transaction context.
     * @throws VciDeviceException if an error occurs adding a filter.
     */
    private void createPassFilters(TransactionContext context) throws VciDeviceException, DiagnosticServerException {
        assert context != null;
        // Positive responses are skipped when the request's "sprmib" value equals the single byte
        // 0x01; negative response filters are always added.
        OdxTransaction odxTransaction = context.getTransaction();
        // Check to see if positive response suppressed
        boolean suppressPositiveResponses = false;
        // A missing "sprmib" entry leaves suppression false, so positive filters are added.
        ByteCollection sprimb = (ByteCollection) context.getRequestData().get("sprmib");
        if (sprimb != null) {
            suppressPositiveResponses = sprimb.equals(ByteCollection.createWrap(new byte[] { 0x01 }));
        }
        // Repeats the caller's check, so calling this with network layer services present adds
        // nothing.
        if (!context.getVciChannel().getMultiplexer().getVciProtocol().hasNetworkLayerServices()) {
            // Add filters for positive and negative response messages
            if (!suppressPositiveResponses) {
                for (OdxResponse response : odxTransaction.getPositiveResponses()) {
                    addOdxResponseFilter(response);
                }
            }
            for (OdxResponse response : odxTransaction.getNegativeResponses()) {
                addOdxResponseFilter(response);
            }
            // The request filter goes in after the response filters.
            addOdxRequestFilter(context);
        }
    }

    private void addOdxRequestFilter(TransactionContext context) throws VciDeviceException,
            DiagnosticServerException {
        // Build the loopback bytes for the outgoing request and add a loopback
        // logical filter if one is needed
        loopback = new ByteCollection();
        // Writes the ODX request into fresh bytes that become the loopback pattern, separate from
        // the request bytes built by createRequest.
        final OdxRequest odxRequest = context.getTransaction().getRequest();
        odxRequest.write(loopback);
        context.getActiveService().getServiceFactory().getTargetAddress().longValue();
        // These bytes exist only after createRequest has run; calling this method earlier would
        // fail here.
        final ByteCollection requestBytes = ((ByteCollection) context.getInputParameters().get("request"));

        // Requests longer than 11 bytes are logged as multi-frame; e.g., a 12-byte request under
        // FUNCTIONAL addressing throws, while 11 bytes passes as single frame.
        if (11 < requestBytes.getSize()) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Outbound message is multiframe");
                LOG.trace("Outbound message size: " + requestBytes.getSize());
            }
            if (context.getActiveService().getServiceFactory().getAddressingScheme() == AddressingScheme.FUNCTIONAL) {
                LOG.error("Multi-frame messages not allowed with functional addressing");
                throw new DiagnosticServerException("Multi-frame messages not allowed with functional addressing");
            }
        } else if (LOG.isTraceEnabled()) {
            LOG.trace("Outbound message is single frame");
            LOG.trace("Outbound message size: " + requestBytes.getSize());
        }
        final boolean hasNetworkLayerServices = context.getVciChannel().getMultiplexer()
                .getVciProtocol().hasNetworkLayerServices();

        final AddressingScheme addressingScheme = context.getActiveService().getServiceFactory().getAddressingScheme();
        // A loopback filter is added for FUNCTIONAL addressing, and for PHYSICAL addressing
        // without network layer services; any other scheme, or PHYSICAL with those services, gets
        // none.
        if ((addressingScheme != AddressingScheme.FUNCTIONAL)
                && ((addressingScheme != AddressingScheme.PHYSICAL) || hasNetworkLayerServices)
                ) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("No logical filter for loopback message required");
            }
        } else {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Adding logical filter for loopback message");
            }
            // The context's loopback-filter-added flag is not set here.
            context.getVciChannel().createLoopbackLogicalFilter(loopback);
        }
    }

    private void addOdxResponseFilter(OdxResponse response) throws VciDeviceException, DiagnosticServerException {
        // writeFilterData fills a matching pattern and mask pair from the ODX response definition,
        // which becomes one pass filter.
        ByteCollection pattern = new ByteCollection();
        ByteCollection mask = new ByteCollection();
        response.writeFilterData(pattern, mask);
        context.getActiveService().getServiceFactory().getVciChannel().addPassFilter(pattern, mask);
    }

    /**
     * Creates a new request from bytes generated from transforming the inputs into bytes.
     *
     * @return input bytes that comprise the request.
     * @throws VciDeviceException if the request cannot be created.
     */
    protected ByteCollection createRequest() throws VciDeviceException, DiagnosticServerException {
        // Produces fresh request bytes on each call and replaces the "request" input parameter, so
        // the stored bytes always match the latest request.
        final OdxTransaction odxTransaction = context.getTransaction();
        assert odxTransaction != null;
        final OdxRequest odxRequest = odxTransaction.getRequest();
        assert odxRequest != null;
        final ByteCollection input = new ByteCollection();
        odxRequest.write(input);
        context.getInputParameters().put("request", input);
        if (LOG.isTraceEnabled()) {
            LOG.trace("TransactionExecutor createRequest=" + input + "; current thread=" + Thread.currentThread());
        }
        return input;
    }

    /**
     * Reads the response from the ECU.
     *
     * @param result the result for this transaction.
     * @param <R> the concrete sub-class of <code>Response</code> that the <code>TransactionResult</code> uses.
     *
     * @throws VciDeviceException if a VCI device or communication error occurs.
     * @throws DiagnosticServerException if any error occurs.
     */
    protected <R extends Response> void readResponses(TransactionResult<R> result) throws VciDeviceException,
            DiagnosticServerException, OdxFieldException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("TransactionExecutor readResponses; result=" + result + ", current thread="
                    + Thread.currentThread());
        }

        // Timing parameters must be loaded from the context before alarms are reset and the
        // initial alarms are set.
        transExecTimeMgr.setTimingParameters(context);

        transExecTimeMgr.resetAlarms();
        final Long[] responseAddresses = context.getActiveService().getServiceFactory().getResponseAddresses();
        // One initial alarm set is registered for the service's response addresses; reading
        // continues while any alarm remains.
        transExecTimeMgr.addInitialAlarms(responseAddresses);

        OdxTransaction odxTransaction = context.getTransaction();
        MessageQueue rxQueue = context.getVciChannel().getReceiveQueue();

        boolean receiveMsgsPending = true;
        int i = 0;
        // For one specific request, reading stops as soon as its expected last response arrives.
        while (receiveMsgsPending) {
            // The timeout is fetched each pass because received messages and fired alarms change
            // it.
            Time readTimeout = transExecTimeMgr.getReadTimeout();
            MuxMessage msg;

            if (LOG.isDebugEnabled()) {
                LOG.debug("Reading messages with timeout of " + readTimeout.getAmountAs(TimeUnit.MILLISECONDS));
            }
            try {
                // Returns null when the timeout expires; an interrupt is wrapped as a
                // DiagnosticServerException.
                msg = rxQueue.remove(readTimeout.getAmountAs(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
                if (COMMS.isTraceEnabled()) {
                    COMMS.trace("", msg);
                }
            } catch (InterruptedException e) {
                throw new DiagnosticServerException(e);
            }

            if (msg != null) {
                handleResponse(result, odxTransaction, msg);
                ++i;
                // Counts every dequeued message; from the second message onward, a request with
                // this exact prefix stops reading once a response contains the matching string,
                // resetting alarms first.
                if (i >= 2 && requestByteString.equals("[00,00,07,DF,06")) {// Only if the request starts with these bytes
                    String responseMSix = msg.toString();
                    int startingPoint = responseMSix.indexOf("hex");
                    // Takes the text from "hex" onward so the match only looks at the rendered
                    // message bytes.
                    responseMSix = responseMSix.substring(startingPoint, responseMSix.length());

                    if (responseMSix.contains("hex:00,00,07,E8,46")) {
                        receiveMsgsPending= false;
                        transExecTimeMgr.resetAlarms();
                        return;
                    }
                }
            } else {
                // A timeout advances the PC clock so time-based alarms can fire even with no
                // traffic.
                transExecTimeMgr.updatePcCurrentTime();
            }
            transExecTimeMgr.handleTriggeredAlarms();
            // The loop ends only when every alarm has been resolved or expired.
            receiveMsgsPending = !transExecTimeMgr.isEmpty();
            if (receiveMsgsPending && LOG.isDebugEnabled()) {
                LOG.debug("Alarms still outstanding so will continuing with reading responses.");
            }
        }
    }

    private <R extends Response> void handleResponse(TransactionResult<R> result,
            OdxTransaction odxTransaction,
            MuxMessage message
    ) throws OdxFieldException, RetryTransactionException, DiagnosticServerException, VciDeviceException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Handling response message: " + message);
        }
        // MuxMessage is itself a timestamp; the VCI clock is advanced to it before alarms are
        // checked, so alarms fire relative to when the message arrived.
        TimestampUs64 messageTimestamp = message;
        transExecTimeMgr.updateVciCurrentTimestamp(messageTimestamp);

        transExecTimeMgr.handleTriggeredAlarms();

        // Data messages are parsed; zero-length data messages are only warned about.
        if (!isNotification(message)) {
            if (message.getDataSize() > 0) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Read response message: " + message);
                }
                parseResponse(result, odxTransaction, message);
            } else if (LOG.isWarnEnabled()) {
                LOG.warn("Skipped empty message!? " + message);
            }
        } else if (this.isJ2534) {
            if (message.getRxStatus().contains(RxStatus.START_OF_MESSAGE)) {
                // Single-frame-only services ignore start-of-message notifications, since no long
                // reception needs its timing extended.
                if (context.getActiveService().isResponseSingleFrameOnly()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Skipping notification message: " + message
                                + ". START_OF_MESSAGE doesn't apply.");
                    }
                } else {
                    /*
                     * The Start Of Messsage notification is used to handle
                     * messages with an unbounded or not defined total response
                     * time.
                     */
                    final ByteBuffer bb = message.getDataBuffer();
                    // Limits the buffer so the codec decodes the leading four bytes as the
                    // unsigned response address.
                    bb.limit(4);
                    long address = UnsignedIntegerCodec.SINGLETON.decode(bb);
                    // Only an address the timing manager still awaits extends timing; an address
                    // whose alarm has already fired, or one never expected, is only warned about.
                    if (transExecTimeMgr.isValidMsg(address)) {
                        transExecTimeMgr.updatePcCurrentTime();
                        transExecTimeMgr.receivedStartOfMessage(address);
                    } else if (transExecTimeMgr.isTriggeredMsg(address)) {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("TIMING: Start of response message outside timing so discarded: "
                                    + message);
                        }
                    } else {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("UNEXPECTED: Start of response message not expected so discarded: "
                                    + message);
                        }
                    }
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Skipping notification message: " + message);
                }
            }
        } else {
            // On DoIP, a notification marks that address's response as completed (not multiple) so
            // its alarms stop holding the read loop open.
            String s = "TIMING: DoIP response outside timing so discarded: ";
            final ByteBuffer bb = message.getDataBuffer();
            bb.limit(4);
            final long address = UnsignedIntegerCodec.SINGLETON.decode(bb);
            transExecTimeMgr.receivedCompletedResponse(address, false);
            if (LOG.isWarnEnabled()) {
                LOG.warn(s + message.toString());
            }
        }
    }

    private boolean isNotification(PassThruMsg message) {
        // For J2534, a message carrying any of TX_DONE, START_OF_MESSAGE or TX_MSG_TYPE is a
        // notification rather than response data.
        if (this.isJ2534) {
            if (message.getRxStatus().contains(RxStatus.TX_DONE)) {
                return true;
            } else if (message.getRxStatus().contains(RxStatus.START_OF_MESSAGE)) {
                return true;
            } else if (message.getRxStatus().contains(RxStatus.TX_MSG_TYPE)) {
                return true;
            } else {
                return false;
            }
        } else {
            // DoIP stays out of the build: the kept PassThruMsg carries no DoIP error flags.
            FlagSet<DoipErrFlags> errFlags = new FlagSet<DoipErrFlags>();
            // The flag set is created empty here, so these checks are made against no flags.
            if (errFlags.contains(DoipErrFlags.GD_NO_RESP) || errFlags.contains(DoipErrFlags.GD_RESP_TOO_LONG)
                    || errFlags.contains(DoipErrFlags.GD_P4_CAN_EXCEEDED) || errFlags.contains(DoipErrFlags.
                            GD_MAX_P2_STAR_CAN_EXCEEDED)
            ) {
                return true;
            } else {
                return false;
            }
        }
    }

    private <R extends Response> void parseResponse(
            TransactionResult<R> result,
            OdxTransaction odxTransaction,
            MuxMessage message) throws OdxFieldException, RetryTransactionException,
            DiagnosticServerException, VciDeviceException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("readResponses() reading output response:" + message.toString());
        }
        // Positive responses are tried first and negative responses only when none match; an
        // absent positive list is warned about and goes straight to the negative list.
        ByteCollection msgData = ByteCollection.createFrom(message.getDataBuffer());
        // Read the response data. Is it among those that are expected?
        OdxResponse matchedOdxResponse = null;
        if (odxTransaction.getPositiveResponses() != null) {
            matchedOdxResponse = odxTransaction.getPositiveResponses().getRecognisedResponse(msgData);
        } else {
            LOG.warn("No positive responses declared in ODX: " + odxTransaction.toString());
        }
        if (matchedOdxResponse == null) { // If no matched then look for negative response
            matchedOdxResponse = odxTransaction.getNegativeResponses().getRecognisedResponse(msgData);
        }
        if (matchedOdxResponse != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("readResponse() recognised "
                        + (matchedOdxResponse.isPositive() ? "positive" : "negative")
                        + " response:" + message.toString());
            }
            Response response = null;
            if (matchedOdxResponse.isPositive()) {
                response = handlePositiveResponse(result, matchedOdxResponse, message);
            } else {
                response = handleNegativeResponse(result, matchedOdxResponse, message);
            }
            // A null result means the response was discarded or was a busy/pending reply, so
            // timing is not marked complete here.
            if (null != response) {
                //We have received a valid response update state, timing event will do everything.
                transExecTimeMgr.updatePcCurrentTime();
                // The multiple-responses flag tells the timing manager whether to keep waiting on
                // this address after this response.
                transExecTimeMgr.receivedCompletedResponse(response.getAddress(),
                        context.getActiveService().isMultipleResponsesExpected());
            }
        } else {
            LOG.warn("Unrecognized response error: " + message);
            // Unrecognised data does not change timing, so reading goes on until the alarms run
            // out.
            // Only the DoIP physical channel (out of the build) took note of unrecognised data; the kept
            // PhysicalChannel has no raiseUnrecognisedResponse, so the warning above is the whole report.
        }
    }

    private <R extends Response> R handlePositiveResponse(TransactionResult<R> result,
            OdxResponse matchedOdxResponse, MuxMessage message) throws OdxFieldException {
        // The new response is put on the context before the ODX read; the address checks that
        // follow are made on this same object after the read.
        final R posResponse = result.createNewPositiveResponse();
        posResponse.setIsPositive(true);
        context.setResponseData(posResponse);
        ByteCollection msgData = ByteCollection.createFrom(message.getDataBuffer());
        matchedOdxResponse.read(msgData);
        if (posResponse instanceof InteractionImpl) {
            posResponse.put("message", message);
        }
        // Three outcomes: still awaited, so it is added to the result; its alarm already fired, so
        // it is recorded as a timing event and dropped; or never expected, so it is dropped.
        if (transExecTimeMgr.isValidMsg(posResponse.getAddress())) {
            result.addPositiveResponse(posResponse);
        } else if (transExecTimeMgr.isTriggeredMsg(posResponse.getAddress())) {
            String s = "TIMING: Positive response outside timing so discarded: ";
            transExecTimeMgr.setTimingEvent(result, posResponse.getAddress(), s);
            if (LOG.isWarnEnabled()) {
                LOG.warn(s + posResponse);
            }
            return null;
        } else {
            if (LOG.isWarnEnabled()) {
                LOG.warn("UNEXPECTED: Positive response not expected so discarded: "
                        + posResponse);
            }
            return null;
        }
        return posResponse;
    }

    @SuppressWarnings("unchecked")
    private <R extends Response> SimpleDataResponse<Byte> handleNegativeResponse(
            TransactionResult<R> result,
            OdxResponse matchedOdxResponse,
            MuxMessage message) throws DiagnosticServerException {
        // Same order as the positive path: create, put on the context, read, then check the
        // address against the timing manager.
        final NegativeResponse nrcResponse = result.createNewNegativeResponse();
        nrcResponse.setIsPositive(false);
        context.setResponseData(nrcResponse);
        ByteCollection msgData = ByteCollection.createFrom(message.getDataBuffer());
        matchedOdxResponse.read(msgData);
        if (nrcResponse instanceof InteractionImpl) {
            nrcResponse.put("message", message);
        }
        if (transExecTimeMgr.isValidMsg(nrcResponse.getAddress())) {
            // The action read from the ODX case decides whether the negative response ends the
            // wait, extends it, or restarts the transaction.
            final Case.Action action = (Case.Action) nrcResponse.get("action".toString());
            if (action != null) {
                switch (action) {
                    case REPEAT_READ:
                        // A pending reply refreshes the clock and extends this address's timer;
                        // returning null keeps parseResponse from marking the address complete.
                        transExecTimeMgr.updatePcCurrentTime();
//                        Busy, Repeat Request message must extend the inter-response timer.
                        transExecTimeMgr.setTimingEvent(result, nrcResponse.getAddress(), "Busy, Response pending received"); 
                        transExecTimeMgr.receivedBusyResponsePending(nrcResponse.getAddress());

                        result.addActionNegativeResponse(nrcResponse);
                        return null;

                    case REPEAT_TRANSACTION:
                        // The retry exception leaves execute through its finally block, after
                        // being recorded as an action response.
                        result.addActionNegativeResponse(nrcResponse);
                        throw new RetryTransactionException();

                    default:
                        // Any other action, or no action at all, counts as a final negative
                        // response and is returned so its address is marked complete.
                        result.addNegativeResponse(nrcResponse);
                        break;
                }
            } else {
                result.addNegativeResponse(nrcResponse);
            }
        } else if (transExecTimeMgr.isTriggeredMsg(nrcResponse.getAddress())) {
            // A negative response arriving after its alarm fired is recorded as a timing event but
            // not added to the result.
            String s = "TIMING: Negative response outside timing so discarded: ";
            transExecTimeMgr.setTimingEvent(result, nrcResponse.getAddress(), s);
            if (LOG.isWarnEnabled()) {
                LOG.warn(s + nrcResponse);
            }
            return null;
        } else {
            if (LOG.isWarnEnabled()) {
                LOG.warn("UNEXPECTED: Negative response not expected so discarded: "
                        + nrcResponse);
            }
            return null;
        }
        // The unchecked cast is why the method carries the warning suppression.
        return (SimpleDataResponse) nrcResponse;
    }
}
