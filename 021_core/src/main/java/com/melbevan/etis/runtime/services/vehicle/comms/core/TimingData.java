/*
 * Exposes one transaction's input parameters and the timing settings used to run it: retry count
 * and delay, transmit pacing and timeouts, maximum waits for initial, pending, final and complete
 * responses, and PC delta times.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;

public interface TimingData {
    DataMap getInputParams();

    boolean isPositiveResponseMessageSuppressed();

    boolean isMultipleResponsesExpected();

    int getTransactionRetryMaxCount();

    Time getTransactionRetryDelayTime();

    Time getTransmitRequestMinPaceTime();

    Time getTransmitRequestTimeout();

    Time getTransmitRequestTransmittedMaxTime();

    Time getReceiveInitialResponseMaxTime();

    Time getReceivePendingResponseMaxTime();

    Time getReceiveFinalResponseMaxTime();

    Time getReceiveCompleteResponseMaxTime();

    Time getTransmitRequestDeltaPCTime();

    Time getReceiveResponseDeltaPCTime();

    /**
     * Each response stage, the transaction and the gateway each have a float multiplier paired
     * with a Time addition in the getter that follows it.
     */
    float getInitialResponseMdxMultiplier();

    Time getInitialResponseMdxAddition();

    float getPendingResponseMdxMultiplier();

    Time getPendingResponseMdxAddition();

    float getFinalResponseMdxMultiplier();

    Time getFinalResponseMdxAddition();

    float getTransactionMultiplier();

    Time getTransactionAddition();

    float getTransactionGatewayMultiplier();

    Time getTransactionGatewayAddition();

    /**
     * The min and max getters give a lower and an upper Time bound for each of the initial,
     * pending and final response maximum times.
     */
    Time getInitialResponseMaxTimeMin();

    Time getInitialResponseMaxTimeMax();

    Time getPendingResponseMaxTimeMin();

    Time getPendingResponseMaxTimeMax();

    Time getFinalResponseMaxTimeMin();

    Time getFinalResponseMaxTimeMax();

}
