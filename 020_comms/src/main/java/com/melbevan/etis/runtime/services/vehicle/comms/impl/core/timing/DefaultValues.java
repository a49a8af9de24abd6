/*
 * Fallback timing values for transactions, transmit requests and response reception. They cover
 * retry counts and delays, pacing, response windows, multiplier and addition pairs, and minimum
 * and maximum bounds for the initial, pending and final response times. Time-valued entries are
 * built through TimingDataUtils, while counts, flags and multipliers are plain primitives.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

public interface DefaultValues {
    int TRANSACTION_RETRY_MAX_COUNT_DEFAULT = 5;

    Time TRANSACTION_RETRY_DELAY_TIME_DEFAULT = TimingDataUtils.seconds(1);

    Time TRANSMIT_REQUEST_TIMEOUT_DEFAULT = TimingDataUtils.seconds(5);

    Time TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME_DEFAULT = TimingDataUtils.seconds(2);

    int TRANSMIT_REQUEST_RETRY_MAX_COUNT_DEFAULT = 11;

    Time TRANSMIT_REQUEST_RETRY_DELAY_TIME_DEFAULT = TimingDataUtils.millis(50);

    Time TRANSMIT_REQUEST_MIN_PACE_TIME_DEFAULT = TimingDataUtils.millis(75);

    Time RECEIVE_INITIAL_RESPONSE_MAX_TIME_DEFAULT = TimingDataUtils.millis(75);

    Time TRANSMIT_REQUEST_DELTA_PC_TIME_DEFAULT = TimingDataUtils.millis(500);

    Time RECEIVE_RESPONSE_DELTA_PC_TIME_DEFAULT = TimingDataUtils.millis(200);

    boolean DEFAULT_MULTI_RESPONSES_EXPECTED = true;

    boolean DEFAULT_SPR = false;

    Time RECEIVE_PENDING_RESPONSE_MAX_TIME_DEFAULT = TimingDataUtils.seconds(5);

    Time RECEIVE_FINAL_RESPONSE_MAX_TIME_DEFAULT = TimingDataUtils.seconds(180);

    Time RECEIVE_COMPLETE_RESPONSE_MAX_TIME_DEFAULT = TimingDataUtils.seconds(2);
    
    /**
     * A bare long with no unit attached, unlike the Time constants around it.
     */
    long MAX_ROUTINE_RUN_TIME_DEFAULT = 5000L;

    /**
     * Also a bare long with no unit attached.
     */
    long TRANSACTION_GATEWAY_TRAVERSAL_TIME_DEFAULT = 25;

    /**
     * Each multiplier default sits next to an addition default of the same kind; here the addition
     * is zero.
     */
    float TRANSACTION_MULTIPLIER_DEFAULT = 1.0f;

    Time TRANSACTION_ADDITION_DEFAULT = TimingDataUtils.millis(0);

    float TRANSACTION_GATEWAY_MULTIPLIER_DEFAULT = 1.0f;

    Time TRANSACTION_GATEWAY_ADDITION_DEFAULT = TimingDataUtils.millis(200);

    float MDX_INITIAL_RESPONSE_MULTIPLIER_DEFAULT = 1.0f;

    Time MDX_INITIAL_RESPONSE_ADDITION_DEFAULT = TimingDataUtils.millis(200);

    float MDX_PENDING_RESPONSE_MULTIPLIER_DEFAULT = 1.0f;

    Time MDX_PENDING_RESPONSE_ADDITION_DEFAULT = TimingDataUtils.millis(200);

    float MDX_FINAL_RESPONSE_MULTIPLIER_DEFAULT = 1.0f;

    Time MDX_FINAL_RESPONSE_ADDITION_DEFAULT = TimingDataUtils.millis(200);

    /**
     * Bounds come in min/max pairs. Initial response spans 100 to 10250 ms, pending 5500 to 15250
     * ms, and final 10000 to 360000 ms.
     */
    Time INITIAL_RESPONSE_MAX_TIME_MIN_DEFAULT = TimingDataUtils.millis(100);

    Time INITIAL_RESPONSE_MAX_TIME_MAX_DEFAULT = TimingDataUtils.millis(10250);

    Time PENDING_RESPONSE_MAX_TIME_MIN_DEFAULT = TimingDataUtils.millis(5500);

    Time PENDING_RESPONSE_MAX_TIME_MAX_DEFAULT = TimingDataUtils.millis(15250);

    Time FINAL_RESPONSE_MAX_TIME_MIN_DEFAULT = TimingDataUtils.millis(10000);

    Time FINAL_RESPONSE_MAX_TIME_MAX_DEFAULT = TimingDataUtils.millis(360000);

}
