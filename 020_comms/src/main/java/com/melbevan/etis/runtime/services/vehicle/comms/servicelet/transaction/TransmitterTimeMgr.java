/*
 * Derives the time limits for sending one request and confirming that it was transmitted. Fixed
 * limits come from TimingData at construction. For each attempt, initTransmit resets state,
 * transmitRequest scales the max transmitted time by message size and clears the shared timestamp,
 * and confirmRequest starts the clock that getConfirmRequestTimeLeftAsMillis counts down from. The
 * transmitted timestamp itself lives in the TransactionExecutorTimeMgr, which this class only
 * forwards to and queries.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs64;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransmitterTimeMgr {
	
	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TransmitterTimeMgr.class);
	
	private final Time transmitRequestTimeout;
	private final Time transmitRequestTransmittedMaxTime;
	private final Time transmitRequestDeltaPCTime;
	
	private final TransactionExecutorTimeMgr transExecTimeMgr;
	
	private Time transmitRequestTransmittedMaxTimeAdjusted;
	private Time transmitRequestConfirmTime;
	
	/**
	 * Null timing data or a null executor manager is rejected at once. The adjusted max time
	 * starts equal to the configured one, and no confirmation start exists yet.
	 */
	TransmitterTimeMgr(TimingData timingData, TransactionExecutorTimeMgr transExecTimeMgr) {
        if (null == timingData) {
            throw new NullPointerException("Timing Data is null!");
        }
        if (null == transExecTimeMgr) {
        	throw new NullPointerException("Transaction Executor Time Mgr is null!");
        }
        this.transmitRequestTimeout = timingData.getTransmitRequestTimeout();
        this.transmitRequestTransmittedMaxTime = timingData.getTransmitRequestTransmittedMaxTime();
        this.transmitRequestTransmittedMaxTimeAdjusted = this.transmitRequestTransmittedMaxTime;
        this.transmitRequestDeltaPCTime = timingData.getTransmitRequestDeltaPCTime();
        this.transExecTimeMgr = transExecTimeMgr;
        this.transmitRequestConfirmTime = null;	
	}

	void initTransmit() {
		this.transmitRequestConfirmTime = null;
		this.transmitRequestTransmittedMaxTimeAdjusted = this.transmitRequestTransmittedMaxTime;
	}
	
	/**
	 * A zero timeout stays zero; otherwise the PC delta is added, so 100 ms with a 20 ms delta
	 * gives 120.
	 */
	long getTransmitRequestTimeoutMilis() {
		// Add delta if timeout != 0
		if (0 == transmitRequestTimeout.getAmountAs(MILLISECONDS)) {
			return transmitRequestTimeout.getAmountAs(MILLISECONDS);	
		} else {
			return transmitRequestTimeout.getAmountAs(MILLISECONDS) + transmitRequestDeltaPCTime.getAmountAs(MILLISECONDS);
		}
	}
	
    void transmitRequest(ProtocolID protocolID, final int dataRate, final int dataSize) {
		// Adjust max transmit time based on the message size for CAN/ISO15765 protocols
		
		if(LOG.isTraceEnabled()) {
			LOG.trace(TimingParameter.TRANSMIT_REQUEST_TIMEOUT + " = " + transmitRequestTimeout.toString());
			LOG.trace(TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME + " = " + transmitRequestTransmittedMaxTime.toString());
		}
		if (0 == transmitRequestTimeout.getAmount()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Transmit request time-out is zero. Write will return success if message is queued and not when transmitted!");
			}
		}
		
        float multiplierAdjustmentMin = 0.05F;
        float multiplierAdjustmentMax = 1.0F;
        float multiplierAdjustment = (float)1.0;
		// Only CAN, CAN_PS, ISO15765 and ISO15765_PS scale the max time, by 0.95 × size/4096 +
		// 0.05 clamped to 0.05..1; other protocols keep factor 1. With a 200 ms max and 12 bytes:
		// 12/4096 ≈ 0.0029, factor ≈ 0.0528, 200 × 0.0528 = 10.56, truncated to 10, plus 1 gives
		// 11 ms.
		if ((protocolID == Protocol.CAN) || (protocolID == Protocol.CAN_PS) ||
				(protocolID == Protocol.ISO15765) || (protocolID == Protocol.ISO15765_PS)) {
	        final int MAX_MESSAGE_SIZE = 4096;
			float multiplierAdjustmentDataSize = (float)(dataSize) / (float)MAX_MESSAGE_SIZE;
			multiplierAdjustment = 0.95F * multiplierAdjustmentDataSize + 0.05F;
			if (multiplierAdjustment < multiplierAdjustmentMin) {
				multiplierAdjustment = multiplierAdjustmentMin;
			}
			if (multiplierAdjustment > multiplierAdjustmentMax) {
				multiplierAdjustment = multiplierAdjustmentMax;
			}
		}
		
		// Add 1 to ensure rounding up to the next millisecond
		this.transmitRequestTransmittedMaxTimeAdjusted = 
				new Time((int)(transmitRequestTransmittedMaxTime.getAmountAs(MILLISECONDS) * multiplierAdjustment) + 1, MILLISECONDS);

		if(LOG.isTraceEnabled()) {
			LOG.trace("Adjusted." + TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME + " = " + transmitRequestTransmittedMaxTimeAdjusted.toString());
		}
		
		// Clearing the shared timestamp lets the wait loop tell a fresh confirmation from an
		// earlier one.
		transExecTimeMgr.resetTransmitRequestTransmittedTimestamp();
	}
	
	void setTransmitRequestTransmittedTimestamp(TimestampUs64 timestamp) {
		transExecTimeMgr.setTransmitRequestTransmittedTimestamp(timestamp);
	}
	
	boolean isSetTransmitRequestTransmittedTimestamp() {
		return transExecTimeMgr.isSetTransmitRequestTransmittedTimestamp();
	}
	
	/**
	 * Called after the wait. A missing timestamp means neither a TX_DONE nor an accepted echo was
	 * recorded in time.
	 */
	void throwIfNoTransmitRequestTransmittedTime() throws TransmitRequestFailedException {
   	   // Verify that the transmitted message has a timestamp.
       if (!isSetTransmitRequestTransmittedTimestamp()) {
	        // Time out getting Transmitted timestamp
	        String msg = "Transmit request failed as no transmitted notification (TX_DONE/LOOPBACK) within time limit!";
    	    LOG.warn("Transmit request failed as no transmitted notification (TX_DONE/LOOPBACK) within time limit!");
    	    throw new TransmitRequestFailedException("Transmit request failed as no transmitted notification (TX_DONE/LOOPBACK) within time limit!");
        }
	}
    		
    /**
     * Stores a new Time() reading as the wait's start; this must come before
     * getConfirmRequestTimeLeftAsMillis, which subtracts it from a fresh reading.
     */
    void confirmRequest() {
    	this.transmitRequestConfirmTime = new Time();
    }
	
	long getConfirmRequestMaxTimeMilis() {
		// With a zero timeout the delta is added twice: an adjusted 11 ms with a 20 ms delta gives
		// 51 ms here, against 31 ms when the timeout is non-zero.
		if (0 == transmitRequestTimeout.getAmountAs(MILLISECONDS)) {
			// Wait for the adjusted max transmit time plus twice DeltaPC
			return transmitRequestTransmittedMaxTimeAdjusted.getAmountAs(MILLISECONDS) + transmitRequestDeltaPCTime.getAmountAs(MILLISECONDS)+transmitRequestDeltaPCTime.getAmountAs(MILLISECONDS);
		} else {
			return transmitRequestTransmittedMaxTimeAdjusted.getAmountAs(MILLISECONDS)+ transmitRequestDeltaPCTime.getAmountAs(MILLISECONDS);
		}
	}
	
	long getConfirmRequestTimeLeftAsMillis() {
		Time currentTime = new Time();
		// The window minus the time elapsed since confirmRequest goes negative once exceeded; a 31
		// ms window with 40 ms elapsed gives -9, which ends the wait loop.
		long timeLeft = getConfirmRequestMaxTimeMilis() - (currentTime.getAmountAs(MILLISECONDS) - transmitRequestConfirmTime.getAmountAs(MILLISECONDS));
		return timeLeft;
	}
}
