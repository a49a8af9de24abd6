package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to set and get client timing values. All values are kept in a data map, keyed by the property
 * name of the corresponding timing parameter.
 *
 */
public class TimingDataImpl implements TimingData {

	private static final Logger LOG = LoggerFactory.getLogger(TimingDataImpl.class);

	protected DataMapImpl    dataMap                             = new DataMapImpl();

	/**
	 * Constructor
	 *
	 * @param map         Map where updated values will be stored.
	 *
	 */
	public TimingDataImpl(DataMapImpl map) {
		// The map is stored as given, not copied, so every setter writes straight into the
		// caller's map and the caller sees each change. The field initializer's map is replaced
		// here, so nothing relies on it.
		dataMap							    = map;
	}

	/**
	 * Gets the backing data map.
	 *
	 *
	 * @return A map that contains timing input and output values for a query.
	 *
	 */
	@Override
	public DataMap getInputParams() {
		// Returns the live backing map, not a snapshot, so writes through it change what every
		// getter below returns.
		return dataMap;
	}

	/**
	 * Suppress Positive Response bit flag. Indicates that the client code does not want to receive a positive
	 * response.
	 *
	 * @return true if the positive response message is suppressed, otherwise false.
	 *
	 */
	@Override
	public boolean isPositiveResponseMessageSuppressed() {
		// Unboxing cast: if the SPR key was never set, get yields null and this line throws
		// NullPointerException rather than returning false. A value of another type stored under
		// the key throws ClassCastException.
		return (Boolean) dataMap.get(TimingParameter.SPR.getPropertyName());
	}

	/**
	 * Sets the suppress positive response flag.
	 *
	 * @param b true if the positive response message is suppressed, otherwise false.
	 *
	 */
	public void setPositiveResponseMessageSuppressed(boolean b) {
		// The primitive is autoboxed to Boolean, which is the type the matching getter casts back
		// to.
		this.dataMap.put(TimingParameter.SPR.getPropertyName(), b);
	}

	/**
	 * Indicates that multiple responses are expected.
	 *
	 * @return true if multiple responses are expected, otherwise false.
	 *
	 */
	@Override
	public boolean isMultipleResponsesExpected() {
		// Same unboxing rule as the SPR flag: an unset key throws instead of defaulting to false.
		return (Boolean) dataMap.get(TimingParameter.MULTIPLE_RESPONSE_EXPECTED.getPropertyName());
	}

	/**
	 * Sets the multipleResponseExpected.
	 *
	 * @param b true if multiple responses are expected, otherwise false.
	 *
	 */
	public void setMultipleResponsesExpected(boolean b) {
		dataMap.put(TimingParameter.MULTIPLE_RESPONSE_EXPECTED.getPropertyName(), b);
	}

	/**
	 * Maximum Allowed Number of Transactions Retries: Allows the user to configure the number of times a transaction
	 * will be retried.
	 *
	 * @return  integer containing the max count
	 *
	 */
	@Override
	public int getTransactionRetryMaxCount() {
		// Unboxes to int, so a missing key throws NullPointerException. A value stored under this
		// key as anything but Integer, for example a Long or a String read from a property, throws
		// ClassCastException.
		return (Integer) dataMap.get(TimingParameter.TRANSACTION_RETRY_MAX_COUNT.getPropertyName());
	}

	/**
	 * Sets the maximum number of transaction retries.
	 *
	 * @param i transaction maximum retry count
	 *
	 */
	public void setTransactionRetryMaxCount(int i) {
		// Stored as Integer through autoboxing; the getter depends on that boxed type.
		dataMap.put(TimingParameter.TRANSACTION_RETRY_MAX_COUNT.getPropertyName(), i);
	}

	/**
	 * Time delay between transaction retries. This allows the user to configure the delay between retries.
	 *
	 * @return A time unit indicating the time delay between transaction retries.
	 *
	 */
	@Override
	public Time getTransactionRetryDelayTime() {
		// Unlike the primitive getters, Time getters return null for an unset key, and callers
		// must handle that.
		return (Time) dataMap.get(TimingParameter.TRANSACTION_RETRY_DELAY_TIME.getPropertyName());
	}

	/**
	 * Time delay between transaction retries. This allows the user to configure the delay between retries.
	 *
	 * @param t A time unit indicating the time delay between transaction retries.
	 *
	 */
	public void setTransactionRetryDelayTime(Time t) {
		dataMap.put(TimingParameter.TRANSACTION_RETRY_DELAY_TIME.getPropertyName(), t);
	}

	/**
	 * DIAG_TIMEOUT Maximum time for device to return a Request Status.
	 *
	 * @return A time unit indicating the timeout for a request
	 *
	 */
	@Override
	public Time getTransmitRequestTimeout() {
		// Returns null when the key is unset, with no default applied here.
		return (Time) dataMap.get(TimingParameter.TRANSMIT_REQUEST_TIMEOUT.getPropertyName());
	}

	/**
	 * Set time for max amount of time for the device to return a RequestStatus.
	 *
	 * @param t A time unit indicating the timeout for return a Request Status
	 *
	 */
	public void setTransmitRequestTimeout(Time t) {
		dataMap.put(TimingParameter.TRANSMIT_REQUEST_TIMEOUT.getPropertyName(), t);
	}

	/**
	 * SHADOW_CALL_DELAY Used to determine the time at which an actual_call will be initiated.
	 *
	 * @return A time unit indicating the delay at which an actual call will be initiated.
	 *
	 */
	@Override
	public Time getTransmitRequestTransmittedMaxTime() {
		// Shares one key per parameter with its setter; renaming a TimingParameter property name
		// moves where both read and write.
		return (Time) dataMap.get(TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME.getPropertyName());
	}

	/**
	 * SHADOW_CALL_DELAY Used to determine the time at which an actual_call will be initiated.
	 *
	 * @param t A time unit indicating the delay at which an actual call will be initiated.
	 *
	 */
	public void setTransmitRequestTransmittedMaxTime(Time t) {
		dataMap.put(TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME.getPropertyName(), t);
	}

	/**
	 * Timing Parameter P3 min - Minimum time between a tester request and the next tester request without having received
	 * an ECU response at the tester.
	 *
	 * @return A time unit indicating minimum pace time
	 *
	 */
	@Override
	public Time getTransmitRequestMinPaceTime() {
		// Returns null when unset; the minimum pace is not enforced in this class.
		return (Time) dataMap.get(TimingParameter.TRANSMIT_REQUEST_MIN_PACE_TIME.getPropertyName());
	}

	/**
	 * Timing Parameter P3 min - Minimum time between a tester request and the next tester request without having received
	 * an ECU response at the tester.
	 *
	 * @param t A time unit indicating the minimum time between a tester request and the next tester request.
	 *
	 */
	public void setTransmitRequestMinPaceTime(Time t) {
		dataMap.put(TimingParameter.TRANSMIT_REQUEST_MIN_PACE_TIME.getPropertyName(), t);
	}

	/**
	 * Gets the maximum time to receive the initial response.
	 */
	@Override
	public Time getReceiveInitialResponseMaxTime() {
		// Holds the value whichever source filled it; TimingDataUtils resolves this parameter from
		// the session property P2_MAX or from MDX.
		return (Time) dataMap.get(TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME.getPropertyName());
	}

	/**
	 * Sets the maximum time to receive the initial response.
	 */
	public void setReceiveInitialResponseMaxTime(Time t) {
		dataMap.put(TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME.getPropertyName(), t);
	}

	/**
	 * Gets the maximum time to receive a pending response.
	 */
	@Override
	public Time getReceivePendingResponseMaxTime() {
		// Resolved from P2_STAR_MAX or MDX, in the same way as the initial response time.
		return (Time) dataMap.get(TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME.getPropertyName());
	}

	/**
	 * Sets the maximum time to receive a pending response.
	 */
	public void setReceivePendingResponseMaxTime(Time t) {
		dataMap.put(TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME.getPropertyName(), t);
	}

	/**
	 * Gets the maximum time to receive the final response.
	 */
	@Override
	public Time getReceiveFinalResponseMaxTime() {
		// Resolved from P4_MAX or from the service-level MDX value.
		return (Time) dataMap.get(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME.getPropertyName());
	}

	/**
	 * Sets the maximum time to receive the final response.
	 * @param t - the time to set
	 */
	public void setReceiveFinalResponseMaxTime(Time t) {
		dataMap.put(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME.getPropertyName(), t);
	}

	/**
	 * Gets the maximum time to receive the complete response.
	 */
	@Override
	public Time getReceiveCompleteResponseMaxTime() {
		return (Time) dataMap.get(TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME.getPropertyName());
	}

	/**
	 * Sets the maximum time to receive the complete response.
	 */
	public void setReceiveCompleteResponseMaxTime(Time t) {
		dataMap.put(TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME.getPropertyName(), t);
	}

	/**
	 * Gets transmitRequestDeltaPC
	 *
	 * @return A time unit indicating delay at which an actual call will be initiated
	 *
	 */
	@Override
	public Time getTransmitRequestDeltaPCTime() {
		return (Time) dataMap.get(TimingParameter.TRANSMIT_REQUEST_DELTA_PC_TIME.getPropertyName());
	}

	/**
	 * Sets transmitRequestDeltaPC
	 *
	 * @param t A time unit indicating delay at which an actual call will be initiated
	 *
	 */
	public void setTransmitRequestDeltaPCTime(Time t) {
		dataMap.put(TimingParameter.TRANSMIT_REQUEST_DELTA_PC_TIME.getPropertyName(), t);
	}

	/**
	 * Gets receiveResponseDeltaPC
	 *
	 * @return A time unit indicating the delay for receiving an initial response
	 */
	@Override
	public Time getReceiveResponseDeltaPCTime() {
		return (Time) dataMap.get(TimingParameter.RECEIVE_RESPONSE_DELTA_PC_TIME.getPropertyName());
	}

	/**
	 * Sets receiveResponseDeltaPC
	 *
	 * @param t A time unit indicating the delay for receiving an initial response
	 *
	 */
	public void setReceiveResponseDeltaPCTime(Time t) {
		dataMap.put(TimingParameter.RECEIVE_RESPONSE_DELTA_PC_TIME.getPropertyName(), t);
	}

	/**
	 * Gets initialResponseMdxMultiplier;
	 * @return A float to extend max timeout for initial response from MDX.
	 *
	 */
	@Override
	public float getInitialResponseMdxMultiplier() {
		// Float unboxing: an unset key throws NullPointerException. A value stored as Double, for
		// example from a literal such as 1.5, throws ClassCastException.
		return (Float) dataMap.get(TimingParameter.MDX_INITIAL_RESPONSE_MULTIPLIER.getPropertyName());
	}

	/**
	 * Sets initialResponseMdxMultiplier
	 *
	 * @param f       A float to extend max timeout for initial response from MDX.
	 *
	 */
	public void setInitialResponseMdxMultiplier(float f) {
		// Autoboxed to Float, matching the getter's cast; a double must not be put under this key
		// directly.
		dataMap.put(TimingParameter.MDX_INITIAL_RESPONSE_MULTIPLIER.getPropertyName(), f);
	}

	/**
	 * Gets initialResponseMdxAddition;
	 * @return A time unit indicating the mdx-passed additional time to extend initial response timeout.
	 *
	 */
	@Override
	public Time getInitialResponseMdxAddition() {
		return (Time) dataMap.get(TimingParameter.MDX_INITIAL_RESPONSE_ADDITION.getPropertyName());
	}

	/**
	 * Sets initialResponseMdxAddition
	 *
	 * @param t A time unit indicating the mdx-passed additional time to extend initial response timeout.
	 *
	 */
	public void setInitialResponseMdxAddition(Time t) {
		dataMap.put(TimingParameter.MDX_INITIAL_RESPONSE_ADDITION.getPropertyName(), t);
	}

	/**
	 * Gets pendingResponseMdxMultiplier;
	 * @return A float to extend max timeout for pending response from MDX.
	 *
	 */
	@Override
	public float getPendingResponseMdxMultiplier() {
		// Same Float unboxing rule as the initial multiplier: the key must be set and hold a
		// Float.
		return (Float) dataMap.get(TimingParameter.MDX_PENDING_RESPONSE_MULTIPLIER.getPropertyName());
	}

	/**
	 * Sets pendingResponseMdxMultiplier
	 *
	 * @param f              A float to extend max timeout for pending response from MDX.
	 *
	 */
	public void setPendingResponseMdxMultiplier(float f) {
		dataMap.put(TimingParameter.MDX_PENDING_RESPONSE_MULTIPLIER.getPropertyName(), f);
	}

	/**
	 * Gets pendingResponseMdxAddition;
	 * @return A time unit indicating the mdx-passed additional time to extend pending response timeout.
	 *
	 */
	@Override
	public Time getPendingResponseMdxAddition() {
		return (Time) dataMap.get(TimingParameter.MDX_PENDING_RESPONSE_ADDITION.getPropertyName());
	}

	/**
	 * Sets pendingResponseMdxAddition
	 *
	 * @param t                A time unit indicating the mdx-passed additional time to extend pending response timeout.
	 *
	 */
	public void setPendingresponseMdxAddition(Time t) {
		// The lowercase "response" in this setter's name differs from the getter's name; callers
		// must use this exact spelling.
		dataMap.put(TimingParameter.MDX_PENDING_RESPONSE_ADDITION.getPropertyName(), t);
	}

	/**
	 * Gets finalResponseMdxMultiplier;
	 * @return A float to extend max timeout for final response from MDX.
	 *
	 */
	@Override
	public float getFinalResponseMdxMultiplier() {
		// Same Float unboxing rule: the key must be set and hold a Float.
		return (Float) dataMap.get(TimingParameter.MDX_FINAL_RESPONSE_MULTIPLIER.getPropertyName());
	}

	/**
	 * Sets finalResponseMdxMultiplier
	 *
	 * @param f           A float to extend max timeout for final response from MDX.
	 *
	 */
	public void setFinalResponseMdxMultiplier(float f) {
		dataMap.put(TimingParameter.MDX_FINAL_RESPONSE_MULTIPLIER.getPropertyName(), f);
	}

	/**
	 * Gets finalResponseMdxAddition;
	 * @return A time unit indicating the mdx-passed additional time to extend final response timeout.
	 *
	 */
	@Override
	public Time getFinalResponseMdxAddition() {
		return (Time) dataMap.get(TimingParameter.MDX_FINAL_RESPONSE_ADDITION.getPropertyName());
	}

	/**
	 * Sets finalResponseMdxAddition
	 *
	 * @param t             A time unit indicating the mdx-passed additional time to extend final response timeout.
	 *
	 */
	public void setFinalresponseMdxAddition(Time t) {
		// The setter name uses a lowercase "response", unlike getFinalResponseMdxAddition.
		dataMap.put(TimingParameter.MDX_FINAL_RESPONSE_ADDITION.getPropertyName(), t);
	}

	/**
	 * Gets transactionMultiplier;
	 * @return A float to extend the transaction timeout.
	 *
	 */
	@Override
	public float getTransactionMultiplier() {
		// Same Float unboxing rule: the key must be set and hold a Float.
		return (Float) dataMap.get(TimingParameter.TRANSACTION_MULTIPLIER.getPropertyName());
	}

	/**
	 * Sets transactionMultiplier
	 *
	 * @param f           A float to extend the transaction timeout.
	 *
	 */
	public void setTransactionMultiplier(float f) {
		dataMap.put(TimingParameter.TRANSACTION_MULTIPLIER.getPropertyName(), f);
	}

	/**
	 * Gets transactionAdd;
	 * @return A time unit indicating additional time to extend transaction timeout.
	 *
	 */
	@Override
	public Time getTransactionAddition() {
		return (Time) dataMap.get(TimingParameter.TRANSACTION_ADDITION.getPropertyName());
	}

	/**
	 * Sets transactionAdd
	 *
	 * @param t              A time unit indicating additional time to extend transaction timeout.
	 *
	 */
	public void setTransactionAddition(Time t) {
		dataMap.put(TimingParameter.TRANSACTION_ADDITION.getPropertyName(), t);
	}

	/**
	 * Gets transactionGatewayMultiplier;
	 * @return A float to extend the transaction timeout for gateway devices.
	 *
	 */
	@Override
	public float getTransactionGatewayMultiplier() {
		// Same Float unboxing rule: the key must be set and hold a Float.
		return (Float) dataMap.get(TimingParameter.TRANSACTION_GATEWAY_MULTIPLIER.getPropertyName());
	}

	/**
	 * Sets transactionGatewayMultiplier
	 *
	 * @param f           A float to extend the transaction timeout for gateway devices.
	 */
	public void setTransactionGatewayMultiplier(float f) {
		dataMap.put(TimingParameter.TRANSACTION_GATEWAY_MULTIPLIER.getPropertyName(), f);
	}

	/**
	 * Gets transactionGatewayAdd;
	 * @return A time unit indicating additional time to extend transaction timeout for gateway devices.
	 *
	 */
	@Override
	public Time getTransactionGatewayAddition() {
		return (Time) dataMap.get(TimingParameter.TRANSACTION_GATEWAY_ADDITION.getPropertyName());
	}

	/**
	 * Sets transactionGatewayAdd
	 *
	 * @param t                   A time unit indicating additional time to extend transaction timeout for gateway devices.
	 *
	 */
	public void setTransactionGatewayAddition(Time t) {
		dataMap.put(TimingParameter.TRANSACTION_GATEWAY_ADDITION.getPropertyName(), t);
	}

	/**
	 * Gets initialMaxResponseTimeMin;
	 * @return A time unit indicating minimum value to fast-fail the initial response.
	 *
	 */
	@Override
	public Time getInitialResponseMaxTimeMin() {
		// Min and max are stored under separate keys. Nothing here checks that min does not exceed
		// max.
		return (Time) dataMap.get(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MIN.getPropertyName());
	}

	/**
	 * Sets initialMaxResponseTimeMin
	 *
	 * @param t           A time unit indicating minimum value to fast-fail the initial response.
	 *
	 */
	public void setInitialResponseMaxTimeMin(Time t) {
		dataMap.put(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MIN.getPropertyName(), t);
	}

	/**
	 * Gets initialMaxResponseTimeMax;
	 *   @return Time indicating maximum value to fast-fail the initial response.
	 *
	 */
	@Override
	public Time getInitialResponseMaxTimeMax() {
		return (Time) dataMap.get(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MAX.getPropertyName());
	}

	/**
	 * Sets initialMaxResponseTimeMax
	 *
	 * @param t              A time unit indicating maximum value to fast-fail the initial response.
	 *
	 */
	public void setInitialResponseMaxTimeMax(Time t) {
		dataMap.put(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MAX.getPropertyName(), t);
	}

	/**
	 * Gets pendingMaxResponseTimeMin;
	 * @return A time unit indicating minimum value to fast-fail the pending response.
	 *
	 */
	@Override
	public Time getPendingResponseMaxTimeMin() {
		return (Time) dataMap.get(TimingParameter.PENDING_RESPONSE_MAX_TIME_MIN.getPropertyName());
	}

	/**
	 * Sets pendingMaxResponseTimeMin
	 *
	 * @param t        A time unit indicating minimum value to fast-fail the pending response.
	 *
	 */
	public void setPendingResponseMaxTimeMin(Time t) {
		dataMap.put(TimingParameter.PENDING_RESPONSE_MAX_TIME_MIN.getPropertyName(), t);
	}

	/**
	 * Gets pendingMaxResponseTimeMax;
	 * @return A time unit indicating maximum value to fast-fail the pending response.
	 *
	 */
	@Override
	public Time getPendingResponseMaxTimeMax() {
		return (Time) dataMap.get(TimingParameter.PENDING_RESPONSE_MAX_TIME_MAX.getPropertyName());
	}

	/**
	 * Sets pendingMaxResponseTimeMax
	 *
	 * @param t        A time unit indicating maximum value to fast-fail the pending response.
	 *
	 */
	public void setPendingResponseMaxTimeMax(Time t) {
		dataMap.put(TimingParameter.PENDING_RESPONSE_MAX_TIME_MAX.getPropertyName(), t);
	}

	/**
	 * Gets finalMaxResponseTimeMin;
	 * @return A time unit indicating minimum value to fast-fail the final response.
	 *
	 */
	@Override
	public Time getFinalResponseMaxTimeMin() {
		return (Time) dataMap.get(TimingParameter.FINAL_RESPONSE_MAX_TIME_MIN.getPropertyName());
	}

	/**
	 * Sets finalMaxResponseTimeMin
	 *
	 * @param t      A time unit indicating minimum value to fast-fail the final response.
	 *
	 */
	public void setFinalResponseMaxTimeMin(Time t) {
		dataMap.put(TimingParameter.FINAL_RESPONSE_MAX_TIME_MIN.getPropertyName(), t);
	}

	/**
	 * Gets finalMaxResponseTimeMax;
	 * @return A time unit indicating maximum value to fast-fail the final response.
	 *
	 */
	public Time getFinalResponseMaxTimeMax() {
		// This getter has no @Override, unlike its peers.
		return (Time) dataMap.get(TimingParameter.FINAL_RESPONSE_MAX_TIME_MAX.getPropertyName());
	}

	/**
	 * Sets finalMaxResponseTimeMax
	 *
	 * @param t          A time unit indicating maximum value to fast-fail the final response.
	 *
	 */
	public void setFinalResponseMaxTimeMax(Time t) {
		dataMap.put(TimingParameter.FINAL_RESPONSE_MAX_TIME_MAX.getPropertyName(), t);
	}

}
