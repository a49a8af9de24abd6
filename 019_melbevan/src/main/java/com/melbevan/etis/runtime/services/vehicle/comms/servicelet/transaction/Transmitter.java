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
 * Responsible for transmitting the request over the channel
 */
public class Transmitter {

  /**
   * Always false here, so loopback content is never compared with the request and every
   * TX_MSG_TYPE message is accepted as confirmation.
   */
  private boolean assertTransmitted = false;

  /**
   * The SLF4J logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(Transmitter.class);


  private final ByteCollection requestBytes;

  /**
   * The channel
   */
  private LogicalChannel channel;

  /**
   * The transaction context
   */
  private TransactionContext context;

  /**
   * The transaction result
   */
  private TransactionResult<?> result;

  /**
   * The timing manager
   */
  private TransmitterTimeMgr transmitterTimeMgr;

  /**
   * The outbound message
   */
  private final PassThruMsg outboundMsg;

  /**
   * Constructor
   * @param requestBytes the request bytes
   * @param channel the channel
   * @param context the context
   * @param result the result
   * @param transExecTimeMgr the transaction executor timing manager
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

    transmitterTimeMgr = new TransmitterTimeMgr(timingData,transExecTimeMgr);
    // The outbound message is built once, from the request bytes as they are at construction time.
    outboundMsg = channel.getMultiplexer().createMessage(requestBytes.toByteBuffer());
  }

  /**
   * Transmits the request byte collection.
   *
   * @throws VciDeviceException the vci device exception
   */
  protected void transmit() throws VciDeviceException, DiagnosticServerException {

    result.setCurrentState(TransactionState.TRANSMITTING);

    if (LOG.isDebugEnabled()) {
      LOG.debug("Writing request:" + outboundMsg.toString());
    }

    transmitterTimeMgr.initTransmit();
    // A cancelled async result is checked after the transmit timer is initialised and before
    // anything is enqueued; a cancelled request is never sent.
    if(!isCancelled(result)) {
      transmitSingleRequest(outboundMsg);
    }
  }

  /**
   * Transmits the given message
   *
   * @param outbound the outbound message
   */
  private void transmitSingleRequest(PassThruMsg outbound) throws VciDeviceException,DiagnosticServerException {

    MessageQueue loopbackQueue = channel.getLoopbackQueue();

    // clear the queue
    loopbackQueue.clear();

    // baud rate of 125000 used for the transmit timeout
    transmitterTimeMgr.transmitRequest(outbound.getProtocol(),125000, outbound.getDataSize());

    TimingData timings = context.getTimingData();

    long gatewayAdditionMs = timings.getTransactionGatewayAddition().getAmountAs(TimeUnit.MILLISECONDS);
    long mdxAdditionMs = timings.getInitialResponseMdxAddition().getAmountAs(TimeUnit.MILLISECONDS);

    // Each max time is widened by the same gateway and MDX additions; for example, a 50 ms initial
    // response time with 20 ms and 30 ms additions gives 100 ms.
    long p2MaxMs = timings.getReceiveInitialResponseMaxTime().getAmountAs(TimeUnit.MILLISECONDS) +
                   gatewayAdditionMs + mdxAdditionMs;

    long p2StarMaxMs = timings.getReceivePendingResponseMaxTime().getAmountAs(TimeUnit.MILLISECONDS) +
                       gatewayAdditionMs + mdxAdditionMs;

    long p4MaxMs = timings.getReceiveFinalResponseMaxTime().getAmountAs(TimeUnit.MILLISECONDS) +
                   gatewayAdditionMs + mdxAdditionMs;

    channel.enque(outbound, transmitterTimeMgr.getTransmitRequestTimeoutMilis(),
        p2MaxMs, p2StarMaxMs, p4MaxMs);

    // Confirmation is read from the loopback queue that was cleared before enqueueing, so an
    // earlier message cannot be taken as this request's confirmation.
    waitForConfirmation(loopbackQueue);

    // Fails the transaction when no transmitted time was recorded before the confirm time ran out.
    transmitterTimeMgr.throwIfNoTransmitRequestTransmittedTime();
  }

  private void waitForConfirmation(MessageQueue loopbackQueue) throws J2534Exception {
    // Read from loopback
    result.setCurrentState(TransactionState.TRANSMITTING_WAIT_ACK);
    boolean txDone = false;
    transmitterTimeMgr.confirmRequest();
    long readTimeLeftms = transmitterTimeMgr.getConfirmRequestTimeLeftAsMillis();
    do {
      MuxMessage msg = null;
      try {
        // poll the loopback queue in 300 ms slices
        msg = loopbackQueue.remove(300, TimeUnit.MILLISECONDS);
        if (LOG.isTraceEnabled()) {
          LOG.trace("Read indication : " + msg);
        }
      } catch (InterruptedException e) {
        LOG.warn("Interrupted waiting on loopback queue");
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Read " + msg);
      }
      if (msg != null) {
        // With loopback enabled, TX_DONE only sets txDone; the later TX_MSG_TYPE message supplies
        // the timestamp and the recorded request. With loopback disabled, TX_DONE itself confirms
        // the transmission.
        if (msg.getRxStatus().contains(RxStatus.TX_DONE)) {
          txDone = true;
          boolean loopback = channel.getMultiplexer().isLoopbackEnabled();
          if (loopback) {
            // do nothing, we'll add in the loopback message later
            if (LOG.isDebugEnabled()) {
              LOG.debug("TX_DONE - Ignored");
            }
          } else {
            // reset the timer to the time we finally get  TX_DONE
            transmitterTimeMgr.setTransmitRequestTransmittedTimestamp(msg);
            result.addRequest(msg);
            if (LOG.isDebugEnabled()) {
              LOG.debug("TX_DONE - (loopback disabled)");
            }
          }
        } else if (msg.getRxStatus().contains(RxStatus.TX_MSG_TYPE)) {
          boolean valid = true;
          // The loopback content is only validated when assertTransmitted is set
          if (assertTransmitted) {
            valid = validateTransmission(msg);
            if (!txDone) {
              LOG.warn("LOOPBACK before TX_DONE!");
            }
          }
          if (valid) {
            // reset the timer to the time we get the loopback message
            transmitterTimeMgr.setTransmitRequestTransmittedTimestamp(msg);
            result.addRequest(msg);
            if (LOG.isTraceEnabled()) {
              LOG.trace("loopback processed");
            }
          }
          // Logged when this message did not set the timestamp.
          if(!transmitterTimeMgr.isSetTransmitRequestTransmittedTimestamp())
          {
            LOG.error("Notification not received; potentially valid loopback response message skipped: " + msg);
          }
        } else {
          // Skip all other types
          LOG.error("Non notification message received in loopbackQueue: " + msg);
        }
        // Reaching this point with a timestamp set ends the wait; otherwise polling continues
        // until the confirm time runs out.
        if (transmitterTimeMgr.isSetTransmitRequestTransmittedTimestamp()) {
          // The confirming message's payload selects which loopback logical filter the channel
          // removes; this runs only once a transmitted timestamp has been recorded, so an
          // unconfirmed message leaves the filter in place.
          ByteCollection loopbackBytes = ByteCollection.createFrom(msg.getDataBuffer());
          channel.removeLoopBackLogicalFilter(loopbackBytes);

          return;
        }

      } else {
        LOG.warn("Nothing read " + readTimeLeftms + " ms left");
      }
      readTimeLeftms = transmitterTimeMgr.getConfirmRequestTimeLeftAsMillis();
    } while (0 < readTimeLeftms);
  }

  /**
   * Validates a transmitted message from the loopback
   *
   * @param msg the message to validate
   * @return true if valid false otherwise
   */
  private boolean validateTransmission(PassThruMsg msg) {
    boolean valid = false;
    ByteCollection loopbackBytes = ByteCollection.createFrom(msg.getDataBuffer());
    // A loopback exactly one byte longer than the request is compared on its first
    // requestBytes.getSize() bytes; with a 5 byte request, a 6 byte loopback is trimmed to 5. Any
    // other length mismatch is reported as invalid.
    if (loopbackBytes.getSize() == requestBytes.getSize() + 1) {
      // Trimming is done on a clone so the buffer created from the message is left at its full
      // size.
      loopbackBytes = (ByteCollection) loopbackBytes.clone();
      loopbackBytes.setSize(requestBytes.getSize()); // Trim off one byte
    }
    if (loopbackBytes.getSize() == requestBytes.getSize()) {
      valid = loopbackBytes.equals(requestBytes);
    }

    return valid;
  }

  /**
   * Determines if the result has been cancelled
   * @param result the result
   * @return true if cancelled, false otherwise
   */
  private boolean isCancelled(TransactionResult<?> result) {

    // Only async results can be cancelled; any other result type is treated as not cancelled.
    if(result instanceof AsyncTransactionResult<?,?>)
    {
      AsyncTransactionResult<?, ?> asyncResult = (AsyncTransactionResult<?, ?>) result;
      if (asyncResult.isCancelled()) {
        return true;
      }
    }

    return false;
  }
}
