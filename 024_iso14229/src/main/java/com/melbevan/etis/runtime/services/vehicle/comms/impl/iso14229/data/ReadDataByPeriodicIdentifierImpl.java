/*
 * Runs the diagnostic service that asks an ECU to send data identifiers periodically, and receives
 * those periodic messages. start sends the "start" transaction with each DID's low byte and the
 * transmission mode, then records the DIDs in activeDids. stop and stopAll send "stop" and
 * "stopAll" and drop one or all entries from that map. The first start creates a
 * PeriodicDataChannelImpl, which drains the UUDT channel's receive queue and decodes each message
 * against the "data" transaction, passing the live activeDids map so each response can be matched
 * to its DID. getDataChannel returns null until start has been called once.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Service2aSpecificParameters;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.response.ReadDataByPeriodicIdentifierResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByPeriodicIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataChannel;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.ByteCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.props.SystemPropertyHelper;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.MessageQueue;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadDataByPeriodicIdentifierImpl extends ISO14229ServiceImpl implements ReadDataByPeriodicIdentifier {

  private static final String TRANSMISSION_MODE = "transmissionMode";
  private static final String PERIODIC_DATA_IDENTIFIER = "periodicDataIdentifier";
  private static final String PERIODIC_DATA_IDENTIFIERS = "periodicDataIdentifiers";

  private static final String STOP_REPLY_BYTE = "StopReplyByte";

  /**
   * Active DIDs keyed by getID, the low byte of the DID number, so two DIDs sharing a low byte
   * count as the same entry.
   */
  private Map<Integer, Did> activeDids = new HashMap<Integer, Did>(3);

  /**
   * Created lazily by the first start; the shown code never sets it back to null, so stop, stopAll
   * and close leave the object in place.
   */
  private PeriodicDataChannelImpl dataChannel;

  private static final Logger LOG = LoggerFactory.getLogger(ReadDataByPeriodicIdentifierImpl.class);

  public ReadDataByPeriodicIdentifierImpl(Service mdxService, OdxService odxService) {
    super(mdxService, odxService);
  }

  /**
   * Uses only the first service 2A parameter block and assumes the list has at least one entry,
   * unlike getTransmissionModesSupported, which allows an empty list.
   */
  protected Service2aSpecificParameters getSpecificParameters() {
    return getMdxService().getService2aSpecificParameters().get(0);
  }

  @Override
  public int getMaximumElementsPerRequest() {
    // The limit is a long in the MDX parameters and is narrowed to int here.
    return (int) getSpecificParameters().getMaxElementsInRequest();
  }

  @Override
  public int getMaximumNumberOfActiveIdentifiers() {
    return (int) getSpecificParameters().getMaxActivePeriodicIds();
  }

  public synchronized TransactionResult<SimpleDataResponse<Byte>> start(TransmissionModeSupported mode, Did... did)
      throws DiagnosticServerException, VciDeviceException {

    assert mode != null;
    assert did != null;

    // This early check rejects only an UNSUPPORTED state; any other state that is not SUPPORTED
    // passes here and is rejected later in StartServicelet.beforeExecute.
    if (J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState() == J2534Compliance.ComplianceState.UNSUPPORTED) {
      throw new DiagnosticServerException("Can mixed mode unsupported");
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("start(transmissionMode=" + mode.getName() + ",Did=" + did + ") - start");
    }

    if (did.length > getMaximumElementsPerRequest()) {
      throw new DiagnosticServerException(
          "ReadDataByPeriodicIdentifier.start() request exceeds the Did limit of "
              + getMaximumElementsPerRequest());
    }

    // Compared by low byte against DIDs already active. Duplicates inside the same call are not
    // checked here: the request is still sent, and activateDid then throws on the second copy.
    for (Did d : did) {
      if (isDidActive(d)) {
        throw new DiagnosticServerException("ReadDataByPeriodicIdentifier.start() did named "
            + d.getName() + " and number " + d.getNumber() + " is already active");
      }
    }

    // Created before the start request is sent, so the UUDT receive queue is obtained before the
    // ECU is asked to transmit.
    if (dataChannel == null) {
      dataChannel = new PeriodicDataChannelImpl();
    }

    StartServicelet start = new StartServicelet(mode, did);

    // The DIDs below are recorded as active once execute returns without throwing; the result is
    // not checked here for a positive or negative reply.
    TransactionResult<SimpleDataResponse<Byte>> results = start.executeServicelet();

    // Add to active transmissions
    for (Did d : did) {
      activateDid(d);
    }

    logTransactionResults(LOG, results);
    return results;
  }

  /**
   * Sends a stop for a single DID, then removes its low-byte key. Removing a DID that was never
   * active has no effect on the map.
   */
  public synchronized TransactionResult<SimpleDataResponse<Byte>> stop(Did did)
      throws DiagnosticServerException, VciDeviceException, XPathExpressionException {
    assert did != null;
    if (LOG.isDebugEnabled()) {
      LOG.debug("requestStop(did=" + did.getName() + ") - start");
    }

    assert did != null;

    StopServicelet stop = new StopServicelet(did);

    TransactionResult<SimpleDataResponse<Byte>> results = stop.executeServicelet();

    deactivateDid(did);

    logTransactionResults(LOG, results);
    return results;
  }

  public synchronized TransactionResult<Response> stopAll()
      throws DiagnosticServerException, VciDeviceException {

    // Generic positive template, because the stopAll reply carries no data that is mapped to a
    // named field.
    final ResponseData positiveTemplate =
        new ResponseData(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);

    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    // Container for both the expected positive and negative response templates
    TransactionResultImpl<Response> results =
        new TransactionResultImpl<Response>(positiveTemplate, negativeTemplate);

    // Anonymous servicelet for the "stopAll" transaction. Its request holds only the target
    // address and whatever populateSprData adds, with no identifier list.
    Servicelet clearallServicelet = new Servicelet(getOdxTransaction("stopAll"), results) {
      public Request getRequestData() throws OdxFieldException {
        long address = ReadDataByPeriodicIdentifierImpl.this.getServiceFactory().getTargetAddress();
        final Request requestData =
            new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
        // Now map the request parameters into the Request object
        ReadDataByPeriodicIdentifierImpl.this.populateSprData(requestData);
        return requestData;
      }
    };
    execute(clearallServicelet);

    // The whole map is cleared only after execute returns normally; if it throws, the recorded
    // DIDs stay active.
    activeDids.clear();
    return results;
  }

  private boolean isDidActive(Did did) {
    return activeDids.containsKey(getID(did));
  }

  /**
   * Place the did in the active list.
   * 
   * @param did the did to record as active
   * @throws DiagnosticServerException if the active limit is exceeded or the did is already active
   */
  private void activateDid(Did did) throws DiagnosticServerException {
    // Checked before the put, against the map size at that moment.
    if (activeDids.size() > getMaximumNumberOfActiveIdentifiers()) {
      throw new DiagnosticServerException(
          "Number of active periodic data identifiers exceeds the limit of "
              + getMaximumNumberOfActiveIdentifiers());
    }

    if (isDidActive(did)) {
      throw new DiagnosticServerException(
          "The Did named '" + did.getName() + "' is already active");
    }

    activeDids.put(getID(did), did);
  }

  /**
   * Masks to the low byte; for example 0x1F2 & 0xFF gives 0xF2 (242), the same key as DID 0x0F2.
   */
  private int getID(Did did) {
    return did.getNumber() & 0xFF;
  }

  private void deactivateDid(Did did) throws DiagnosticServerException {
    activeDids.remove(getID(did));
  }

  /**
   * byteValue keeps the low 8 bits as a signed byte, so DID 0x1F2 becomes (byte)0xF2, which is
   * -14, in a one-byte collection.
   */
  private static ByteCollection getDidPeriodicIdentifier(Did d) {
    // The periodic identifier is the low byte of the did number
    return new ByteCollection(Integer.valueOf(d.getNumber()).byteValue(), 1);
  }

  private class PeriodicDataChannelImpl implements PeriodicDataChannel {

    /**
     * Receive queue of the UUDT logical channel from the service factory; periodic messages arrive
     * here rather than through the request/response path.
     */
    private MessageQueue receiveQueue;

    /**
     * Poll timeout for each remove call, taken from the system property
     * receive.queue.remove.timeout (default 2) and narrowed to int.
     */
    private final int timeout =
        SystemPropertyHelper.<Long>fromSystemProperty("receive.queue.remove.timeout", 2L,
            SystemPropertyHelper.LONG_PARSER).intValue();
    private TimeUnit unit = TimeUnit.MILLISECONDS;

    private OdxResponse odxResponse;
    private TransactionContext ctx;

    /**
     * Throws if the "data" transaction cannot be resolved or the UUDT channel cannot be obtained,
     * so the first start fails before any request is sent.
     */
    public PeriodicDataChannelImpl() throws DiagnosticServerException, VciDeviceException {

      OdxTransaction odxTransaction =
          getOdxTransaction("data");

      ctx = new TransactionContext(ReadDataByPeriodicIdentifierImpl.this, odxTransaction);

      // Only the first positive response of the "data" transaction is used to decode every
      // periodic message.
      odxResponse = odxTransaction.getPositiveResponses().getResponses().get(0);

      final LogicalChannel channel = serviceFactory.getUUDTChannel();

      receiveQueue = channel.getReceiveQueue();
    }

    /**
     * Closes the factory's UUDT channel; receiveQueue still refers to the old queue after this
     * call.
     */
    public void close() throws VciDeviceException, DiagnosticServerException {
      serviceFactory.closeUUDTChannel();
    }

    /**
     * Fills the buffer until it is full, a poll times out empty, or the thread is interrupted, and
     * returns how many responses were added. Example: with 5 free slots and 3 queued messages,
     * three responses are put, the fourth poll waits 2 ms and returns null, and 3 is returned.
     */
    public synchronized int readData(Buffer<PeriodicDataResponse> buffer)
        throws DiagnosticServerException, VciDeviceException {
      MuxMessage message;
      int read = 0;
      while (buffer.hasRemaining()) {
        try {
          message = receiveQueue.remove(timeout, unit);
          if (message != null) {

            // Sets this thread's current context so that odxResponse.read, below, writes its
            // fields into the response held by ctx.
            TransactionContext.setCurrent(ctx);

            // Have to instantiate it here since it relies on the current active DID list
            ReadDataByPeriodicIdentifierResponseImpl response =
                new ReadDataByPeriodicIdentifierResponseImpl(true,
                    (NumericCodec) UnsignedIntegerCodec.SINGLETON, activeDids);

            // Must be set before the read below, or the parsed fields would go into the previous
            // message's response.
            ctx.setResponseData(response);

            // Parse the data
            odxResponse.read(0,
                ByteCollection.createFrom(((PassThruMsg) message).getDataBuffer()));

            // The raw message is kept in the response under the key "message", next to the decoded
            // fields.
            response.put("message", message);

            buffer.put(response);
            read++;
          } else
            break;
        } catch (InterruptedException e) {
          // terminates the read when interrupted
          break;
        }
      }
      return read;
    }

    /**
     * Returns the UUDT channel's first recorded exception, or null when there is no channel or the
     * lookup throws.
     */
    public J2534Exception getException() {
      try {
        if (serviceFactory.getUUDTChannel() == null)
          return null;
        return serviceFactory.getUUDTChannel().getFirstException();
      } catch (Exception e) {

        // Caught an exception or null pointer when retrieving the channel
        if (LOG.isDebugEnabled()) {
          LOG.debug("Exception caught when retrieving exception on uudt channel: ", e);
        }

        return null;
      }
    }

    /**
     * Any exception while clearing is logged at debug level and swallowed, so callers never see a
     * failure from this method.
     */
    public void clearExceptions() {

      try {
        if (serviceFactory.getUUDTChannel() != null) {
          serviceFactory.getUUDTChannel().clearExceptions();
        }
      } catch (Exception e) {

        // Caught an exception or null pointer when retrieving the channel
        if (LOG.isDebugEnabled()) {
          LOG.debug("Exception caught when clearing exception on uudt channel: ", e);
        }
      }

    }

  }

  /**
   * Null until start has run once.
   */
  public PeriodicDataChannel getDataChannel() {
    return dataChannel;
  }

  /**
   * Returns an empty list when the MDX service has no 2A parameters, instead of failing on get(0).
   */
  public List<TransmissionModeSupported> getTransmissionModesSupported() {
    List<Service2aSpecificParameters> specificParameters =
        getMdxService().getService2aSpecificParameters();
    if (!specificParameters.isEmpty()) {
      return specificParameters.get(0).getTransmissionModeSupported();
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Responsible for (re)running start
   */
  private class StartServicelet extends Servicelet {

    private static final String TRANSACTION = "start";

    private List<ByteCollection> periodicDataIdentifiers;
    private ByteCollection transmissionMode;

    private StartServicelet(TransmissionModeSupported transmissionMode, Did... did)
        throws DiagnosticServerException {
      // The positive template decodes the field "ReplyCode" as a single Byte; the negative
      // template is shared with the other transactions.
      super(ReadDataByPeriodicIdentifierImpl.this.getOdxTransaction(TRANSACTION),
          new TransactionResultImpl<SimpleDataResponse<Byte>>(new SimpleDataResponseImpl<Byte>(true,
              (NumericCodec) UnsignedIntegerCodec.SINGLETON, "ReplyCode", new ByteCodec(),
              Byte.class), ReadDataByPeriodicIdentifierImpl.this.createNegativeResponseTemplate()));

      // Each DID becomes one low-byte entry, kept in the order the caller passed them.
      this.periodicDataIdentifiers = new ArrayList<ByteCollection>(did.length);
      for (Did d : did) {
        periodicDataIdentifiers.add(ReadDataByPeriodicIdentifierImpl.getDidPeriodicIdentifier(d));
      }

      // The transmission mode's number is encoded as an unsigned integer and wrapped in a
      // ByteCollection with a size argument of 1.
      byte[] bb = UnsignedIntegerCodec.encode((long) transmissionMode.getNumber());

      this.transmissionMode = new ByteCollection(bb, 1);
    }

    public Request getRequestData() {
      long address = ReadDataByPeriodicIdentifierImpl.this.getServiceFactory().getTargetAddress();
      final Request requestData =
          new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
      // The keys must match the parameter names of the ODX "start" request for the fields to be
      // mapped.
      requestData.put(PERIODIC_DATA_IDENTIFIERS, periodicDataIdentifiers);
      requestData.put(TRANSMISSION_MODE, transmissionMode);

      return requestData;
    }

    public TransactionResult<SimpleDataResponse<Byte>> executeServicelet() throws VciDeviceException,
        DiagnosticServerException {
      // Runs through the outer service's execute, which fills the result passed to the
      // constructor; that result is then returned.
      ReadDataByPeriodicIdentifierImpl.this.execute(this);

      TransactionResult<SimpleDataResponse<Byte>> results = super.getResult();

      return results;
    }

    /**
     * Runs before each execution and is stricter than the check in start: CAN mixed format must be
     * SUPPORTED, and the VCI channel's mixed mode must not be OFF.
     */
    @Override
    public void beforeExecute(TransactionContext context)
        throws VciDeviceException, DiagnosticServerException, IllegalStateException {

      super.beforeExecute(context);

      if (J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState() != J2534Compliance.ComplianceState.SUPPORTED) {
        throw new VciDeviceException(
            "CAN_MIXED_MODE not supported: " + J2534Compliance.Parameter.CAN_MIXED_FORMAT.getState());
      }

      CanMixedFormat state = context.getVciChannel().getVciMixedModeState();
      if (state == CanMixedFormat.OFF) {
        throw new VciDeviceException("CAN_MIXED_MODE not enabled:" + state);
      }

    }

  }

  /**
   * Responsible for (re)running stop
   */
  private class StopServicelet extends Servicelet {

    private static final String TRANSACTION = "stop";

    private ByteCollection periodicDataIdentifier;

    /**
     * The positive reply is read as a numeric Byte from the field STOP_REPLY_BYTE.
     */
    private StopServicelet(Did did) throws DiagnosticServerException {
      super(ReadDataByPeriodicIdentifierImpl.this.getOdxTransaction(TRANSACTION),
          new TransactionResultImpl<SimpleDataResponse<Byte>>(SimpleDataResponseImpl
              .createNumericResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                  STOP_REPLY_BYTE, Byte.class),
              ReadDataByPeriodicIdentifierImpl.this.createNegativeResponseTemplate()));
      this.periodicDataIdentifier = ReadDataByPeriodicIdentifierImpl.getDidPeriodicIdentifier(did);
    }

    public Request getRequestData() {
      long address = ReadDataByPeriodicIdentifierImpl.this.getServiceFactory().getTargetAddress();
      final Request requestData =
          new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
      // Uses the singular key, because this request carries one identifier, unlike the list sent
      // by start.
      requestData.put(PERIODIC_DATA_IDENTIFIER, periodicDataIdentifier);
      return requestData;
    }

    public TransactionResult<SimpleDataResponse<Byte>> executeServicelet() throws VciDeviceException,
        DiagnosticServerException, XPathExpressionException {
      ReadDataByPeriodicIdentifierImpl.this.execute(this);
      TransactionResult<SimpleDataResponse<Byte>> results = super.getResult();
      return results;
    }
  }

}
