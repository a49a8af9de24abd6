package com.melbevan.etis.runtime.services.vehicle.comms.servicelet;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventsAware;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.RetryTransactionException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class manages the execution of the {@link Servicelet}. If the transaction supports processing it provides the
 * transaction factory.
 * </p>
 */
public class ServiceletExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceletExecutor.class);

    /**
     * formats timing data for trace logging
     */
    private static final TimingEventUtil.TimingEventLogDumper timingEventDumper = new TimingEventUtil.TimingEventLog4JDumper(LOG);

    /**
     * Constructor to create the executor for the servicelet class
     */
    public ServiceletExecutor() {}

    /**
     * Service level processing layer of execute method; beforeExecute and afterExecute occurs here as well as other
     * cross cutting concerns such as retry.
     *
     * @param activeService the service on which to perform the execute.
     * @param servicelet the servicelet that corresponds to the transaction to execute, never null
     * @param timingData the timing parameters for the transaction (never null)
     * @return the <b>non-null</b> transaction result i.e. the same as that
     * 			supplied by the servicelet
     * @throws VciDeviceException  on communication or other hardware (VCI device) errors
     * @throws DiagnosticServerException on data related errors
     */
    public <R extends Response> TransactionResult<R>
        execute(final ActiveService activeService, final Servicelet<R> servicelet, final TimingData timingData)
    throws VciDeviceException, DiagnosticServerException {
        OdxTransaction odxTransaction = servicelet.getTransaction();

        // Request generation of the checksum field

        DataMap inputParams = timingData.getInputParams();
        // Set on the caller's input map before populate, so servicelets see the flag among their
        // inputs.
        inputParams.put("generate-checksum-field", "true");

        // Parameters for the request are pushed into the context data by this call,
        //	  the data map passed to this method should be pre-loaded with the input parameters.
        servicelet.populate(inputParams);
        Request requestData = servicelet.getRequestData();

        // The request is built before the context because the context carries it into the
        // transaction executor.
        TransactionContext context = new TransactionContext(activeService, odxTransaction, timingData, requestData);
        TransactionExecutor executor = new TransactionExecutor(context);

        // push configuration
        servicelet.beforeExecute(context);

        // The servicelet's own result object is used so async callers holding it see the outcome.
        TransactionResult<R> result = servicelet.getResult();
        
        //check for cancellation (bail if true)
        if (isCancelled(result))
        {
        	if (LOG.isTraceEnabled())
        	{
        		LOG.trace("ServiceletExecutor execute cancelled");
        	}
        	// Cancelled before the first attempt: afterExecute is not called, so no completion
        	// event is sent.
        	return result;
        }

        try {
            int transactionRetryMaxCount = context.getTimingData().getTransactionRetryMaxCount();
            int transactionRetries = 0;
            Time transactionRetryDelayTime =
                context.getTimingData().getTransactionRetryDelayTime();
            // Pre-increment makes attempts count from 1; a max count of 0 or less runs no attempt
            // and, with retries enabled, ends in the exceeded error.
            while (++transactionRetries <= transactionRetryMaxCount) {
                try {
                	//check for cancellation (bail if true)
                    if (isCancelled(result))
                    {
                    	if (LOG.isTraceEnabled())
                    	{
                    		LOG.trace("ServiceletExecutor execute cancelled");
                    	}
                    	
                    	// Cancellation between attempts returns inside the try, so afterExecute
                    	// still runs from the finally block.
                    	return result;
                    }
                    
                    result = executor.execute(result);
                    // A successful attempt leaves the counter at or below the max, so the exceeded
                    // check below is not triggered.
                    break;
                } catch (RetryTransactionException e) {
                    if (activeService.isRepeatTransactionEnabled()) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Transaction retry " + Integer.toString(transactionRetries)
                                    + " of " + Integer.toString(transactionRetryMaxCount)
                                    + " in " + transactionRetryDelayTime.toString(), e);
                        }

                        // No delay after the final failed attempt, so the loop ends without a
                        // needless sleep.
                        if (transactionRetries < transactionRetryMaxCount) {
                            try {
                                // Sleep the requested delay
                                CoreCommsPlugin.getSystemTimeService().sleep(
                                        transactionRetryDelayTime);
                            } catch (InterruptedException f) {
                                // A failed sleep does not abort; the next attempt proceeds
                                // immediately.
                                LOG.warn("Transaction retry delay interrupted!", f);
                            } catch (FordEtisRuntimeException | RuntimeException f) {
                                LOG.error("Transaction retry delay SystemTimeService threw "
                                + "unexpected exception!", f);
                            }
                        }
                    } else {
                        // With repeat disabled one retry request ends the loop, and the exceeded
                        // check is skipped since it also requires repeat enabled.
                        break;
                    }
                }
            }

            // Reached only when every attempt asked for a retry; with max 3 the counter ends at 4.
            if (transactionRetries > transactionRetryMaxCount
                    && activeService.isRepeatTransactionEnabled()) {
                throw new DiagnosticServerException("Transaction retry " +
                        "attempts exceeded!");
            }
        } finally {
            // super must push all cleanup/notification events as last step, do
            //	not clean up beyond this call in subclass afterExecute implementation
            servicelet.afterExecute(context, result);
        }

        /*
         * Retries complete, dump the timing results.
         */
        if (LOG.isTraceEnabled() && result instanceof TimingEventsAware) {
            TimingEventUtil.dumpToLog(timingEventDumper, ((TimingEventsAware) result).getTimingEvents());
        }

        return result;
    }
    
    
    /**
     * Checks to see if the result is cancelled if it is an async result
     * @param result the result to check
     * @return whether it was cancelled (if result is not Async, false)
     */
    private boolean isCancelled(TransactionResult<?> result)
    {
       	//check for cancellation (bail if true)
        if (result instanceof AsyncTransactionResult<?>)
        {
        	AsyncTransactionResult<?> asyncResult = (AsyncTransactionResult<?>)result;
        	// Non-async results can never be cancelled here.
        	if (asyncResult.isCancelled())
        	{
        		return true;
        	}
        	
        }
        return false;
    }
}
