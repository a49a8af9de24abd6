/*
 * Keeps a diagnostic session alive by sending tester present requests either periodically or once.
 * A JVM system property, read once at class load, picks one of two periodic modes. By default the
 * request is encoded to raw bytes and handed to the VCI channel as a periodic message. Otherwise a
 * servicelet is scheduled through asyncExecute, and its Future and result object are kept. start
 * and stop are synchronized and share the isStarted flag. Only one periodic schedule can run at a
 * time, and start must be followed by stop before it can start again.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.TesterPresent;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exactly one of the two periodic modes is used for the whole JVM, because the mode flag is static
 * and final.
 */
public class TesterPresentImpl extends ISO14229ServiceImpl implements TesterPresent {

    /**
     * Key used to switch using this method.
     */
    private static final String useAlternativeTp = "use.alternative.tester.present";

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
     * case. A missing or other value selects the default J2534 periodic message mode. The value is
     * fixed at class load, so changing it needs a restart.
     */
    private static final boolean alternativeTp = Boolean.getBoolean(useAlternativeTp);

    /**
     * Set to true if the J2534 Periodic message is used; This is the default.
     */
    private static final boolean j2534PeriodicMsg = !alternativeTp;

    private static final Logger LOG = LoggerFactory.getLogger(TesterPresentImpl.class);

    /**
     * J2534 Periodic message.
     */
    private PeriodicMessage periodicMessage = null;

    /**
     * Guarded by this object's monitor through the synchronized start, stop and isStarted methods.
     */
    private boolean isStarted = false;

    /**
     * Handle of the scheduled manual request. It is set only in the manual mode, and stop uses it
     * to cancel the schedule.
     */
    private Future<?> testerPresent;
    /**
     * Result object shared with the scheduled servicelet. It is assigned in
     * manualTesterPresent(Time) and stays null until the manual mode has been started.
     */
    private TransactionResultImpl<Response> responses;

    public TesterPresentImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
        setResponseSingleFrameOnly();
    }

    /**
     * Indicates if Tester Present is started.
     *
     * @return True or False
     */
    public synchronized boolean isStarted() {
        return isStarted;
    }

    /**
     * Determine whether the J2534 PeriodicMsg is used for communicating the tester presents.
     *
     * @return True if J2534 PeriodicMsg is used, or false if manual implementation is used
     */
    public synchronized boolean isJ2534PeriodicMsg() {
        // Returns a static constant, so the answer is the same for every instance and never
        // changes while the JVM runs.
        return j2534PeriodicMsg;
    }

    /**
     * Start sending Tester Present and receive responses at the given period.
     *
     * @param period the interval between tester present requests
     * @throws VciDeviceException
     * @throws IllegalStateException If tester present has already been started
     */
    public synchronized void start(Time period) throws DiagnosticServerException, VciDeviceException {
        // A second start without a stop in between is rejected. The check comes before any state
        // changes, so nothing is scheduled twice.
        if (isStarted()) {
            throw new IllegalStateException("Tester present is already started");
        }

        assert period != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("start(period=" + period + ") - start");
        }
        // Manual mode schedules a servicelet. The default mode builds raw bytes once and lets the
        // VCI channel repeat them.
        if (!j2534PeriodicMsg) {
            testerPresent = manualTesterPresent(period);
            isStarted = true;
            if (LOG.isDebugEnabled()) {
                LOG.debug("tester present started");
            }
        } else {
            // The message is encoded a single time, so the periodic bytes keep the target address
            // and populateSprData values that were current at start.
            ByteCollection tpMsg = getTesterPresentMessage();
            LogicalChannel channel = getServiceFactory().getVciChannel();
            PassThruMsg msg = channel.getMultiplexer().createMessage(tpMsg.toByteBuffer());
            // The period is passed to the channel in milliseconds, and the returned handle is kept
            // so stop can end it.
            periodicMessage = channel.startPeriodicMsg(msg, period.getAmountAs(TimeUnit.MILLISECONDS));
            // The flag is set only after startPeriodicMsg returns, so if that call throws, the
            // object stays not-started and start may be retried.
            isStarted = true;
        }
    }

    public ByteCollection getTesterPresentMessage() throws DiagnosticServerException {

        // Encodes the same "request" ODX transaction that the servicelet-based methods use, but
        // writes its bytes straight into a ByteCollection.
        OdxTransaction tx = getOdxTransaction("request");
        Request r = new RequestDataImpl(getServiceFactory().getTargetAddress(), UnsignedIntegerCodec.SINGLETON);
        populateSprData(r);
        TransactionContext context = new TransactionContext(this, tx, new DataMapImpl(), r);
        // The context is made current before the request is written, and it is not cleared
        // afterwards.
        TransactionContext.setCurrent(context);
        ByteCollection tpMsg = new ByteCollection();
        tx.getRequest().write(tpMsg);
        return tpMsg;
    }

    /*
     * Stop the tester present; does nothing if it has not been started.
     *
     * @throws VciDeviceException
     */
    public synchronized void stop() throws IllegalStateException, VciDeviceException {

        // Calling stop when not started does nothing and throws nothing.
        if (isStarted()) {
            if (!j2534PeriodicMsg) {
                // cancel(false) does not interrupt a send already in progress; it only prevents
                // further scheduled runs.
                testerPresent.cancel(false);
                isStarted = false;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("tester present stopped");
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("stop() - start");
                }

                // The finally block clears the handle and flag even if stopPeriodicMsg throws, so
                // a later start is allowed. The exception still propagates to the caller.
                try {
                    periodicMessage.stopPeriodicMsg();
                } finally {
                    periodicMessage = null;
                    isStarted = false;
                }
            }
        }
    }

    /**
     * Returns the results collected by the manual tester present, or null if it has not been started.
     */
    public TransactionResult<Response> getResponses() throws IllegalStateException {

        // In manual mode this object keeps receiving results from each scheduled send. It is not
        // reset by stop.
        return responses;
    }

    /**
     * Send diagnostic tester present request.
     *
     * @return the result of the transaction
     */
    public TransactionResult<Response> manualTesterPresent() throws DiagnosticServerException, VciDeviceException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("request() - start");
        }
        // One-shot version: builds a fresh result object on every call and does not touch the
        // shared responses field.
        ResponseData positiveTemplate = new ResponseData(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<Response> results = new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        // Unlike the scheduled variant, this servicelet is created without passing this as the
        // first constructor argument.
        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction("request"),
                results
        ) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = TesterPresentImpl.this.getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                TesterPresentImpl.this.populateSprData(requestData);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };
        // execute runs the servicelet once. Its results are logged and then returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Schedule diagnostic tester present requests at the given period.
     *
     * @return the scheduled periodic request
     */
    private Future<?> manualTesterPresent(Time period) throws DiagnosticServerException, VciDeviceException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("request() - start");
        }
        ResponseData positiveTemplate = new ResponseData(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<Response> results = new TransactionResultImpl<>(
                positiveTemplate, negativeTemplate);

        // The scheduled variant passes this as the first constructor argument, ahead of the
        // transaction and result object.
        Servicelet requestServicelet = new Servicelet(
                this,
                getOdxTransaction("request"),
                results
        ) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = TesterPresentImpl.this.getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                TesterPresentImpl.this.populateSprData(requestData);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };
        // Published before scheduling, so getResponses returns the same object the periodic runs
        // fill.
        responses = results;
        // asyncExecute prepares the servicelet and scheduledRequest repeats it at the given
        // period. The returned Future is the only handle for stopping it.
        Future<?> periodic = asyncExecute(requestServicelet).scheduledRequest(period);
        return periodic;
    }
}
