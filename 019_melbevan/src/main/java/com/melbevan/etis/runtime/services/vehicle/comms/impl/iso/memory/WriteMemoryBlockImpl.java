/*
 * Sends a physically addressed request to the target ECU that writes exactly five bytes into a
 * numbered memory block, returning a transaction result with a one-byte response code or a
 * negative response. Callers either name the block directly or pass a memory area; the area's
 * start address is reduced to its low byte and forwarded to the block-number overload. That
 * overload rejects data of any other length before building anything. It then follows the same
 * template, result, servicelet, execute and log sequence as the read service, with block-number
 * and block-data as the request parameters.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.memory;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.memory.WriteMemoryBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Write Memory Block
 */
public class WriteMemoryBlockImpl extends ISOServiceImpl implements WriteMemoryBlock {

  /**
   * Key passed to getOdxTransaction to pick the ODX transaction this service sends.
   */
  private static final String TRANSACTION_WRITE_MEMORY_BLOCK = "writeMemoryBlock";

  //
  // Private references
  //
  private static final Logger LOG = LoggerFactory.getLogger(WriteMemoryBlockImpl.class);

  //
  // Constructors
  //

  /**
   * Constructor.
   *
   * @param mdxService MDX service definition.
   * @param odxService ODX service definition.
   */
  public WriteMemoryBlockImpl(final Service mdxService, final OdxService odxService) {
    super(mdxService, odxService);
  }

  //
  // Public methods
  //

  public TransactionResult<SimpleDataResponse<Byte>> request(MemoryArea area, ByteCollection data)
      throws VciDeviceException, DiagnosticServerException {

    // Both checks run only with assertions enabled; a null area would otherwise fail at getName in
    // the debug log or at getStartAddress.
    assert (area != null);
    assert (data != null);

    if (LOG.isDebugEnabled()) {
      LOG.debug("\nrequest(" + area.getName() + "," + data.toString() + ") - start");
    }

    // Only the low eight bits of the start address survive: 0x1234 masks to 0x34 (52), while
    // 0x01FF masks to 0xFF, which the byte cast turns into -1.
    Byte blockNumber = new Byte((byte) (area.getStartAddress() & 0xFFL));
    return request(blockNumber, data);
  }

  public TransactionResult<SimpleDataResponse<Byte>> request(Byte blockNumber, ByteCollection data)
      throws VciDeviceException,
      DiagnosticServerException {

    assert (blockNumber != null);
    assert (data != null);

    if (LOG.isDebugEnabled()) {
      LOG.debug("\nrequest(" + blockNumber + "," + data.toString() + ") - start");
    }

    // The length check comes before any template or servicelet exists, so a 4- or 6-byte
    // collection throws DiagnosticServerException and nothing is sent.
    if (data.getSize() != 5) {
      throw new DiagnosticServerException("supplied data block size must be of size 5 bytes");
    }

    final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
        .createNumericResponseImpl(false, UnsignedIntegerCodec.SINGLETON,
            "response-code", Byte.class);

    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
        positiveTemplate, negativeTemplate);

    // The anonymous servicelet captures blockNumber and data from this call and reads them only
    // when getRequestData runs.
    final Servicelet requestServicelet = new Servicelet(
        getOdxTransaction(TRANSACTION_WRITE_MEMORY_BLOCK), results) {

      @Override
      public void populate(DataMap params) {
      }

      @Override
      public Request getRequestData() {
        // Request data map
        long ecuAddress = getServiceFactory().getTargetAddress();
        long testerAddress = getPhysicalTesterAddress();
        // The header matches the read service except for the 0x3B constant; the target address
        // again fills both the int and the long argument.
        ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
            (int) testerAddress, 0x3B, ecuAddress, UnsignedIntegerCodec.SINGLETON);
        requestData.put("block-number", new ByteCollection(blockNumber.byteValue(), 1));
        // The caller's ByteCollection reference is passed to put as given, after the block number,
        // under its own key.
        requestData.put("block-data", data);
        return requestData;
      }
    };

    execute(requestServicelet);

    logTransactionResults(LOG, results);

    return results;
  }
}
