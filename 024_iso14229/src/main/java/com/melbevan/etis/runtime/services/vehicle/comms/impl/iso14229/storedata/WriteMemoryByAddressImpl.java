/*
 * Writes a block of data to target memory at an encoded address, with an encoded size. request
 * builds a result holder from a positive write-memory template and a negative template. It then
 * defines an anonymous servicelet whose getRequestData puts the format identifier, the address,
 * the size and the record data into a new request for the target address. The servicelet is
 * executed, and the same holder is logged and returned to the caller.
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
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.WriteMemoryByAddressResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.WriteMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.WriteMemoryByAddressResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of WriteMemoryByAddress service.
 * 
 * 
 */
public class WriteMemoryByAddressImpl extends ISO14229ServiceImpl implements
		WriteMemoryByAddress {

	private static final Logger LOG = LoggerFactory
			.getLogger(WriteMemoryByAddressImpl.class);

	/**
	 * Transaction name in odx file.
	 */
	public static final String TRANSACTION = "write-memory-by-address";

	/**
	 * Parameter names used in request creation.
	 */
	public static final String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER = "addressAndLengthFormatIdentifier";
	public static final String MEMORY_SIZE = "memorySize";
	public static final String MEMORY_ADDRESS = "memoryAddress";
	/**
	 * The record data is stored under the key dataRecord, whose word order differs from the
	 * constant's name.
	 */
	public static final String RECORD_DATA = "dataRecord";

	/**
	 * Constructor
	 * 
	 * @param mdxService
	 *            mdx
	 * @param odxService
	 *            odx
	 */
	public WriteMemoryByAddressImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3-
	 * returns servicelet result
	 * 
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public TransactionResult<WriteMemoryByAddressResponse> request(
			final ByteCollection memoryAddress,
			final ByteCollection memorySize, final ByteCollection recordData)
			throws DiagnosticServerException, VciDeviceException {

		// These asserts only act when assertions are enabled; otherwise nulls pass on to the
		// servicelet.
		assert memoryAddress != null;
		assert memorySize != null;
		assert recordData != null;
		// The debug message includes the full record data, so it can be long for large writes; the
		// guard avoids building it when debug is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("request(memoryAddress=" + memoryAddress
					+ ", memorySize=" + memorySize + ", recordData="
					+ recordData + ") - start");
		}

		WriteMemoryByAddressResponse positiveTemplate = new WriteMemoryByAddressResponseImpl(
				true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl<WriteMemoryByAddressResponse> results = new TransactionResultImpl<WriteMemoryByAddressResponse>(
				positiveTemplate, negativeTemplate);

		
		
		// The anonymous servicelet captures the three final collections and turns them into
		// request parameters when getRequestData is called.
		Servicelet requestServicelet = new Servicelet(
				getOdxTransaction(TRANSACTION), results) {
			@Override
			public Request getRequestData() throws DiagnosticServerException {

				long address = WriteMemoryByAddressImpl.this.getServiceFactory().getTargetAddress();
				Request requestData = new RequestDataImpl(address,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON);
				
				// As for memory reads, the format identifier is derived from size and address in
				// that argument order, so both must have their final byte lengths before the
				// request is built.
				requestData.put(
						ADDRESS_AND_LENGTH_FORMAT_IDENTIFIER,
						EtisUtility.addressAndLengthFormatIdentifier(memorySize,
								memoryAddress));
				requestData.put(MEMORY_ADDRESS, memoryAddress);
				requestData.put(MEMORY_SIZE, memorySize);
				requestData.put(RECORD_DATA, recordData);

				return requestData;
			}
		};
		execute(requestServicelet);

		// The holder given to the servicelet is the one logged here and returned.
		logTransactionResults(LOG, results);

		return results;
	}

}
