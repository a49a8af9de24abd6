/*
 * Issues freeze-frame data requests to the vehicle's target address and returns a
 * TransactionResult. Each request is a Servicelet bound to a named ODX transaction, and the same
 * result object is returned after execute runs it. Every public request first passes
 * validateRequestId, which accepts one to three non-null PIDs. Each servicelet's populate records
 * expected response lengths, keyed by the hex of the DID and, in two of the transactions, of the
 * frame number as well. Its getRequestData encodes each DID number, dropping a 0xF4 high byte, and
 * appends the frame number byte. requestVariableSizePIDs picks a fixed-length or a variable-length
 * transaction depending on whether a PID's number resolves to several DIDs, and decodes the
 * response through the nested key and value providers.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestPowertrainFreezeFrameData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFrameValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.FreezeFramePIDImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.FreezeFrameValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.PidKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportedPidKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportedPidValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class for the ISO 15031-5 Service 02
 */
public class RequestPowertrainFreezeFrameDataImpl extends ISO15031ServiceImpl implements RequestPowertrainFreezeFrameData{

  private static final Logger LOG = LoggerFactory.getLogger(RequestCurrentPowertrainDataImpl.class);

  /**
   * Names of the ODX transactions looked up by findOdxTransaction: the plain one for request, the
   * _support one for requestSupport, and the fixed-length and variable-length ones for the two
   * branches of requestVariableSizePIDs.
   */
  private static final String ODX_TRANS_ID = "RequestPowertrainFreezeFrameData";
  private static final String ODX_TRANS_ID_SUPPORT = "RequestPowertrainFreezeFrameData_support";
  private static final String ODX_TRANS_ID_FIXED_LENGTH_PID = "RequestPowertrainFreezeFrameData_FixedLengthPid";
  private static final String ODX_TRANS_ID_VARIABLE_LENGTH_PID = "RequestPowertrainFreezeFrameData_VariableLengthPid";
  /**
   * Messages for validateRequestId: MSGR01A covers a null or empty array, MSGR02A covers more than
   * MAXIMUM_NUMBER_OF_PID_IN_REQUEST PIDs, and MSGR03A covers a null element or an element whose
   * getPid is null.
   */
  private static final String MSGR01A = "Request for freeze frame data invalid: No freeze frame PID supplied.";
  private static final String MSGR02A = "Request for freeze frame data invalid: Too many freeze frame PID supplied.";
  private static final String MSGR03A = "Request for freeze frame data invalid: freeze frame PID is NULL.";
  /**
   * Thrown by requestVariableSizePIDs when a request of two or more PIDs has more than one, or
   * exactly one, PID whose number maps to several DIDs, so such a PID is accepted only on its own.
   */
  private static final String MORE_THAN_ONE_PID_HAS_MULTIPLE_BYTE_SIZE = "Request contains more than one multiple-byte-sized pid.";
  private static final String REQUEST_ON_MULTIPLE_PIDS_CANNOT_CONTAIN_PID_WITH_MULTIPLE_BYTE_SIZE = "Request contains more than one pid and one of the pid is multiple-byte-sized.";
  private static final long PID_BASE_VALUE = 0xF400;
  /**
   * Inclusive bounds on the PID count that validateRequestId enforces, so every request carries
   * one to three PIDs.
   */
  private static final long MINIMUN_NUMBER_OF_PID_IN_REQUEST = 1;
  private static final long MAXIMUM_NUMBER_OF_PID_IN_REQUEST = 3;

  /**
   * Hands the MDX and ODX services to ISO15031ServiceImpl; getServiceFactory, findOdxTransaction
   * and execute used below are not defined in this class and come through that superclass.
   */
  public RequestPowertrainFreezeFrameDataImpl(Service mdxService, OdxService odxService){
    super(mdxService, odxService);
  }

  /**
   * Creates a new freeze frame PID for the given DID and frame number.
   * @param did the did
   * @param frameNo the frame number
   * @return the new FreezeFramePID
   */
  @Override
  public FreezeFramePID newFreezeFramePID(Did did, byte frameNo) {
    return new FreezeFramePIDImpl(did, frameNo);
  }

  @Override
  public TransactionResult<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>> requestSupport(final FreezeFramePID... pids) throws DiagnosticServerException, VciDeviceException, XPathExpressionException {

    // Rejects a null or empty array, more than three PIDs, or any null PID before any response
    // template or servicelet is built.
    validateRequestId(pids);

    NegativeResponse negative = createNegativeResponseTemplate();

    // Keys of the positive response come from SupportedPidKeyProvider over the requested PIDs, and
    // values come from SupportedPidValueProvider, which is backed by the MDX resolver.
    KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>> positive = new KeyedDataResponseImpl<FreezeFramePID, List<FreezeFramePID>>(true, UnsignedIntegerCodec.SINGLETON,
        new SupportedPidKeyProvider(pids), new SupportedPidValueProvider(getServiceFactory().getMdxResolver()));


    TransactionResult<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>> results = new TransactionResultImpl<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>>(positive, negative);

    // The servicelet is built around results, and that same instance is what this method returns
    // after execute.
    Servicelet<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>> service = new Servicelet<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>>(this, findOdxTransaction(ODX_TRANS_ID_SUPPORT), (TransactionResultImpl<KeyedDataResponse<FreezeFramePID, List<FreezeFramePID>>>) results) {

      @Override
      public void populate(DataMap params) {
        for (FreezeFramePID freezeFramePID: pids){
          Did did = freezeFramePID.getPid();
          // The 32767-bit default is kept when the DID reports no positive byte size; otherwise
          // the byte size in bytes is used, with no extra byte for the frame number, unlike in
          // request.
          DataLength length = new DataLength(32767, LengthUnit.BIT);
          if (did.getByteSize() > 0) {
            length = new DataLength((int) did.getByteSize(), LengthUnit.BYTE);                        
          }
          // The key suffix is the hex of the DID number followed by the hex of the frame number,
          // so two PIDs that differ only in frame get separate length entries.
          String hex = Transform.toHexByte(did.getNumber())+Transform.toHexByte(freezeFramePID.getFrameNumber());
          params.put("pidLength."+hex, length); 
        }
      }

      @Override
      public Request getRequestData() {
        long address = RequestPowertrainFreezeFrameDataImpl.this.getServiceFactory().getTargetAddress();        
          Request requestData  = new RequestDataImpl(address,  UnsignedIntegerCodec.SINGLETON);
          List<ByteCollection> pidList = new ArrayList<ByteCollection>();
          for (FreezeFramePID freezeFramePID : pids){
            Did did = freezeFramePID.getPid();
            int didNumber = did.getNumber();
            // A DID number whose high byte is 0xF4 is sent as its low byte only, so 0xF40C becomes
            // 0x0C; any other number, such as 0x1234, is encoded whole. The frame number byte is
            // then appended to the entry.
            if((didNumber >> 8) == 0xF4){
              didNumber = didNumber & 0xFF;
            }
            ByteCollection entry = ByteCollection.createWrap(UnsignedIntegerCodec.encode(didNumber));
            entry.append(freezeFramePID.getFrameNumber());
            pidList.add(entry);
          }

          // All entries go under the single "pidList" parameter, in the order the PIDs were
          // passed.
          requestData.put("pidList", pidList);
          return requestData;
      }

    };

    // After execute runs the servicelet, results is logged and returned, holding whichever of its
    // positive or negative templates applies.
    execute(service);
    logTransactionResults(LOG, results);
    return results;
  }

  @Override
  public TransactionResult<KeyedDataResponse<Did, FreezeFrameValue>> request(final FreezeFramePID... pids) throws DiagnosticServerException, VciDeviceException {

    // Same validation as requestSupport, so an empty or oversized array fails before the DID list
    // is built from it.
    validateRequestId(pids);

    NegativeResponse negative = createNegativeResponseTemplate();

    // setup transaction
    ArrayList<Did> dids = new ArrayList<Did>(pids.length);
    // The PID key provider receives only the DIDs, in request order; frame numbers are not given
    // to it.
    for (FreezeFramePID p : pids) {
      dids.add(p.getPid());
    }
    KeyedDataResponse<Did, FreezeFrameValue> positive = new KeyedDataResponseImpl<Did, FreezeFrameValue>(true, UnsignedIntegerCodec.SINGLETON,
        new PidKeyProvider(dids.toArray(new Did[0])), new FreezeFrameValueProvider());

    TransactionResult<KeyedDataResponse<Did, FreezeFrameValue>> results = new TransactionResultImpl<KeyedDataResponse<Did, FreezeFrameValue>>(positive, negative);

    Servicelet<KeyedDataResponse<Did, FreezeFrameValue>> service = new Servicelet<KeyedDataResponse<Did, FreezeFrameValue>>(this, findOdxTransaction(ODX_TRANS_ID), (TransactionResultImpl<KeyedDataResponse<Did, FreezeFrameValue>>) results) {

      @Override
      public void populate(DataMap params) {        
        for (FreezeFramePID ffp: pids){
          Did did = ffp.getPid();
          // Without a positive byte size the 32767-bit default applies and no frame byte is added.
          DataLength length = new DataLength(32767, LengthUnit.BIT);
          if (did.getByteSize() > 0) {
            //Did has MultiByte, create the length of the byte size +1 because of the freeze frame number
            length = new DataLength((int) did.getByteSize()+1, LengthUnit.BYTE);                        
          }
          // Only the DID number forms the key suffix here, so two PIDs with the same DID but
          // different frames share one key.
          String hex = Transform.toHexByte(did.getNumber());
          params.put("pidLength."+hex, length);
        }
      }

      @Override
      public Request getRequestData() {
        long address = RequestPowertrainFreezeFrameDataImpl.this.getServiceFactory().getTargetAddress();
        Request requestData = new RequestDataImpl(address,  UnsignedIntegerCodec.SINGLETON);
        // build PID list
        List<ByteCollection> pidList = new ArrayList<ByteCollection>();

        // Same encoding as requestSupport: for PID 0xF405 at frame 2, the entry holds the encoded
        // 0x05 followed by the byte 2.
        for (int i = 0; i < pids.length; i++) {
          Did did = pids[i].getPid();
          int didNumber = did.getNumber();
          if((didNumber >> 8) == 0xF4){
            didNumber = didNumber & 0xFF;
          }
          ByteCollection entry = ByteCollection.createWrap(UnsignedIntegerCodec.encode(didNumber));
          // append the 1-byte freeze frame number after the pid
          entry.append(pids[i].getFrameNumber());
          pidList.add(entry);
        }

        requestData.put("pidList", pidList);
        return requestData;
      }

    };

    execute(service);
    logTransactionResults(LOG, results);
    return results;
  }
  
  @Override
  public TransactionResult<KeyedDataResponse<FreezeFramePID, DidValue>> requestVariableSizePIDs(final FreezeFramePID... pids)
      throws DiagnosticServerException, VciDeviceException {
    // After validation, countSpecialPids counts the PIDs whose number resolves to more than one
    // DID in the MDX data. It returns 0 at once when the first PID's id starts with "pid_".
    validateRequestId(pids);

    int counter = countSpecialPids(pids);

    // With two or three PIDs any such PID is refused. For example, PIDs A and B where only A
    // resolves to two DIDs give counter 1 and the second exception. A single PID passes whatever
    // the count.
    if (pids.length > 1) {
      if (counter > 1) {
        LOG.debug(MORE_THAN_ONE_PID_HAS_MULTIPLE_BYTE_SIZE);
        throw new DiagnosticServerException(MORE_THAN_ONE_PID_HAS_MULTIPLE_BYTE_SIZE);
      }
      else if (counter == 1) {
        LOG.debug(REQUEST_ON_MULTIPLE_PIDS_CANNOT_CONTAIN_PID_WITH_MULTIPLE_BYTE_SIZE);
        throw new DiagnosticServerException(REQUEST_ON_MULTIPLE_PIDS_CANNOT_CONTAIN_PID_WITH_MULTIPLE_BYTE_SIZE);
      }
    }

    // Multi-PID requests with a nonzero counter have already thrown, so a special case here always
    // has exactly one PID, which is why only pids[0] is used below.
    boolean isSpecialCase = counter != 0;
    NegativeResponse negative = createNegativeResponseTemplate();

    KeyedDataResponse<FreezeFramePID, DidValue> positive;
    // The template and the servicelet take the same branch: the special value provider chooses a
    // DID by response size, and the special servicelet uses the variable-length transaction.
    if (isSpecialCase) {
      positive = createPositiveResponseTemplateSpecialCase(pids[0]);
    }
    else {
      positive = createPositiveResponseTemplateNormalCase(pids);
    }

    TransactionResult<KeyedDataResponse<FreezeFramePID, DidValue>> results = new TransactionResultImpl<KeyedDataResponse<FreezeFramePID, DidValue>>(
        positive, negative);

    Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>> service;
    if (isSpecialCase) {
      service = createServiceletSpecialCase(results, pids[0]);
    }
    else {
      service = createServiceletNormalCase(results, pids);
    }
    execute(service);
    logTransactionResults(LOG, results);
    return results;
  }

  /**
   * Used for a single PID whose number resolves to several DIDs. Each candidate DID's byte size is
   * stored at the same index as the DID, so the value provider can later pick a DID by the size of
   * the bytes received. getListByNumber may throw MdxResolutionException.
   */
  private KeyedDataResponse<FreezeFramePID, DidValue> createPositiveResponseTemplateSpecialCase(FreezeFramePID pid)
    throws MdxResolutionException {
    List<Did> didList = getServiceFactory().getMdxResolver().getListByNumber(Did.class, pid.getPid().getNumber());
    List<Long> sizeList = new ArrayList<Long>();
    for (Did did : didList) {
      sizeList.add(did.getByteSize());
    }
    KeyedDataResponse<FreezeFramePID, DidValue> positive = new KeyedDataResponseImpl<FreezeFramePID, DidValue>(true,
        UnsignedIntegerCodec.SINGLETON, 
        new FreezeFramePidKeyProvider(pid), 
        new FreezeFramePidDidValueProvider(didList, sizeList));
    return positive;
  }

  /**
   * Normal case: keys are matched by DID low byte and frame number, and each value is wrapped with
   * the requested PID's own DID.
   */
  private KeyedDataResponse<FreezeFramePID, DidValue> createPositiveResponseTemplateNormalCase(FreezeFramePID... pids) {
    KeyedDataResponse<FreezeFramePID, DidValue> positive = new KeyedDataResponseImpl<FreezeFramePID, DidValue>(true,
        UnsignedIntegerCodec.SINGLETON, 
        new FreezeFramePidKeyProvider(pids), 
        new FreezeFramePidDidValueProvider());
    return positive;
  }

  /**
   * Fixed-length servicelet for one to three PIDs, none of which map to several DIDs.
   */
  private Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>> 
    createServiceletNormalCase(TransactionResult<KeyedDataResponse<FreezeFramePID, DidValue>> results,
                               final FreezeFramePID... pids) {
    Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>> service = 
          new Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>>(
                                                                      this, 
                                                                      findOdxTransaction(ODX_TRANS_ID_FIXED_LENGTH_PID),                                                                     
                                                                      (TransactionResultImpl<KeyedDataResponse<FreezeFramePID, DidValue>>) results) {

      @Override
      public void populate(DataMap params) {
        for (FreezeFramePID ffp : pids) {
          Did did = ffp.getPid();
          DataLength length = new DataLength(32767, LengthUnit.BIT);
          // As in requestSupport, the length is the DID's byte size alone, or 32767 bits when that
          // size is not positive. The key suffix is the same DID hex plus frame hex that getRawKey
          // puts after "pid.".
          if (did.getByteSize() > 0) {
            length = new DataLength((int) did.getByteSize(), LengthUnit.BYTE);
          }
          String hexDidNumber = Transform.toHexByte(did.getNumber());
          String hexFreezeFrameNumber = Transform.toHexByte(ffp.getFrameNumber());
          params.put("pidLength." + hexDidNumber + hexFreezeFrameNumber, length);
        }
      }

      @Override
      public Request getRequestData() {
        long address = RequestPowertrainFreezeFrameDataImpl.this.getServiceFactory().getTargetAddress();
        Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
        // build PID list
        List<ByteCollection> pidList = new ArrayList<ByteCollection>();
        for (int i = 0; i < pids.length; i++) {
          Did did = pids[i].getPid();
          int didNumber = did.getNumber();
          // Entries are built as in request: 0xF4 high byte dropped, frame byte appended, one
          // entry per PID under "pidList".
          if ((didNumber >> 8) == 0xF4) {
            didNumber = didNumber & 0xFF;
          }
          ByteCollection entry = ByteCollection.createWrap(UnsignedIntegerCodec.encode(didNumber));
          // append the 1-byte freeze frame number after the pid
          entry.append(pids[i].getFrameNumber());
          pidList.add(entry);
        }

        requestData.put("pidList", pidList);
        return requestData;
      }

    };
    return service;
  }

  /**
   * Variable-length servicelet for exactly one PID; it sends that PID under "pid" rather than in a
   * "pidList" list.
   */
  private Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>> 
    createServiceletSpecialCase(TransactionResult<KeyedDataResponse<FreezeFramePID, DidValue>> results,
                                final FreezeFramePID pid) {
    Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>> service = 
        new Servicelet<KeyedDataResponse<FreezeFramePID, DidValue>>(
                                                                    this, 
                                                                    findOdxTransaction(ODX_TRANS_ID_VARIABLE_LENGTH_PID), 
                                                                    (TransactionResultImpl<KeyedDataResponse<FreezeFramePID, DidValue>>) results) {
      @Override
      public void populate(DataMap params) {
        // Instead of per-PID lengths a single "*" entry is put, since the response length is not
        // fixed beforehand and is what the value provider uses to pick a DID.
        params.put("*", "*");
      }

      @Override
      public Request getRequestData() {
        long address = RequestPowertrainFreezeFrameDataImpl.this.getServiceFactory().getTargetAddress();
        Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
        Did did = pid.getPid();
        int didNumber = did.getNumber();
        // Same 0xF4 high-byte stripping and frame-byte append as the other request builders.
        if ((didNumber >> 8) == 0xF4) {
          didNumber = didNumber & 0xFF;
        }
        ByteCollection entry = ByteCollection.createWrap(UnsignedIntegerCodec.encode(didNumber));
        // append the 1-byte freeze frame number after the pid
        entry.append(pid.getFrameNumber());
        requestData.put("pid", entry);
        return requestData;
      }
    };
    return service;
  }

  /**
   * Returns 0 when the first PID's id begins with "pid_" (indexOf returns 0), skipping the MDX
   * lookups for all PIDs. Otherwise it does one resolver lookup per PID by number and counts those
   * that yield more than one DID; a lookup giving zero or one DID adds nothing.
   */
  private int countSpecialPids(FreezeFramePID... pids) throws MdxResolutionException {
    int counter = 0;
    if (pids[0].getPid().getId().indexOf("pid_") == 0) {
      return counter;
    }
    else {
      for (FreezeFramePID pid : pids) {
        List<Did> didList = getServiceFactory()
                            .getMdxResolver()
                            .getListByNumber(Did.class, pid.getPid().getNumber());
        if (didList.size() > 1) {
          counter++;
        }
      }
    }
    return counter;
  }
  
  /**
   * Turns response bytes into a DidValue. The no-argument form wraps the key's own DID, and the
   * list form chooses among candidate DIDs by response size.
   */
  private static class FreezeFramePidDidValueProvider implements
      ValueProvider<FreezeFramePID, DidValue> {
    private boolean isMultipleByteDid = false;
    private List<Did> didList;
    private List<Long> sizeList;

    public FreezeFramePidDidValueProvider() {
      this.isMultipleByteDid = false;
      this.didList = null;
      this.sizeList = null;
    }

    public FreezeFramePidDidValueProvider(List<Did> didList, List<Long> sizeList) {
      this.isMultipleByteDid = true;
      this.didList = didList;
      this.sizeList = sizeList;
    }

    @Override
    public DidValue createNewValue(FreezeFramePID key, ByteCollection bc) {
      if (isMultipleByteDid == false) {
        return new DidValueImpl(key.getPid(), bc);
      }
      else {
        // In list mode the first DID whose recorded byte size equals bc.getSize() is used: with
        // candidates sized 2 and 4 and a response of size 4, the second DID is chosen. If none
        // matches, the debug message is logged and null is returned; the no-argument mode always
        // returns before that point.
        int sizeFromResponse = bc.getSize();
        for (int i = 0; i < didList.size(); i++) {
          if (sizeList.get(i) == sizeFromResponse) {
            return new DidValueImpl(didList.get(i), bc);
          }
        }
      }
      LOG.debug("Not able to create DidValue from the byte collection for the freeze frame pid.");
      return null;
    }
  }

  /**
   * Maps raw response keys back to the requested FreezeFramePID objects and builds the raw key for
   * a PID.
   */
  private class FreezeFramePidKeyProvider implements KeyProvider<FreezeFramePID> {

    private FreezeFramePID[] pids;

    public FreezeFramePidKeyProvider(FreezeFramePID... pids) {
      this.pids = pids;
    }

    @Override
    public FreezeFramePID getRichKey(String rawKey) {
      // Takes the text after the last dot, parses its first two characters as the DID byte and the
      // next two as the frame number, then returns the first requested PID whose DID low byte and
      // frame both match, or null. A suffix shorter than four characters makes substring throw
      // StringIndexOutOfBoundsException.
      String hex = rawKey.substring(rawKey.lastIndexOf('.') + 1);

      ByteCollection rawHexValueDidNumber = ByteCollection.parse(hex.substring(0, 2));
      ByteCollection rawHexFreezeFrameNumber = ByteCollection.parse(hex.substring(2, 4));

      int didNumber = (int) UnsignedIntegerCodec.decode(rawHexValueDidNumber.toArray());
      int freezeFrameNumber = (int) UnsignedIntegerCodec.decode(rawHexFreezeFrameNumber.toArray());
      for (FreezeFramePID pid : pids) {
        // Only the low byte of the DID number is compared, so PIDs numbered 0xF40C and 0x000C with
        // the same frame both match a raw DID byte 0C, and the earlier one in the array is
        // returned.
        if (((pid.getPid().getNumber() & 0xFF) == didNumber) && (pid.getFrameNumber() == freezeFrameNumber)) {
          return pid;
        }
      }
      return null;
    }

    @Override
    public String getRawKey(FreezeFramePID pid) {
      // The raw key is "pid." followed by the hex of the full DID number and the hex of the frame
      // number; getRichKey reads back only the first four characters after the last dot.
      return "pid." + Transform.toHexByte(pid.getPid().getNumber())
          + Transform.toHexByte(pid.getFrameNumber());
    }

    /**
     * A string such as "pidLength.0C00" is not a key here, because the character after "pid" must
     * be a dot.
     */
    public boolean isKey(String rawKey) {
      return rawKey.startsWith("pid.");
    }
  }

  /**
   * Validates that this request has PIDs, that none of them is null and that their count is within the
   * correct bounds.
   *
   * @param ffps the freeze frame PIDs
   * @throws DiagnosticServerException the diagnostic server exception
   */
  private void validateRequestId(FreezeFramePID... ffps) throws DiagnosticServerException {      
    // A null array and an empty array both fail with MSGR01A; the null check comes first so length
    // is never read from null.
    if (ffps == null) {
      throw new DiagnosticServerException(MSGR01A);
    }
    if (ffps.length < MINIMUN_NUMBER_OF_PID_IN_REQUEST) {
      throw new DiagnosticServerException(MSGR01A);
    }
    if (ffps.length > MAXIMUM_NUMBER_OF_PID_IN_REQUEST) {
      throw new DiagnosticServerException(MSGR02A);
    }

    // Each element and its DID are checked, so later code can call getPid().getNumber() without
    // further null checks.
    for (FreezeFramePID freezeFramePID : ffps) {	      
      if (freezeFramePID == null) {
        throw new DiagnosticServerException(MSGR03A);
      }
      else {
        if (freezeFramePID.getPid() == null) {
          throw new DiagnosticServerException(MSGR03A);
        }
      }
    }
  }
}
