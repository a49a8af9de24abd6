/*
 * Reads a block of memory from the target, given an address and a size that are already encoded as
 * byte collections. request builds a result holder from a positive read-memory template and a
 * negative template. It then defines an anonymous servicelet whose getRequestData puts a format
 * identifier derived from the two collections, followed by the address and the size. The
 * servicelet is executed, and the same holder is logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.ReadMemoryByAddressResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadMemoryByAddressResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ReadMemoryByAddress service.
 * 
 * 
 */
public class ReadMemoryByAddressImpl extends ISO14229ServiceImpl implements
		ReadMemoryByAddress {

	private static final Logger LOG = LoggerFactory
			.getLogger(ReadMemoryByAddressImpl.class);

	/**
	 * Transaction name in odx file.
	 */
	public static final String TRANSACTION = "read-memory-by-address";

	/**
	 * Parameter names used in request creation.
	 */
	public static final String MEMORY_SIZE = "memorySize";
	public static final String MEMORY_ADDRESS = "memoryAddress";
	public static final String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER = "addressAndLengthFormatIdentifier";

	/**
	 * Constructor
	 * 
	 * @param mdxService
	 *            mdx
	 * @param odxService
	 *            odx
	 */
	public ReadMemoryByAddressImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3-
	 * returns servicelet result
	 * 
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public TransactionResult<ReadMemoryByAddressResponse> request(
			final ByteCollection memoryAddress, final ByteCollection memorySize)
			throws DiagnosticServerException, VciDeviceException {

		// These asserts only act when assertions are enabled; otherwise nulls pass on to the
		// servicelet.
		assert memoryAddress != null;
		assert memorySize != null;
		// The guard skips building the message string when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("request(memoryAddress=" + memoryAddress
					+ ", memorySize=" + memorySize + ") - start");
		}
		ReadMemoryByAddressResponse positiveTemplate = new ReadMemoryByAddressResponseImpl(
				true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl<ReadMemoryByAddressResponse> results = new TransactionResultImpl<ReadMemoryByAddressResponse>(
				positiveTemplate, negativeTemplate);

		// getRequestData is overridden to build a fresh request from the captured address and size
		// each time it is called.
		Servicelet requestServicelet = new Servicelet(
				getOdxTransaction(TRANSACTION), results) {
			@Override
			public Request getRequestData() throws DiagnosticServerException {

				// The target address comes from the service factory when the request is built, not
				// when request was entered.
				long address = ReadMemoryByAddressImpl.this.getServiceFactory().getTargetAddress();
				Request requestData = new RequestDataImpl(address,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON);

				// The format identifier is derived from both collections, size first and address
				// second, so their byte lengths must already be final; ISO 14229 packs the size
				// length into the high nibble and the address length into the low nibble.
				requestData.put(
						ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER,
						EtisUtility.addressAndLengthFormatIdentifier(memorySize,
								memoryAddress));
				requestData.put(MEMORY_ADDRESS, memoryAddress);
				requestData.put(MEMORY_SIZE, memorySize);

				return requestData;
			}
		};
		execute(requestServicelet);

		// The holder passed to the servicelet is the one that is logged and returned.
		logTransactionResults(LOG, results);

		return results;
	}

}
