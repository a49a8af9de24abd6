package com.melbevan.etis.runtime.services.vehicle.comms.servicelet;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.common.Pair;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.TransactionStateListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.ServiceListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.StateListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.TransactionListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ComParameters;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the base class of services. While it should be considered part of the application framework, it is
 * available for direct extension and use within {@link ActiveServiceImpl}.
 * <p>
 * The services and utilities provided by a service in the generated application layer are very specific to the
 * application needs. Many services will implement very simplistic behavior such as retrieval of a few data values.
 * The minimally required implementation methods are:
 * <ul>
 * <li>
 * {@link Servicelet#Servicelet(ActiveServiceImpl, OdxTransaction, TransactionResultImpl)}</li>
 * <li>
 * {@link #getRequestData()}</li>
 * </ul>
 * The key to writing a Servicelet is to deal with the request data (which may not be immediately prepared for you).
 * </p>
 */
public abstract class Servicelet<R extends Response> implements AsyncTransaction<R>{
    private static final Logger LOG = LoggerFactory.getLogger(Servicelet.class);

    /**
     * prevents repeated execution of code that would simply repeat the error (this is like infinite loop detection)
     *
     * <p>
     * Fatal errors should be placed here, these are all of the errors that cannot
     * be recovered from without restarting the communication service.
     */
    private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(
        EnumSet.of(ErrorCode.ERR_DEVICE_NOT_CONNECTED,
            ErrorCode.ERR_INVALID_CHANNEL_ID,
            ErrorCode.ERR_INVALID_DEVICE_ID));

    /**
     * Checked non-null in the constructor, so getTransaction never returns null.
     */
    private final OdxTransaction odxTransaction;
    private final TransactionResultImpl<R> result;
    /**
     * May be null when the deprecated constructor is used; request and scheduledRequest
     * dereference it without a check.
     */
    private final ActiveServiceImpl activeService;
    private final ServiceListenerHelper serviceListeners;
    /**
     * Per-servicelet listeners, unlike serviceListeners which are shared with the owning service
     * when one is supplied.
     */
    private final TransactionListenerHelper<R> transListeners = new TransactionListenerHelper<R>();
    private final StateListenerHelper<R> stateListeners = new StateListenerHelper<R>();

    /**
     * Default constructor for Servicelet
     *
     * @param service         the owning service
     * @param odxTransaction  the original odx transaction
     * @param result		  the transaction result
     *
     * @throws NullPointerException if transaction or result are null
     */
    public Servicelet(final ActiveServiceImpl service, final OdxTransaction odxTransaction,
    		final TransactionResultImpl<R> result) {
        // Checked before any field is set, so a failed construction leaves no partly built
        // instance in use.
        if (odxTransaction == null) {
            throw new NullPointerException("ODX transaction cannot be null");
        }
        this.odxTransaction = odxTransaction;

        if (result == null) {
            throw new NullPointerException("Result cannot be null");
        }
        this.result = result;

        this.activeService = service;
        if (activeService != null)
        {
        	// Shares the service's listener set, so service-level listeners see this servicelet's
        	// queued, execute, error and complete events.
        	this.serviceListeners = activeService.getServiceListeners();
        }
        else
        {
        	//if activeService is not supplied, setup our own listener set
        	//this can occur when reflection is used in servicelet creation
        	this.serviceListeners = new ServiceListenerHelper();
        }
    }

    /**
     * Default constructor for Servicelet
     *
     * @param odxTransaction  the original odx transaction
     * @param result		  the transaction result
     *
     * @throws NullPointerException if transaction or result are null
     * @deprecated Use the three parameter version of the constructor (example provided in the implementation)
     */


    @Deprecated
    public Servicelet(final OdxTransaction odxTransaction, final TransactionResultImpl<R> results) {
        // The call is only done this way for backwards compatibility with all of the
        //	modules that have servicelet implementations that do not call super() correctly
        this( (ActiveServiceImpl) null,odxTransaction, results);
    }

    /**
     * @return the original odx transaction to associate with this servicelet for
     * calculation of complex data (e.g. get support timer)
     */
    public OdxTransaction getTransaction() {
        return odxTransaction;
    }

    /**
     * @return private access to transaction result through accessors for pool support
     */
    public TransactionResultImpl<R> getResult() {
        return result;
    }

    /**
     * This method is used to populate the {@link DataMap} with values from the {@link OdxTransaction} when there are
     * parameters used by the transaction either internally or through this Servicelet implementation and the request
     * data directly. The caller will add entries to the data map <b>before</b> it is passed in to this method. These
     * entries should represent the original input parameters to the servicelet.
     * <p>
     * This method is intended to have its implementation overridden by the developer and then should only-if-need be
     * called directly by the overridden implementation <b>BEFORE</b> use of the input parameters. Default implementation
     * of this method is to do nothing, ignoring the parameter passed in.
     * </p>
     * @param params        data used for request construction and interpretation of response
     * @throws DiagnosticServerException on data related errors
     */
    public void populate(final DataMap params) throws DiagnosticServerException {
    }

    /**
     * <p>
     * Creates the request data based on the implementation within the Servicelet subclass. Note the ODX transaction
     * is available to help identified and generate complex data.
     * </p>
     *
     * @return the request data <strong>(never null)</strong>
     * @throws DiagnosticServerException on data related errors
     */
    public abstract Request getRequestData() throws DiagnosticServerException;

    /**
     * Method called before the execution of the servicelet before transaction execution (effectively
     * encapsulates all of the "protocol specific" implementation).
     * <p>
     * Application developers can override this method to set up DID restoration block building and any other
     * "after push" processing you may desire. If this is done, you should call the implementation in this class
     * via super.beforeExecute(context) to insure that all normal processing is done. However, do not perform
     * any configuration after calling
     * super (that does the push).
     *
     * @param context  the transaction context (cannot be null)
     * @throws VciDeviceException if an error occurs pushing configuration parameters to the device
     * @throws DiagnosticServerException if an error occurs pushing configuration parameters to the device
     * @throws IllegalStateException if not in an allowed state
     */
    public void beforeExecute(final TransactionContext context)
       throws VciDeviceException, DiagnosticServerException, IllegalStateException {
        // push com params to the diagnostic server
        AbstractServiceFactory asf = (AbstractServiceFactory) context.getActiveService().getServiceFactory();
        // The cast relies on the factory being an AbstractServiceFactory whose com parameters are
        // ComParameters; otherwise ClassCastException.
        ComParameters cp = (ComParameters) asf.getComParameters();
        // Parameters are applied before listeners hear of the execute, so listeners observe the
        // configured state.
        cp.applyComParameters();

        // notify the Servicelet related listeners
        serviceListeners.notifyExecute(this);
    }

    /**
     * Method called after the execution of the servicelet before notification of transaction completion (effectively
     * encapsulates all of "protocol specific" implemenation).
     * <p>
     * Application developers can override this method to set up DID restoration block building and any other
     * "after pull" processing you may desire. If this is done, you should call the implementation in this class
     * via super.afterExecute(context, result) to ensure that all normal processing is done. However, do not perform
     * any event related cleanup until after calling super (that does the events).
     *
     * @param context  the transaction context (cannot be null)
     * @param result   the result of the transaction
     * @throws VciDeviceException if an error occurs pulling configuration parameters from the device
     * @throws DiagnosticServerException if an error occurs pulling configuration parameters from the device
     * @throws IllegalStateException if not in an allowed state
     */
    public void afterExecute(final TransactionContext context, final TransactionResult<R> result)
        throws VciDeviceException, DiagnosticServerException, IllegalStateException {
        // Negative exceptions are only populated for a completed result; cancelled or failed
        // results skip this step.
        if(result.getCurrentState() == TransactionState.COMPLETE) {
            TransactionResultImpl<?> r = (TransactionResultImpl<?>) result;
            r.populateNegativeExceptions(context);
        }

        // set any session paramters specified in the odx
        setSessionParameters(context, result.hasNegativeResponse());

        // notify the Servicelet related listeners
        if (result instanceof AsyncTransactionResult)
        {
        	// Only async results are reported as complete; a plain TransactionResult is logged and
        	// no completion event is sent.
        	serviceListeners.notifyTransactionComplete(this, (AsyncTransactionResult<?>) result);
        }
        else
        {
        	LOG.error("Unable to notify transaction complete", result);
        }
    }

    /*
     * Stores the ODX session parameters in the service factory: the request ones only
     * when there was no negative response, the response ones always.
     */
    @SuppressWarnings("unchecked")
    protected void setSessionParameters(final TransactionContext context,boolean anyNegative) {

        // Request session parameters are only stored after a fully positive response, while
        // response parameters below are stored either way.
        if(!anyNegative) {
            List<Pair<String,Integer>> requestSessionParameters = context.getRequestSessionParameters();

            // Skips the factory lookup when the list is empty; the lists themselves are assumed
            // non-null.
            if(0 != requestSessionParameters.size()) {
                ServiceFactory sf = context.getActiveService().getServiceFactory();
                for(Pair<String,Integer> i : requestSessionParameters) {
                    String name = i.getLeft();
                    Integer value = i.getRight();

                    sf.putCurrentSessionProperty(name, value);
                }
            }

        }

        List<Pair<String,Integer>> responseSessionParameters = context.getResponseSessionParameters();

        if(0 != responseSessionParameters.size()) {
            ServiceFactory sf = context.getActiveService().getServiceFactory();

            for(Pair<String,Integer> i : responseSessionParameters) {
                String name = i.getLeft();
                Integer value = i.getRight();

                sf.putCurrentSessionProperty(name, value);
            }
        }
    }

    /**
     * This method executes the transaction and returns a transaction result when available
     * The return of a {@link Future} indicates successful queuing
     * <p>
     * <b>Never returns null!</b>
     * </p>
     *
     * @return The {@link AsyncTransactionResult} (TransactionResult with future)
     *
     */
	public synchronized AsyncTransactionResult<R> request() {
        // Synchronized so concurrent calls on one servicelet do not interleave submitting and
        // storing the future on the shared result.
        ScheduledExecutorService asyncExecutor = activeService.getAbstractServiceFactory().getAsyncExecutor();

		// The task runs the raw execute path; every failure is logged, reported to both listener
		// sets and rethrown wrapped, so Future.get() yields an ExecutionException around
		// AsyncTransactionError.
		Future<TransactionResult<R>> future = asyncExecutor.submit(new Callable<TransactionResult<R>>()
        {
        	@Override
			public TransactionResult<R> call() throws DiagnosticServerException, VciDeviceException {
            	try
            	{
            		//raw because this will do other things that public does
            		return activeService.rawExecute(Servicelet.this);
            	}
            	catch (Throwable t)
            	{               
            		if (LOG.isErrorEnabled())
            		{
            			LOG.error("Error executing async service transaction",t);
            		}
            		serviceListeners.notifyError(Servicelet.this, t);
            		transListeners.notifyTransactionError(result, t);

            		//should be able to recover from all the stuff on
	 				//J2534Exception that can be seen at this level
	 				//(resource busy should be it, others should
	 				//be caught earlier)
	 				if (t instanceof J2534Exception && 
	 						FATAL_ERRORS.contains(((J2534Exception)t).getEquivalentErrorCode()))
	 				{
	 					if (LOG.isErrorEnabled())
	 					{
	 						LOG.error("J2534Exception encountered shutting down async executor ",t);
	 					}
	 					//device/channel may be broke, stop any extra calls
	 					asyncExecutor.shutdown();
	 					try
	 					{
							// Waits at most 250 ms for running tasks before forcing them to stop;
							// this task itself is one of them, so the wait usually times out.
							if (!asyncExecutor.awaitTermination(250, TimeUnit.MILLISECONDS)) {
							    asyncExecutor.shutdownNow();
							} 
						} 
	 					catch (InterruptedException e) 
						{
							// An interrupt during the wait still forces shutdown rather than
							// leaving the executor half stopped.
							asyncExecutor.shutdownNow();
						}
	 					
	 				}
					// Rethrown after shutdown so the caller's future still fails with the original
					// cause.
					throw new AsyncTransactionError(t);
            	}	
			} 
        });
        // The future is attached before queued listeners are notified, so they can already reach
        // it through the result.
        result.setFuture(future);
        serviceListeners.notifyQueued(this);
        return result;
	}


	/**
	 * For use in repeated periodic request
	 * 
	 * @param period the time period between requests
	 * @return handle for asynchronous execution 
	 */
    public synchronized Future<?> scheduledRequest(Time period) {
    	ScheduledExecutorService asyncExecutor = activeService.getAbstractServiceFactory().getAsyncExecutor();
    	// First run is immediate; each later run starts the period after the previous one ends. A
    	// thrown exception suppresses all further runs of this schedule.
    	Future<?> future = asyncExecutor.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
	        	try
	        	{
	        		activeService.rawExecute(Servicelet.this);
	        	}
	        	catch(Throwable t)
	        	{
	        		// Unlike request(), failures here are not sent to any listener; they surface
	        		// only through the returned future.
	        		if (t instanceof J2534Exception && 
	        				FATAL_ERRORS.contains(((J2534Exception)t).getEquivalentErrorCode()))
	        		{
	        			if (LOG.isErrorEnabled())
	        			{
	        				LOG.error("J2534Exception encountered shutting down async executor ",t);
	        			}
	        			//device/channel may be broke, stop any extra calls
	        			asyncExecutor.shutdown();
	        			try
	        			{
	        				if (!asyncExecutor.awaitTermination(250, TimeUnit.MILLISECONDS)) {
	        					asyncExecutor.shutdownNow();
	        				} 
	        			} 
	        			catch (InterruptedException e) 
	        			{
	        				asyncExecutor.shutdownNow();
	        			}
	        		 
	        		}
	        		throw new AsyncTransactionError(t);
				}

			}
		}, 0, period.getAmountAs(TimeUnit.MILLISECONDS),TimeUnit.MILLISECONDS);
    	
    	//TODO: add some transaction result/listen hooks, maybe this is "returned"
    	//by future.get()
    	return future;
    }
    


	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction#getActiveService()
	 */
	@Override
	public ActiveServiceImpl getActiveService() {
		return activeService;
	}

    /**
     * @param listener the transaction listener for result state change hooks
     */
    public void addListener(final TransactionListener<R> listener) {
        transListeners.addListener(listener);
    }

    /**
     * @param listener the transaction listener for result state change hooks
     */
    public void removeListener(final TransactionListener<R> listener) {
        transListeners.removeListener(listener);
    }

    /**
     * Add a transaction state listener onto this transaction.
     *
     * @param listener  the listener to add to this transaction, never null
     */
    public void addStateListener(final TransactionStateListener<R> listener) {
        stateListeners.addListener(listener);
    }

    /**
     * Remove a transaction state listener from this transaction.
     *
     * @param listener  the listener to remove from this transaction, never null
     */
    public void removeStateListener(final TransactionStateListener<R> listener) {
        stateListeners.removeListener(listener);
    }

    /**
     * @return the transaction listeners of this servicelet
     */
    public TransactionListenerHelper<R> getTransactionListeners() {
        return transListeners;
    }

    /**
     * @return the transaction state listeners of this servicelet
     */
    public StateListenerHelper<R> getStateListeners() {
        return stateListeners;
    }

    /**
     * Specifies the overrides for the time parameters.
     *
     * @return the list of overriders (never null), may be empty
     */
    public List<Overrider> getTimingDataOverrides() {
        // Default is no overrides; subclasses return their own list to adjust timing.
        return Collections.<Overrider>emptyList();
    }
}
