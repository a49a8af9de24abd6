package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.BaseDaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.J2534ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.NegativeResponseEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.NoResponseEventImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for data acquisition sources.
 */
public abstract class BaseDaqSource {
    /**
     * logger.
     */
    protected static final Logger LOG = LoggerFactory.getLogger(BaseDaqSource.class);

    protected long requestAddress;

    /**
     * internal states used.
     */
    protected enum State {
        NOT_STARTED, RUNNING, PAUSED, STOPPED
    };

    protected interface DaqAction {
        void doAction() throws VciDeviceException, XPathExpressionException, DiagnosticServerException, IOException;
    }

    private final DaqEventPublisher publisher;

    protected State state = State.NOT_STARTED; // initially poll source is not running.

    private final DaqSourceOwner owner;

    protected ScheduledExecutorService executor;
    
    /**
     * A 1 ns fixed delay means the next request is queued almost as soon as the previous one
     * returns; pacing comes only from doNextRequest itself.
     */
    private final Time interRequestDelay = new Time(1L, TimeUnit.NANOSECONDS);
    private volatile ScheduledFuture<?> work;

    public BaseDaqSource(final ScheduledExecutorService executor, final DaqEventPublisher publisher, final DaqSourceOwner owner, long requestAddress) {
        super();
        if(executor == null) {
            throw new IllegalArgumentException("executor cannot be null");
        }
        this.executor = executor;

        if(publisher == null) {
            throw new IllegalArgumentException("publisher cannot be null");
        }
        this.publisher = publisher;

        if(owner == null) {
            throw new IllegalArgumentException("owner cannot be null");
        }
        this.owner = owner;
        this.requestAddress = requestAddress;
    }

    /**
     * Schedules the repeated request work on the executor with a fixed delay.
     * On any failure the work is cancelled and the source is closed.
     * 
     * @throws IOException
     * @throws VciDeviceException
     */

    //@formatter:off
    public void start() throws IOException, DiagnosticServerException, VciDeviceException {
    	LOG.debug("Starting source");
   	    // The task reads the work field, so cancel must see the future; work is volatile so the
   	    // executor thread sees the assignment made here.
   	    work = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    doNextRequest();
                } catch (IOException e) {
                    LOG.error("IOException: ", e);
                    // Cancelling without interrupting stops later runs; the task then calls close
                    // so the owner can drop this source.
                    work.cancel(false);
                    close();
                } catch (Throwable e) {
                    LOG.error("Caught Throwable: ", e);
                    e.printStackTrace();
                    work.cancel(false);
                    close();
                }
                Thread.yield();
            }
        }, 0, interRequestDelay.getAmount(), interRequestDelay.getUnit());
    }
    //@formatter:on


    /**
     * Called when the source is signaled to initiate a request.
     * 
     * @throws IOException
     */
    protected abstract void doNextRequest() throws IOException;

    /**
     * Executes the given action in a try .. catch block whereby exceptions are
     * published as error events.
     * <P>
     * <I><B>NOTE: Should only be called from the poller-retriever thread of the
     * DaqSource.</B></I>
     * </P>
     * 
     * @param action the action to execute.
     * @return true if successful.
     * @throws IOException
     */
    protected boolean doDaqAction(final DaqAction action) throws IOException {
        // Only the three listed exception types are turned into events; IOException and unchecked
        // exceptions propagate to the caller.
        boolean success = false;
        if (action != null) {
            try {
                action.doAction();
                success = true;
            } catch (J2534Exception j2534Exception) {
                LOG.error("J2534Exception: ", j2534Exception);
                publishEvent(J2534ErrorEventImpl.createFrom(j2534Exception));
            } catch (FordEtisRuntimeException e) {
                LOG.error("FordEtisRuntimeException: ", e);
                publishEvent(ErrorEventImpl.createFrom(e));
            } catch (XPathExpressionException e) {
                LOG.error("XPathExpressionException: ", e);
                publishEvent(ErrorEventImpl.createFrom(e));
            }
        }
        return success;
    }

    /**
     * Called when the source is to stop running. Cancels the scheduled work.
     */
    //@formatter:off
    public void stop() throws IOException {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Stopping source");
    	}

    	// Calling stop before start throws rather than silently doing nothing.
    	if(work == null ){
    	    if (LOG.isDebugEnabled()) {
    	        LOG.debug("The source is null. IOException is thrown.");
    	    }
    		throw new IOException("The source is null. IOException is thrown.");
    	}
    	work.cancel(false);
    	LOG.debug("Source is successfully stopped");
    }
	//@formatter:on

    public boolean isCancelled() {
        // Before start there is no future, so the source reports not cancelled.
        if (work == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Soure is null. Return false here.");
            }
            return false;
        }

        return work.isCancelled();
    }


    /**
     * Called when the source is closed or is no longer available.
     */
    public void close() {
        // Closing only notifies the owner; it does not cancel the scheduled work.
        owner.onSourceClosed(this);
    }

    /**
     * Publish an event.
     * <P>
     * <I><B>NOTE: Should only be called from the poller-retriever thread of the
     * DaqSource.</B></I>
     * </P>
     * 
     * @param event the event to publish.
     * @throws IOException
     */
    //@formatter:off
    protected void publishEvent(final BaseDaqEvent event) throws IOException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("publishing " + event);
        }
        publisher.publish(event);
    }//@formatter:on

    /**
     * Publish the given events.
     * <P>
     * <I><B>NOTE: Should only be called from the poller-retriever thread of the
     * DaqSource.</B></I>
     * </P>
     * 
     * @param events the events to publish.
     * @throws IOException
     */
    protected void publishEvents(final BaseDaqEvent[] events) throws IOException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("publishing " + events.length + " events");
        }
        publisher.publish(events);
    }



    /**
     * Publishes the negative responses of the given transaction as negative
     * response events, or a no-response event if there was no response at all.
     * 
     * @return true if the transaction has a positive response.
     * @throws IOException
     */
    protected boolean publishBasicTransactionEvents(final TransactionResult<?> result) throws IOException {
        // for each negative response add an event
        if (result.getUnfilteredNegativeResponses().size() > 0) {
            // Every unfiltered negative response gets its own event, published before any
            // no-response event.
            for (NegativeResponse nr : result.getUnfilteredNegativeResponses()) {
            	publishEvent(NegativeResponseEventImpl.createFrom(nr));
            }
        }

        boolean hasPositiveResponses = result.hasPositiveResponse();

        // A no-response event is published only when there is neither a positive nor a negative
        // response.
        if (!hasPositiveResponses && !result.hasNegativeResponse()) {
            // add a NoReponseEvent

            List<Request> requests = result.getRequests();

            if (!requests.isEmpty()) {
                // The no-response event is tied to the last request of the transaction.
                Request lastRequest = requests.get(requests.size() - 1);
                publishEvent(NoResponseEventImpl.createFrom(lastRequest));
            } else {
                LOG.error("Empty transaction!");
            }
        }

        return hasPositiveResponses;
    }
}
