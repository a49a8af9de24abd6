/*
 * Sends one prepared request on a logical channel and waits until the interface reports that it
 * was actually sent. The message is built once in the constructor. transmit resets the timing
 * manager, skips a cancelled async result, and queues the message with a timeout.
 * waitForConfirmation then polls the channel's loopback queue for a TX_DONE indication (used only
 * while the multiplexer's loopback is off) or a loopback echo. The first accepted one is stored as
 * the transmitted timestamp and added as a request on the shared TransactionResult. If no
 * timestamp is stored within the confirmation window, the timing manager throws.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionState;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.MessageQueue;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction transmitter.
 */
public class Transmitter {
    /**
     * Built from the context's timing data. It wraps the executor time manager, which holds the
     * transmitted timestamp.
     */
    private TransmitterTimeMgr transmitterTimeMgr;
    /**
     * When set, an echo counts only if validateTransmission matches it to the request, and an echo
     * that arrives before TX_DONE is warned about.
     */
    @SuppressWarnings ("squid:S2068")
    private boolean assertTransmitted = false;
    
    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Transmitter.class);

    /**
     * Byte collection representation of this transmitter request bytes.
     */
    private final ByteCollection requestBytes;

    private LogicalChannel channel;
    private TransactionContext context;
    private TransactionResult<?> result;
    private final PassThruMsg outboundMsg;


    /**
     * Constructor.
     * 
     * @param requestBytes Partially constructed request.
     * @param channel Logical channel on which to send this transmitter request.
     */
    
    public Transmitter(
            ByteCollection requestBytes,
            LogicalChannel channel, TransactionContext context,
            TransactionResult<?> result,
            TransactionExecutorTimeMgr transExecTimeMgr) {

        this.requestBytes = requestBytes;
        this.channel = channel;
        this.context = context;
        this.result = result;
        TimingData timingData = context.getTimingData();
        transmitterTimeMgr = new TransmitterTimeMgr(timingData, transExecTimeMgr);
        
        // Created once, so every transmit call on this instance sends the same bytes.
        this.outboundMsg = channel.getMultiplexer()
           .createMessage(requestBytes.toByteBuffer());
    }

    /**
     * Send the request bytes to the vehicle.
     * 
     * @throws VciDeviceException
     * @throws DiagnosticServerException
     */
    protected void transmit()
        throws VciDeviceException, DiagnosticServerException {

        result.setCurrentState(TransactionState.TRANSMITTING);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Writing request:" + outboundMsg.toString());
        }
        
        // Clears the previous confirmation start and restores the configured max transmitted time
        // before a new attempt.
        transmitterTimeMgr.initTransmit();
        
        // Only an AsyncTransactionResult can report cancellation; when it does, nothing is queued
        // and the missing-timestamp check is skipped too.
        if (!isCancelled(result)) {
            transmitSingleRequest(outboundMsg);
        }
    }

    private void transmitSingleRequest(PassThruMsg outbound)
        throws VciDeviceException, DiagnosticServerException {
        MessageQueue loopbackQueue = channel.getLoopbackQueue();
        // Cleared before queuing so that indications left from an earlier message cannot confirm
        // this one.
        loopbackQueue.clear();
        // Sizes the window from protocol and data size and clears the shared timestamp; this must
        // run before enque so that the wait starts from an unset timestamp.
        transmitterTimeMgr.transmitRequest(outbound.getProtocol(), 125000, outbound.getDataSize());
        channel.enque(outbound, transmitterTimeMgr.getTransmitRequestTimeoutMilis());
        waitForConfirmation(loopbackQueue);
        transmitterTimeMgr.throwIfNoTransmitRequestTransmittedTime();
    }

    private void waitForConfirmation(MessageQueue loopbackQueue)
        throws J2534Exception {
        
        result.setCurrentState(TransactionState.TRANSMITTING_WAIT_ACK); 
        boolean txDone = false;
        // Starts the confirmation clock; without it getConfirmRequestTimeLeftAsMillis would
        // subtract from a null start time.
        transmitterTimeMgr.confirmRequest();
        long readTimeLeftms = transmitterTimeMgr.getConfirmRequestTimeLeftAsMillis();

        do {
            MuxMessage msg = null;
            
            try {
                // Polls in 300 ms slices so the time left is rechecked between reads; a null
                // result means nothing arrived in the slice, and an interrupt also leaves msg
                // null.
                msg = loopbackQueue.remove(300, TimeUnit.MILLISECONDS);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Read indication : " + msg);
                }
            }
            catch (InterruptedException e) {
            	LOG.warn("Interrupted waiting on loopback queue");
                /* Retry until time out. */
            }    
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("Read " + msg);
            }
            
            if (null != msg) {
                if (msg.getRxStatus().contains(RxStatus.TX_DONE)) {
                    txDone = true;
                    // The request is stored here only when loopback is disabled
                    boolean loopback = channel.getMultiplexer().isLoopbackEnabled();
                    // With loopback on, TX_DONE only sets txDone, and the echo that follows
                    // supplies the timestamp.
                    if(loopback) {
                        if(LOG.isDebugEnabled()) {
                            LOG.debug("TX_DONE - Ignored");
                        }
                    }else {
                        transmitterTimeMgr.setTransmitRequestTransmittedTimestamp(msg);
                        result.addRequest(msg);    
                        if(LOG.isDebugEnabled()) {
                            LOG.debug("TX_DONE - (loopback disabled)");
                        }
                    }
                } else if (msg.getRxStatus().contains(RxStatus.TX_MSG_TYPE)) {
                    boolean valid=true;
                    if (assertTransmitted) {
                        valid= validateTransmission(msg);
                        if (!txDone) {
                            LOG.warn("LOOPBACK before TX_DONE!");
                        }
                    }
                    // A rejected echo leaves the timestamp unset, so the error below is logged and
                    // the loop keeps waiting.
                    if(valid) {
                    	transmitterTimeMgr.setTransmitRequestTransmittedTimestamp(msg);
                        result.addRequest(msg);
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("loopback processed");
                        }
                    }
                    if (!transmitterTimeMgr.isSetTransmitRequestTransmittedTimestamp()) {
                        LOG.error("Notification not received; potentially valid loopback response message skipped: " + msg);
                    }
                } else {
                    LOG.error("Non notification message received in loopbackQueue: " + msg);
                }

                // The first accepted indication ends the wait, and its bytes are used to remove
                // this message's loopback filter from the channel.
                if (transmitterTimeMgr.isSetTransmitRequestTransmittedTimestamp()) {
                    ByteCollection loopbackBytes =
                            ByteCollection.createFrom(msg.getDataBuffer());
                    channel.removeLoopBackLogicalFilter(loopbackBytes);
                    return;
                }
                
            } else {
                LOG.warn("Nothing read " + readTimeLeftms + " ms left");
            }
            // The do-while body runs before this check, so one read is tried even if the window is
            // already spent.
            readTimeLeftms = transmitterTimeMgr.getConfirmRequestTimeLeftAsMillis();
        } while (0L < readTimeLeftms);
    }
    
    private boolean validateTransmission(PassThruMsg msg) {
        boolean validTx=false;
        ByteCollection loopbackBytes =
                ByteCollection.createFrom(msg.getDataBuffer());
        // An echo one byte longer than the request is compared on its leading bytes, so a 4-byte
        // echo of a 3-byte request is truncated to 3 and then compared. The truncation works on a
        // clone, leaving the first collection as built. Any other size difference yields false.
        if (loopbackBytes.getSize() == requestBytes.getSize()+1) {
            loopbackBytes=(ByteCollection)loopbackBytes.clone();
            loopbackBytes.setSize(requestBytes.getSize());
        }
        if (loopbackBytes.getSize() == requestBytes.getSize()) {
            validTx=loopbackBytes.equals(requestBytes);
        }
        return validTx;
    }
    
	private boolean isCancelled(TransactionResult<?> result) {
		if (result instanceof AsyncTransactionResult) {
			AsyncTransactionResult asyncResult = (AsyncTransactionResult) result;
			if (asyncResult.isCancelled()) {
				return true;
			}
		}
		return false;
	}

}
