package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.mdx.Protocol;
import com.melbevan.etis.runtime.mdx.ProtocolIdentifiers;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.ServiceUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Interaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.StateListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.TransactionListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEvent;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventLogger;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventsAware;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.Case;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.SwitchField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the requests and responses of one transaction in arrival order, tracks its state, and
 * serves filtered views that are cached until the next interaction is added. It can also stand in
 * for its own asynchronous result.
 */
public class TransactionResultImpl<R extends Response> implements TransactionResult<R>, TimingEventsAware, AsyncTransactionResult<R> {

    private static final Logger logger = LoggerFactory.getLogger(TransactionResultImpl.class);

    private TimingEventLogger timingEventLogger;
    private final R positiveResponseTemplate;
    private final NegativeResponse negativeResponseTemplate;
    private ActiveServiceImpl activeService;

    private Future<TransactionResult<R>> future;
    private TransactionListenerHelper<R> transNotifier;
    private StateListenerHelper<R> stateNotifier;

    private TransactionState currentState;
    private long currentStateTransitionTimestamp;
    private final long transactionStartTimestamp;
    private boolean positiveResponseMessageSuppressed;
    private List<Interaction> interactions;
    
    private static class StateTiming {
        public TransactionState state;
        public long duration;
        public StateTiming(TransactionState state, long duration) {
            this.state = state;
            this.duration = duration;
        }
    }
    private ArrayList<StateTiming> timingTrace;

    {
        timingTrace = new ArrayList<StateTiming>(TransactionState.values().length);
        currentState = TransactionState.CREATED;
        currentStateTransitionTimestamp = System.currentTimeMillis();
        transactionStartTimestamp = currentStateTransitionTimestamp;
        positiveResponseMessageSuppressed = false;
        interactions = new ArrayList<Interaction>(3);
    }

    /**
     * Each filter selects categories by flag position. Non-action and unfiltered negative filters
     * differ only in the fifth flag, which is the one the action-negative filter sets alone.
     */
    public final InteractionFilter requestsFilter = new InteractionFilterUtil.SelectiveInteractionFilter(true, false, false, false, false, false);
    public final InteractionFilter positiveResponsesFilter = new InteractionFilterUtil.SelectiveInteractionFilter(false, true, false, false, false, false);
    public final InteractionFilter nonActionNegativeResponsesFilter = new InteractionFilterUtil.SelectiveInteractionFilter(false, false, true, true, false, false);
    public final InteractionFilter unfilteredNegativeResponsesFilter = new InteractionFilterUtil.SelectiveInteractionFilter(false, false, true, true, true, false);
    public final InteractionFilter actionNegativeResponsesFilter = new InteractionFilterUtil.SelectiveInteractionFilter(false, false, false, false, true, false);

    private List<Request> requestsCache = null;
    private Collection<Response> allResponsesCache = null;
    private List<R> positiveResponsesCache = null;
    private List<NegativeResponse> nonActionNegativeResponsesCache = null;
    private Collection<Response> unfilteredResponsesCache = null;
    private List<NegativeResponse> unfilteredNegativeResponsesCache = null;
    private List<NegativeResponse> actionNegativeResponsesCache = null;
    private boolean cancelled;

    /* **************************************
     * Constructor
     * *************************************/

    public TransactionResultImpl(R positiveTemplate, NegativeResponse negativeTemplate) {
        super();

        if (null == positiveTemplate) {
            throw new NullPointerException("Positive (Response) Template is null!");
        }
        if (null == negativeTemplate) {
            throw new NullPointerException("Negative (Response) Template is null!");
        }

        positiveResponseTemplate = positiveTemplate;
        negativeResponseTemplate = negativeTemplate;
        cancelled = false;
    }

    /* **************************************
     * Event State Management
     * *************************************/

    public void prepareEvents(TransactionListenerHelper<R> transNotifier, StateListenerHelper<R> stateNotifier) {

        this.transNotifier = transNotifier;
        this.stateNotifier = stateNotifier;

    }

    /* **************************************************************************
     * Implementation of Async Transaction Result Behavior
     * *************************************************************************/
    
    public void setFuture(Future<TransactionResult<R>> future) {
        this.future = future;
    }

    /**
     * cancel(false) does not interrupt a task that is already running. Moving to COMPLETE still
     * fires both completion and state notifications.
     */
    public void cancel() {
        cancelled = true;
        if (future != null && !future.isCancelled()) {
            future.cancel(false);
        }
        setCurrentState(TransactionState.COMPLETE);
    }

    /**
     * return a boolean indicating whether the transaction was cancelled.
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     *
     * Get the result of the transaction
     *
     * @return this instance if no future is set, otherwise the result of the future
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public TransactionResult<R> get() throws ExecutionException, InterruptedException {
        // Without a future this object is the finished result itself. With one, the call blocks
        // until the future completes.
        if (future == null) {
            return this;
        } else {
            return future.get();
        }
    }
    
    /* **************************************************************************
     * Transaction Result Summary
     * *************************************************************************/

    /**
     * Get the implementations current state.
     * &nbsp;&nbsp;The initial state is {@link TransactionState#CREATED}.
     *
     * @return The current state of the TransactionResult implementation.
     */
    @Override
    public TransactionState getCurrentState() {
        return currentState;
    }

    /**
     * Set the new state.
     * Will move the current state to the supplied state.
     *
     * @param state the new state
     */
    @Override
    public void setCurrentState(TransactionState state) {
        // The time is read before the null check, so the time spent in the old state ends at the
        // moment of the call.
        long now = System.currentTimeMillis();
        if (null == state) {
            throw new NullPointerException("Transaction State is null!");
        }
        // Timings are recorded only while trace logging is on, so the summary covers just the
        // transitions made with trace enabled.
        if (logger.isTraceEnabled()) {
            long timeInState = now - currentStateTransitionTimestamp;
            StateTiming timing = new StateTiming(currentState, timeInState);
            timingTrace.add(timing);
            logger.trace(timeInState + " ms in " + currentState + "; moving to " + state);
            if (state == TransactionState.COMPLETE) {
                long totalTimeElapsed = now - transactionStartTimestamp;
                logger.trace("Transaction took " + totalTimeElapsed + " ms");
                // Log the time in each state
                StringBuilder sb = new StringBuilder("[");
                Iterator<StateTiming> iter = timingTrace.iterator();
                while (iter.hasNext()) {
                    StateTiming st = iter.next();
                    // The share of each state is truncated toward zero. For example, 50 ms out of
                    // a 200 ms transaction prints 25%, and 33 ms out of 200 ms prints 16%.
                    double fraction = (double) st.duration / totalTimeElapsed ;
                    int percent = (int)(100.0 * fraction);
                    sb.append(st.state).append("=")
                            .append(st.duration).append(" (").append(percent).append("%)");
                    if (iter.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append("]");
                logger.trace("Times in state: " + sb.toString());
            }
        }

        // notify the transaction listener if the state is complete
        if (state == TransactionState.COMPLETE && transNotifier != null) {
            transNotifier.notifyTransactionComplete(this);
        }

        currentState = state;
        currentStateTransitionTimestamp = now;

        // notify the state listener of the new state
        if (stateNotifier != null) {
            stateNotifier.notifyTransactionStateChanged(this, state);
        }
    }

    /**
     * Indicates whether the implementation at this time includes a suppressed positive response message.
     *
     * @return <code>true</code> if this implementation includes a suppressed positive response message
     *                  at the time of evaluation, <code>false</code> otherwise.
     */
    public boolean isPositiveResponseMessageSuppressed() {
        return positiveResponseMessageSuppressed;
    }

    /**
     * Indicates that this implementation has or has not seen a suppressed positive response message addressed for this transaction.
     *
     * @param suppressed Indicates whether it should be assumed this implementation has seen a suppressed positive response message addressed for this transaction.
     */
    @Override
    public void setPositiveResponseMessageSuppressed(boolean suppressed) {
        positiveResponseMessageSuppressed = suppressed;
    }

    /**
     * Indicates whether implementation instance has any interactions.
     */
    public boolean hasInteractions() {
        return 0 < interactions.size();
    }

    /**
     * Get a list of all interations associated with this implementation.
     *
     * @return A list of all interactions associated with this implementation.
     * The list is immutable.
     */
    public List<? extends Interaction> getInteractions() {
        return Collections.unmodifiableList(interactions);
    }

    /**
     * Indicates whether implementation has any interactions that satisfy the supplied interaction filter.
     *
     * @return @see {@link com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult#getFilteredInteractions(InteractionFilter)}.
     */
    public boolean hasFilteredInteractions(InteractionFilter filter) {
        // The filter is asked whether it is complete before each interaction, so a filter that
        // finishes early stops the scan without looking at the rest.
        for (Interaction i : interactions) {
            if (filter.isComplete()) {
                break;
            }
            if (filter.isMatch(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get a list of interactions associated with this implementation that satisfy the supplied interaction filter.
     *
     * @param filter This interation filter used to select the returned interactions.
     * @return A list of all filtered interactions associated with this implementation.
     * The list will contain exactly those interactions from the full set of of transaction interactions that satisfy the supplied interaction filter.
     * All interactions will be returned in the order received.
     */
    public List<? extends Interaction> getFilteredInteractions(InteractionFilter filter) {

        // The initial capacity is half the interaction count, at least 4. For example, 10
        // interactions reserve 5 slots and 3 interactions reserve 4.
        List<Interaction> results = new ArrayList<Interaction>(Math.max(interactions.size() >> 1, 4));

        for (Interaction i : interactions) {
            if (filter.isComplete()) {
                break;
            }
            if (filter.isMatch(i)) {
                results.add(i);
            }
        }

        return Collections.unmodifiableList(results);
    }

    /**
     * Add an interaction to this implementation.
     *
     * @param interaction A Interaction to be added to the interactions for this implementation.
     */
    public void addInteraction(Interaction interaction) {

        if (interaction == null) {
            throw new NullPointerException("Interaction is null!");
        }

        // A negative response must carry an NRC action before it is stored, because the
        // action-based filters rely on it. An action already set is left as it is.
        if (interaction instanceof NegativeResponse) {
            final NegativeResponse response = (NegativeResponse) interaction;
            if (null == response.getAction()) {
                NegativeResponse.NrcAction nrcAction = null;
                if (logger.isTraceEnabled()) {
                    logger.trace("Interaction is a Negatice Response with a null NRC Action. Determining NRC Action.");
                }
                // ODX actions map as follows: EXCEPTION maps to none, REPEAT_READ maps to
                // busy/request pending, and REPEAT_TRANSACTION maps to repeat transaction. Any
                // other value throws, and the interaction is then not added.
                Case.Action odxAction = (Case.Action) response.get("action");
                if (null == odxAction) {
                    nrcAction = NegativeResponse.NrcAction.NRC_ACTION_NONE;
                    if (logger.isTraceEnabled()) {
                        logger.trace("ODX Switch Field Action is null. Default to NRC Action None.");
                    }
                } else {
                    switch(odxAction) {
                        case EXCEPTION:
                            nrcAction = NegativeResponse.NrcAction.NRC_ACTION_NONE;
                            break;
                        case REPEAT_READ:
                            nrcAction = NegativeResponse.NrcAction.NRC_ACTION_BUSY_REQUEST_PENDING;
                            break;
                        case REPEAT_TRANSACTION:
                            nrcAction = NegativeResponse.NrcAction.NRC_ACTION_REPEAT_TRANSACTION;
                            break;
                        default:
                            throw new IllegalStateException("Unexpected ODX Action=" + odxAction);
                    }
                }
                if (null == nrcAction) {
                    throw new NullPointerException("NRC Action is null!");
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Negative Response interactions NRC Action determined as="+nrcAction);
                }
                
                ((NegativeResponseImpl)response).setAction(nrcAction);
            }
        }
        
        // Every addition clears all cached views, so the next getter rebuilds its view from the
        // full interaction list.
        interactions.add(interaction);
        invalidateCache();
    }

    @Override
    public R createNewPositiveResponse() {
        @SuppressWarnings("unchecked")
        final R instance = (R) positiveResponseTemplate.newInstance();
        return instance;
    }

    @Override
    public NegativeResponse createNewNegativeResponse() {
        return (NegativeResponse) negativeResponseTemplate.newInstance();
    }

    /**
     * Add a Pass-Thru Request message to this Transaction Result implementation.
     *
     * The request supplied will have the message field set.
     *
     * @param msg A Pass-Thru Request Message.
     */
    @Override
    public void addRequest(final PassThruMsg msg) {

        if (null == msg) {
            throw new NullPointerException("Pass-Thru Message is null!");
        }

        // A copy of the current context's request object is stored, so the "message" entry is
        // written onto that copy only.
        final Request req = TransactionContext.getCurrent().getRequestData();
        final Request clone;
        // the current request data is copied, not used directly
        try {
            clone = (Request) ((DataMapImpl) req).clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

        clone.put("message", msg);

        addInteraction(clone);

        // Listeners are told only after the interaction is stored, so the result they get already
        // contains it.
        if (transNotifier != null) {
            transNotifier.notifyRequestTransmitted(this, clone);
        }
    }

    @Override
    public void addPositiveResponse(R response) {
        addInteraction(response);

        if (transNotifier != null) {
            transNotifier.notifyPositiveResponseReceived(this, response);
        }
    }

    @Override
    public void addNegativeResponse(NegativeResponse response) {
        addInteraction(response);

        if (transNotifier != null) {
            transNotifier.notifyNegativeResponseReceived(this, response);
        }
    }

    @Override
    public void addActionNegativeResponse(NegativeResponse response) {
        addInteraction(response);

        if (transNotifier != null) {
            transNotifier.notifyActionNegativeResponseReceived(this, response);
        }
    }

    /**
     * Invalidate all cached data once an interaction is added.
     */
    protected void invalidateCache() {
        // Any new cache field must also be cleared here, or its getter will keep returning stale
        // data after new interactions arrive.
        requestsCache = null;
        allResponsesCache = null;
        positiveResponsesCache = null;
        nonActionNegativeResponsesCache = null;
        unfilteredResponsesCache = null;
        unfilteredNegativeResponsesCache = null;
        actionNegativeResponsesCache = null;
    }

    /**
     * Get a list of all the interactions that represent the request data associated with this implementation.
     *
     * @return A list of Request instances associated with this TransactionResult.
     * This list represents the data that was used to transmit the request for the associated transaction
     * sorted in the order they were transmitted.
     */
    public List<Request> getRequests() {
        if (null == requestsCache) {
            @SuppressWarnings("unchecked")
            List<Request> requests = (List<Request>) getFilteredInteractions(requestsFilter);
            requestsCache = Collections.unmodifiableList(requests);
        }
        return requestsCache;
    }

    /**
     * Indicates whether the implementation contains a positive or negative response to the associated transaction.
     *
     * @return True if a positive or negative response was provided by the associated transaction. False otherwise.
     */
    public boolean hasResponse() {
        return (hasPositiveResponse() || hasNegativeResponse());
    }

    /**
     * Indicates whether the implementation contains a positive response to the associated transaction.
     *
     * @return True of a positive response was provided by the associated transaction. False otherwise.
     */
    public boolean hasPositiveResponse() {
        return (!getPositiveResponses().isEmpty());
    }

    /**
     * Indicates whether implementation has been provided a negative response to the associated transaction.
     *
     * @return true if a non-action negative response with an equivalent exception was provided to the associated transaction. false otherwise.
     */
    @Override
    public boolean hasNegativeResponse() {
        // Only non-action negative responses that already carry an equivalent exception count.
        // Until populateNegativeExceptions has run, this returns false even when negative
        // responses exist.
        NegativeResponse n = null;
        Iterator<NegativeResponse> i = getNegativeResponses().iterator();
        while (i.hasNext()) {
            n = i.next();
            if (n.getEquivalentException() != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("hasNegativeResponse() - end");
                }
                return true;
            } else {
                // A missing exception is only logged, and the scan goes on to the next response.
                logger.warn("Equivalent Exception unset for Negative Response="+n);
            }
        }
        
        return false;
    }

    public Iterator<R> iterator() {
        return getPositiveResponses().iterator();
    }

    /**
     * Get list of all the interactions only representing all responses to the associated transaction.
     * This data includes all positive and non-action negative responses.
     *
     * @return A list of transaction responses (positive, then non-action negative responses, each in the order received); immutable.
     * Invocations of this method will return the same information if no new interactions have been received.
     * The cached list is invalidated whenever an interaction is added.
     */
    public Collection<Response> getAllResponses() {
        if (null == allResponsesCache) {
            List<R> positiveResponses = getPositiveResponses();
            List<NegativeResponse> nonActionNegativeResponses = getNegativeResponses();
            // The result is positive responses first, then non-action negatives. Arrival order is
            // kept within each group but not across the two groups.
            ArrayList<Response> result = new ArrayList<Response>((positiveResponses.size() + nonActionNegativeResponses.size()));
            result.addAll(positiveResponses);
            result.addAll(nonActionNegativeResponses);
            allResponsesCache = Collections.unmodifiableList(result);
        }

        return allResponsesCache;
    }

    /**
     * Get a list of positive response interactions only for this assoicated transaction.
     *
     * @return A list of Response interactions (in the order received); immutable.
     * There is no guarantee that a positive response will be received,
     * so callers should check the size of the returned list.
     */
    @Override
    public List<R> getPositiveResponses() {
        if (null == positiveResponsesCache) {
            @SuppressWarnings("unchecked")
            List<R> positiveResponses = (List<R>) getFilteredInteractions(positiveResponsesFilter);
            positiveResponsesCache = Collections.unmodifiableList(positiveResponses);
        }
        return positiveResponsesCache;
    }

    /**
     * get a list of non-action negative response interactions only for this assoicated transaction.
     *
     * @return A list of Negative Response interactions (in the order received); immutable.
     * There is no guarantee that a negative response will be received,
     * so callers should check the size of the returned list.
     */
    @Override
    public List<NegativeResponse> getNegativeResponses() {
        if (null == nonActionNegativeResponsesCache) {
            @SuppressWarnings("unchecked")
            List<NegativeResponse> nonActionNegativeResponses = (List<NegativeResponse>) getFilteredInteractions(nonActionNegativeResponsesFilter);
            nonActionNegativeResponsesCache = Collections.unmodifiableList(nonActionNegativeResponses);
        }
        return nonActionNegativeResponsesCache;
    }

    /**
     * Get first Positive Response.
     * If there is no positive responses, returns a null.
     *
     * @return the first Positive Response or a null if no responses.
     */
    public R getFirstPositiveResponse() {
        final List<R> positiveResponses = getPositiveResponses();

        if (positiveResponses.isEmpty()) {
            return null;
        } else {
            return positiveResponses.get(0);
        }
    }

    /**
     * Get the equivalent exception of the first non-action negative response that has one.
     *
     * @return the equivalent exception, or a null if there is none.
     */
    public DiagnosticProtocolException getFirstNegativeResponse() {
        // This returns the exception, not the response. Negatives without an exception are
        // skipped.
        NegativeResponse n = null;
        DiagnosticProtocolException returnDiagnosticProtocolException = null;
        Iterator<NegativeResponse> i = getNegativeResponses().iterator();
        while (i.hasNext() && returnDiagnosticProtocolException == null) {
            n = i.next();
            if (n.getEquivalentException() != null) {
                returnDiagnosticProtocolException = n.getEquivalentException();
                if (logger.isDebugEnabled()) {
                    logger.debug("getFirstNegativeResponse() - end");
                }
                return returnDiagnosticProtocolException;
            }
        }
        
        return null;
    }

    /**
     * Get all positive responses followed by all negative responses, including action negative responses.
     *
     * @return An immutable list of responses; cached until an interaction is added.
     */
    public Collection<Response> getUnfilteredResponses() {
        // Built the same way as getAllResponses, but action negative responses are included after
        // the non-action ones.
        if (null == unfilteredResponsesCache) {
            List<R> positiveResponses = getPositiveResponses();
            List<NegativeResponse> unfilteredNegativeResponses = getUnfilteredNegativeResponses();
            ArrayList<Response> result = new ArrayList<Response>((positiveResponses.size() + unfilteredNegativeResponses.size()));
            result.addAll(positiveResponses);
            result.addAll(unfilteredNegativeResponses);
            unfilteredResponsesCache = Collections.unmodifiableList(result);
        }

        return unfilteredResponsesCache;
    }
    
    public List<NegativeResponse> getUnfilteredNegativeResponses() {
        if (null == unfilteredNegativeResponsesCache) {
            @SuppressWarnings("unchecked")
            List<NegativeResponse> unfilteredNegativeResponses = (List<NegativeResponse>) getFilteredInteractions(unfilteredNegativeResponsesFilter);
            unfilteredNegativeResponsesCache = Collections.unmodifiableList(unfilteredNegativeResponses);
        }
        return unfilteredNegativeResponsesCache;
    }

    public List<NegativeResponse> getActionNegativeResponses() {
        if (null == actionNegativeResponsesCache) {
            @SuppressWarnings("unchecked")
            List<NegativeResponse> actionNegativeResponses = (List<NegativeResponse>) getFilteredInteractions(actionNegativeResponsesFilter);
            actionNegativeResponsesCache = Collections.unmodifiableList(actionNegativeResponses);
        }
        return actionNegativeResponsesCache;
    }

    /**
     * Gets the list of {@link TimingEvent}s associated with this transaction result
     *
     * @return the list of {@link TimingEvent}s
     */
    @Override
    public List<TimingEvent> getTimingEvents() {
        // A timing event logger must have been set first; both timing methods use it directly.
        return Collections.unmodifiableList(timingEventLogger.getLoggedTimingEvents());
    }

    @Override
    public void addTimingEvent(TimingEvent timingEvent) {
        if (null == timingEvent) {
            throw new NullPointerException("Timing Event is null!");
        }
        
        timingEventLogger.debug(timingEvent);
    }

    @Override
    public void setTimingEventLogger(TimingEventLogger timingEventLogger) {
        this.timingEventLogger = timingEventLogger;
    }
    
    /**
     * Collects every case value of every switch field in the ODX negative responses. Each value is
     * decoded as an unsigned integer, narrowed to int, and added once only.
     */
    private ArrayList<Integer> getOdxErrorCodes(OdxTransaction transaction) throws DiagnosticServerException {
        ArrayList<Integer> reply = new ArrayList<Integer>(2);
        
        for (OdxResponse response : transaction.getNegativeResponses()) {
            for (OdxElement e : response.getElements()) {
                if (e instanceof SwitchField) {
                    final SwitchField s = (SwitchField) e;
                    for (Case c : s.getCases()) {
                        Integer i = UnsignedIntegerCodec.SINGLETON.decode(c.getValue()).intValue();
                        if (!reply.contains(i)) {
                            reply.add(i);
                        }
                    }
                }
            }
        }
        
        return reply;
    }
    
    /**
     * Attaches a protocol exception to each non-action negative response. Codes listed as switch
     * cases in the ODX transaction are left without one, so hasNegativeResponse ignores those
     * responses.
     */
    public void populateNegativeExceptions(TransactionContext context) throws DataDecodingException, DiagnosticServerException {
        List<NegativeResponse> nonActionNegativeResponses = getNegativeResponses();
        if (nonActionNegativeResponses.size() > 0) {
            ActiveService service = context.getActiveService();
            List<Integer> ignoredExceptions = getOdxErrorCodes(context.getTransaction());        
            MdxResolver resolver = service.getServiceFactory().getMdxResolver();
            Protocol protocol = resolver.resolveInstance(Protocol.class, "/MDX/PROTOCOL");
            ProtocolIdentifiers protocolId = protocol.getId();       
            Service mdxService = service.getMdxService();
            String description = null;
            Integer errorCode = null;
            DiagnosticProtocolException ex = null;
            for (NegativeResponse n : nonActionNegativeResponses) {
                // The response byte is masked to 0..255 so that codes with the high bit set match
                // the registry and the ignore list. For example, byte -110 becomes 146.
                errorCode = n.getData() & 0xFF;
                if (!ignoredExceptions.contains(errorCode)) {
                    ex = NegativeResponseRegistry.getExceptionFor(protocolId, errorCode);
                    // The description from the MDX service replaces the exception's own text only
                    // when one is found.
                    description = ServiceUtils.getNegativeResponseDescription(mdxService, errorCode.shortValue());
                    if (description != null) {
                        ex.setDescription(description);
                    }
                    // Only NegativeResponseImpl instances can hold the exception; other
                    // implementations keep none.
                    if (n instanceof NegativeResponseImpl) {
                        ((NegativeResponseImpl)n).setEquivalentException(ex);
                    }
                }
            }
        }
    }

}
