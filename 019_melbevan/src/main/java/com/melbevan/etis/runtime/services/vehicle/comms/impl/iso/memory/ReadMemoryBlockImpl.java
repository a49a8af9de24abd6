/*
 * Sends one physically addressed request to the target ECU asking for a memory block by number,
 * and returns a transaction result holding a one-byte response code or a negative response. The
 * request method builds a positive and a negative response template and wraps them in a result
 * object. It hands that result to an anonymous servicelet bound to the ODX transaction named by
 * the class constant. The servicelet's getRequestData supplies the addressed header and the
 * block-number parameter; execute runs the exchange, and the same result object is then logged and
 * returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.memory;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.memory.ReadMemoryBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Read Memory Block
 */
public class ReadMemoryBlockImpl extends ISOServiceImpl implements ReadMemoryBlock {

  /**
   * Key passed to getOdxTransaction to pick the ODX transaction this service sends.
   */
  private static final String TRANSACTION_READ_MEMORY_BLOCK = "readMemoryBlock";

  //
  // Private references
  //
  private static final Logger LOG = LoggerFactory.getLogger(ReadMemoryBlockImpl.class);

  //
  // Constructors
  //

  /**
   * Constructor.
   *
   * @param mdxService MDX service definition.
   * @param odxService ODX service definition.
   */
  public ReadMemoryBlockImpl(final Service mdxService, final OdxService odxService) {
    super(mdxService, odxService);
  }

  //
  // Public methods
  //

  public TransactionResult<SimpleDataResponse<Byte>> request(Byte blockNumber) throws VciDeviceException,
      DiagnosticServerException {

    // Checked only when assertions are enabled; otherwise a null block number gets past here and
    // throws a NullPointerException once getRequestData calls byteValue.
    assert (blockNumber != null);

    if (LOG.isDebugEnabled()) {
      LOG.debug("\nrequest(" + blockNumber + ") - start");
    }

    // Unlike the write and diagnostic services in this document, this one passes true as the first
    // argument; the template uses the unsigned integer codec, the response-code field and Byte as
    // its value type.
    final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
        .createNumericResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
            "response-code", Byte.class);

    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
        positiveTemplate, negativeTemplate);

    final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_READ_MEMORY_BLOCK), results) {

      @Override
      public Request getRequestData() {
        // Request data map
        long ecuAddress = getServiceFactory().getTargetAddress();
        long testerAddress = getPhysicalTesterAddress();
        // The target address fills both the second argument (cast to int, which keeps only its low
        // 32 bits) and the fifth (as a long); the 0x3C constant is the only header value that
        // differs from the write request built with 0x3B.
        ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
            (int) testerAddress, 0x3C, ecuAddress, UnsignedIntegerCodec.SINGLETON);
        // The block number is wrapped as a ByteCollection with a length argument of 1, under the
        // block-number key.
        requestData.put("block-number", new ByteCollection(blockNumber.byteValue(), 1));
        return requestData;
      }
    };

    execute(requestServicelet);

    logTransactionResults(LOG, results);

    // This is the same object the servicelet was given, so whatever execute recorded in it is what
    // the caller sees.
    return results;
  }
}
