package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.Collection;
import java.util.List;

/**
 * Interface used to represent the results of a Transaction.
 */
public interface TransactionResult<R extends Response> extends Iterable<R> {
    /**
     * Returns the current state of the transaction.
     *
     * @return The TransactionState value.
     */
    TransactionState getCurrentState();

    /**
     * Sets the transaction state.
     *
     * @param state The state to update to.
     */
    void setCurrentState(TransactionState state);

    /**
     * Indicates if the positive response message is suppressed.
     *
     * @return True if the positive response message is suppressed.
     */
    boolean isPositiveResponseMessageSuppressed();

    /**
     * Sets whether the positive response message is suppressed.
     *
     * @param suppressed True if the positive response message is suppressed.
     *
     * @throws java.lang.IllegalStateException
     */
    void setPositiveResponseMessageSuppressed(boolean suppressed)
            throws IllegalStateException;

    /**
     * Indicates if any interactions have been registered.
     *
     * @return True if any interactions have been registered.
     */
    boolean hasInteractions();

    /**
     * Returns the interactions registered for this result.
     *
     * @return The interactions registered for this result.
     */
    List<? extends Interaction> getInteractions();

    /**
     * Returns if the requested interaction filter identifies any interactions.
     *
     * @param filter The requested interaction filter
     *
     * @return True if the requested interaction filter identifies any interactions.
     */
    boolean hasFilteredInteractions(InteractionFilter filter);

    /**
     * Returns the interactions registered for this result that match the
     * requested filter.
     *
     * @param filter The requested interaction filter
     *
     * @return The interactions registered for this result that match the
     * requested filter.
     */
    List<? extends Interaction> getFilteredInteractions(InteractionFilter filter);

    /**
     * Adds an interaction to the transaction result.
     *
     * @param interaction The interaction to be added.
     */
    void addInteraction(Interaction interaction);

    /**
     * Returns a new positive response of this type.
     *
     * @return A new Response instance of the Specific subtype.
     */
    R createNewPositiveResponse();

    /**
     * Returns a corresponding negative response.
     *
     * @return A new Response instance of NegativeResponse.
     */
    NegativeResponse createNewNegativeResponse();

    /**
     * Adds a request to the transaction result.
     *
     * @param request The request to add.
     */
    void addRequest(PassThruMsg request);

    /**
     * Adds a positive response to the transaction result.
     *
     * @param response The response to add
     */
    void addPositiveResponse(R response);

    /**
     * Add a negative response to the transaction result.
     *
     * @param response The response that was received.
     */
    void addNegativeResponse(NegativeResponse response);

    /**
     * Add an action negative response to the transaction result.
     *
     * @param response The action response to add
     */
    void addActionNegativeResponse(NegativeResponse response);

    /**
     * Returns the list of requests.
     *
     * @return List of requests.
     */
    List<Request> getRequests();

    /**
     * Returns if the transaction result has any responses.
     *
     * @return True if there are responses.
     */
    boolean hasResponse();

    /**
     * Returns if the transaction result has a positive response.
     *
     * @return True if there are any positive responses.
     */
    boolean hasPositiveResponse();

    /**
     * Returns if the transaction result has a negative response.
     *
     * @return True if there are any negative responses.
     */
    boolean hasNegativeResponse();

    /**
     * Returns a list of all valid response received.
     *
     * @return An enumeration of the received response messages.
     */
    Collection<Response> getAllResponses();

    /**
     * Returns a list of all the valid positive responses.
     *
     * @return An enumeration of the received positive responses.
     */
    List<R> getPositiveResponses();

    /**
     * Returns the unfiltered responses associated with the transaction.
     * <p>
     * <b>*** THIS IS UNFILTERED AND SHOULD ONLY BE USED WHEN SPECIALLY
     * DESIGNED ***</b>
     *
     * @return Unfiltered responses
     */
    Collection<Response> getUnfilteredResponses();

    /**
     * Returns a list of all the valid negative responses.
     *
     * @return An enumeration of the received negative responses.
     */
    List<NegativeResponse> getNegativeResponses();

    /**
     * Returns the first valid positive response message.
     *
     * @return The first valid positive response message.
     */
    R getFirstPositiveResponse();

    /**
     * Returns the first negative response exception.  If there was not a
     * negative response then null is returned.
     *
     * @return The first negative response exception.
     */
    DiagnosticProtocolException getFirstNegativeResponse();

    /**
     * Returns the unfiltered negative responses associated with the transaction.
     * <p>
     * <b>*** THIS IS UNFILTERED AND SHOULD ONLY BE USED WHEN SPECIALLY
     * DESIGNED ***</b>
     *
     * @return Unfiltered negative responses
     */
    List<NegativeResponse> getUnfilteredNegativeResponses();

    /**
     * Returns a list of action (request pending, busy repeat) response events
     * associated with the transaction.
     *
     * @return List of negative responses that represent action request response events
     */
    List<NegativeResponse> getActionNegativeResponses();

    /**
     * Interaction Filter interface used to abstract the implementation of
     * interaction filters.
     */
    public interface InteractionFilter {
        /**
         * Indicates if the collection is complete
         *
         * @return True if this is the last item of the collection
         */
        boolean isComplete();

        /**
         * Indicates if the receivedInteraction is a match.
         *
         * @param receivedInteraction The received Interaction
         *
         * @return True if the interaction filter indicates it's a match
         */
        boolean isMatch(Interaction receivedInteraction);
    }
}
