/*
 * Starts and stops periodic tester-present messages on every node in a comms session whose
 * protocol is supported, with one adapter per node taken from the base class's ordered list. start
 * walks the adapters with the network separation delay between them and records each adapter that
 * started in startedList, which is also the lock for all start, stop and state checks. The started
 * flag becomes true only after every adapter has started. If any start fails, the adapters already
 * started are stopped again before the error is thrown. stop runs through the recorded adapters,
 * always clears the record and the flag, and then throws the first error it met.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.TesterPresent;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.transaction.MultipleTransactionResultImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.TesterPresentService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TesterPresentServiceImpl extends AbstractVehicleTesterService<TesterPresentServiceImpl.TesterPresentServiceAdapter> implements TesterPresentService {

    private static final Logger LOG = LoggerFactory.getLogger(TesterPresentServiceImpl.class);

    /**
     * Per-node view of the tester-present service, so start and stop can drive each node without
     * knowing its protocol.
     */
    protected interface TesterPresentServiceAdapter {

        void start(final Time period) throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException;

        void stop() throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException;

        Node getNode();

    }

    /**
     * Keeps the node an adapter was built for, so start and stopAnyStarted can log which node,
     * protocol and network they are calling.
     */
    protected static abstract class AbstractTesterPresentServiceAdapter implements TesterPresentServiceAdapter {

        private final Node node;

        public AbstractTesterPresentServiceAdapter(final Node node) {
            this.node = node;
        }

        @Override
        public Node getNode() {
            return node;
        }
    }

    /**
     * Passes start and stop through to the node's TesterPresent protocol service.
     */
    protected static class UDSTesterPresentServiceAdapter extends AbstractTesterPresentServiceAdapter {

        final TesterPresent protocolService;

        /**
         * If the service lookup fails, newVehicleTesterServiceAdapter catches the exception and
         * makes no adapter. Positive-response suppression is set once here and applies to every
         * message this adapter sends.
         */
        public UDSTesterPresentServiceAdapter(final Node node) throws ServiceResolutionException, DiagnosticServerException {
            super(node);
            protocolService = node.getService(TesterPresent.class);
            protocolService.setPositiveResponseMessageSuppressed(true);
        }

        @Override
        public void start(final Time period) throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException {
            assert protocolService != null;
            protocolService.start(period);
        }

        @Override
        public void stop() throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException {
            assert protocolService != null;
            protocolService.stop();
        }

    }

    public TesterPresentServiceImpl(final CommsSession session) {
        super(session);
    }

    /**
     * Gives a UDS adapter for the supported protocols. Every other protocol, and any service
     * lookup failure, is logged and gives null.
     */
    @Override
    protected TesterPresentServiceAdapter newVehicleTesterServiceAdapter(final Node node) throws DiagnosticServerException {
        if (node == null) {
            throw new NullPointerException("Node cannot be null!");
        }
        final Protocol protocol = node.getProtocol();
        try {
            switch (protocol) {
                case FSUDS20061:
                case GGDS_002:
                case GGDS_003:
                case GGDS_004:
                case UDS:
                    return new UDSTesterPresentServiceAdapter(node);
                case GDS_2001_0:
                case GDS_2001_1:
                case GDS_2003_0:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case ISO:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case SCP:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case ISO15031:
                case SAE_J1979:
                case VEHICLEID:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol unsupported and will be ignored=" + protocol.name());
                    }
                    break;
                default:
                    final String exmsg = "Unexpected protocol=" + protocol.name();
                    LOG.error(exmsg);
                // Do not throw an exception because it is an unexpected condition but not a failure condition. We would like to just log and continue.
            }
        } catch (ServiceResolutionException e) {
            // Raised by the UDSTesterPresentServiceAdapter constructor when the node has no
            // TesterPresent service; the node is left without an adapter.
            if (LOG.isWarnEnabled()) {
                LOG.warn("Service is unsupported and will be ignored for protocol=" + protocol.name());
            }
        }
        return null;
    }

    /**
     * Period that start uses when it is given a null period: a new Time of 2 seconds on each call.
     */
    public Time getDefaultTimePeriod() {
        return new Time(2L, TimeUnit.SECONDS);
    }

    /**
     * True only after a start call has started every adapter; read and written while holding the
     * startedList lock.
     */
    private boolean started;
    /**
     * Adapters started so far, in start order; it is also the monitor that makes start, stop and
     * isStarted exclusive with each other.
     */
    private List<TesterPresentServiceAdapter> startedList = new ArrayList<>();

    /**
     * Does nothing but log if already started. Otherwise it starts every adapter, or on the first
     * failure stops those already started and throws that failure.
     */
    @Override
    public void start(final Time period) throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("start()");
        }
        synchronized (startedList) {
            if (isStarted()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Tester Present is already started so this start request will be ignored.");
                }
                return;
            } else {
                // Holds because every path that clears started also clears the list, and a failed
                // start empties the list before it throws.
                assert startedList.isEmpty();
                // A null period means the default of 2 seconds.
                final Time timePeriod = period == null ? getDefaultTimePeriod() : period;
                final List<TesterPresentServiceAdapter> vehicleServices = getOrderedVehicleServices();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("vehicleServices.size=" + vehicleServices.size());
                }
                boolean first = true;
                // Sleeps only between starts, never before the first: with three adapters the
                // delay is slept twice.
                for (final TesterPresentServiceAdapter service : vehicleServices) {
                    try {
                        if (first) {
                            first = false;
                        } else {
                            try {
                                if (LOG.isTraceEnabled()) {
                                    LOG.trace("Sleeping separation time.");
                                }
                                Thread.sleep(getNetworkInterfaceTransactionSeparationDelay().getAmountAs(TimeUnit.MILLISECONDS));
                            } catch (InterruptedException e) {
                                if (LOG.isWarnEnabled()) {
                                    LOG.warn("Network Interface Transaction Separation Delay interrupted!", e);
                                }
                            }
                        }
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Starting for node " + service.getNode() + ", protocol=" + service.getNode().getProtocol() + ", network="
                                    + service.getNode().getNetworkInterface());
                        }
                        service.start(timePeriod);
                        // Added only after start returns, so a rollback stops only the adapters
                        // that really started.
                        startedList.add(service);
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Started.");
                        }
                    } catch (final VciDeviceException e) {
                        // Unlike a reset run, a start failure of any kind ends the run: the
                        // started adapters are rolled back quietly and the original exception is
                        // thrown.
                        if (LOG.isErrorEnabled()) {
                            LOG.error("Tester Present Start encountered a VCI exception and will exit the service after attempting to stop already started TP! ", e);
                        }
                        stopAnyStartedIgnoreExceptions();
                        throw e;
                    } catch (DiagnosticServerException | DiagnosticProtocolException e) {
                        if (LOG.isErrorEnabled()) {
                            LOG.error("Tester Present Start encountered an exception and will exit the service after attempting to stop already started TP! ", e);
                        }
                        stopAnyStartedIgnoreExceptions();
                        throw e;
                    }
                }
                // Reached only if no exception left the loop, so started is true only when every
                // adapter is running.
                started = true;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("start() - return");
        }
    }

    /**
     * Takes the same lock as start and stop, so a caller never sees the flag while one of them is
     * halfway through.
     */
    @Override
    public boolean isStarted() {
        if (LOG.isTraceEnabled()) {
            LOG.trace("isStarted()");
        }
        synchronized (startedList) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("isStarted() - return started=" + started);
            }
            return started;
        }
    }

    /**
     * Rollback path for a failed start: it stops whatever was recorded and drops any stop errors,
     * so the caller sees the start error instead.
     */
    protected void stopAnyStartedIgnoreExceptions() {
        if (LOG.isTraceEnabled()) {
            LOG.trace("stopAnyStartedIgnoreExceptions()");
        }
        try {
            // During a failed start the started flag is still false, so also stop anything already in the list
            if (isStarted() || !startedList.isEmpty()) {
                stopAnyStarted();
            }
        } catch (DiagnosticProtocolException | DiagnosticServerException | VciDeviceException e) {
            // ignore
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("stopAnyStartedIgnoreExceptions() - return");
        }
    }

    /**
     * Stops each recorded adapter in start order, keeping only the first error. Both callers in
     * this class reach it while holding the startedList lock.
     */
    protected void stopAnyStarted() throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("stopAnyStarted()");
        }
        // Typed as Exception so that one variable can keep whichever of the three checked types
        // came first.
        Exception firstException = null;
        if (LOG.isTraceEnabled()) {
            LOG.trace("startedList.size=" + startedList.size());
        }
        boolean first = true;
        // Uses the same rule as start: the separation delay comes only between stops, never before
        // the first.
        for (final TesterPresentServiceAdapter started : startedList) {
            if (first) {
                first = false;
            } else {
                try {
                    Thread.sleep(getNetworkInterfaceTransactionSeparationDelay().getAmountAs(TimeUnit.MILLISECONDS));
                } catch (InterruptedException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Network Interface Transaction Separation Delay interrupted!", e);
                    }
                }
            }
            try {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Stopping for node " + started.getNode() + ", protocol=" + started.getNode().getProtocol() + ", network=" + started.getNode().getNetworkInterface());
                }
                started.stop();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Stopped.");
                }

            } catch (final VciDeviceException e) {
                // Stop errors never end the loop, so every started adapter gets a stop request,
                // even after a VCI error.
                if (firstException == null) {
                    firstException = e;
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Tester Present stop encountered a VCI exception that will be ignored for now but thrown later!", e);
                    }
                } else {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Tester Present stop threw an additional VCI exception that will be ignored!", e);
                    }
                }
            } catch (DiagnosticServerException | DiagnosticProtocolException e) {
                if (firstException == null) {
                    firstException = e;
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Tester Present stop threw an exception that will be ignored for now but thrown later!", e);
                    }
                } else {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Tester Present stop threw an additional exception that will be ignored!", e);
                    }
                }
            }
        }
        // The list and the flag are reset even when stops failed, so the service reads as stopped
        // and a new start can run.
        startedList.clear();
        started = false;
        // The held error is cast back to its own checked type, so callers get the exception that
        // the failing adapter threw.
        if (firstException != null) {
            if (firstException instanceof VciDeviceException) {
                throw (VciDeviceException) firstException;
            } else if (firstException instanceof DiagnosticServerException) {
                throw (DiagnosticServerException) firstException;
            } else if (firstException instanceof DiagnosticProtocolException) {
                throw (DiagnosticProtocolException) firstException;
            } else {
                throw new IllegalStateException("Unexpected Exception type!", firstException);
            }
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("stopAnyStarted() - return");
        }
    }

    @Override
    public void stop() throws DiagnosticProtocolException, DiagnosticServerException, VciDeviceException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("stop()");
        }
        synchronized (startedList) {
            // Stopping when not started only logs a warning and does nothing else.
            if (!isStarted()) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Tester Present is already stopped so this stop request will be ignored.");
                }
                return;
            } else {
                stopAnyStarted();
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("stop() - return");
        }
    }

    /**
     * Returns a new, empty result on every call; start and stop keep no transaction results.
     */
    @Override
    public MultipleTransactionResult getMultipleTransactionResult() {
        return new MultipleTransactionResultImpl(new ArrayList<>());
    }

}
