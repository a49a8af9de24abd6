/*
 * Writes a record value to the target under a numeric common identifier. One Did overload accepts
 * an encoded sub-field value and first checks that it belongs to the same Did. The other accepts
 * raw bytes with no such check. Both convert the Did to its number and delegate to the Integer
 * overload, which builds the templates and the servicelet, executes the transaction synchronously,
 * logs it and returns the result object.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.WriteDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WriteDataByCommonIdImpl extends GDSServiceImpl implements
		WriteDataByCommonId {
	
	private static final Logger LOG = LoggerFactory.getLogger(WriteDataByCommonIdImpl.class);

	private static final String TRANSACTION_ID = "write-data-by-common-identifier";

	/**
	 * Request field names; RECORD_COMMON_ID also keys the positive response template.
	 */
	private static final String RECORD_COMMON_ID = "recordCommonIdentifier"; 
	private static final String RECORD_VALUE = "recordValue";

	public WriteDataByCommonIdImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);

	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> request(
			Did recordCommonIdentifier, SubFieldContainerValue<Did> recordValue)
			throws DiagnosticServerException, VciDeviceException {

		if (LOG.isDebugEnabled())
			LOG.debug("request(Did,SubFieldContainerValue<Did>) - start");

		assert (recordCommonIdentifier != null);
		assert (recordValue != null);

		// The value's container object must equal the target Did under equals; a value built for
		// another Did throws before any request is made.
		if (!recordValue.getSubFieldContainerObject().equals(
				recordCommonIdentifier))
			throw new DiagnosticServerException(
					"Cannot write a value that references another DID");

		// The write carries the bytes returned by getEncodedValue, sent under the Did's number.
		return request(Integer.valueOf(recordCommonIdentifier.getNumber()),
				recordValue.getEncodedValue());
	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> request(
			Did recordCommonIdentifier, ByteCollection recordValue)
			throws DiagnosticServerException, VciDeviceException {
		if (LOG.isDebugEnabled())
			LOG.debug("request(Did,ByteCollection) - start");

		assert (recordCommonIdentifier != null);
		assert (recordValue != null);

		// There is no container check here, so any bytes are written under this Did's number.
		return request(Integer.valueOf(recordCommonIdentifier.getNumber()), recordValue);

	}

	/**
	 * Shared end point of both Did overloads, and also callable with a bare number, which skips
	 * the Did container check.
	 */
	public TransactionResult<SimpleDataResponse<ByteCollection>> request(
			final Integer recordCommonIdentifier, final ByteCollection recordValue)
			throws DiagnosticServerException, VciDeviceException {

		if (LOG.isDebugEnabled())
			LOG.debug("request(Integer,ByteCollection) - start");

		// Asserts only run when enabled; otherwise a null identifier fails with a
		// NullPointerException at intValue inside getRequestData.
		assert (recordCommonIdentifier != null);
		assert (recordValue != null);

		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		SimpleDataResponseImpl<ByteCollection> templateResponse = SimpleDataResponseImpl
				.createRawResponseImpl(true,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON,
						RECORD_COMMON_ID);

		// The results object is handed to the servicelet and returned after execute and logging.
		final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(
				templateResponse, negativeTemplate);
					
		Servicelet<SimpleDataResponse<ByteCollection>> requestServicelet = new Servicelet<SimpleDataResponse<ByteCollection>>(
				getOdxTransaction(TRANSACTION_ID), results) {
			public Request getRequestData() throws DiagnosticServerException {
				if (LOG.isDebugEnabled())
					LOG.debug("$Servicelet.getRequestData() - start");

				Long address = getServiceFactory().getTargetAddress();

				Request r = new RequestDataImpl(address,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON);
				
				// The identifier is encoded with a width of 2 bytes, e.g. number 0x0102 becomes
				// encode(0x0102L, 2).
				ByteCollection recordCommonIdentifierByteCollection = UnsignedIntegerCodec
						.SINGLETON.encode(
								new Long(recordCommonIdentifier.intValue()),
								2);
				
				r.put(RECORD_COMMON_ID, recordCommonIdentifierByteCollection);
				// Record value bytes are put as given, with no length check against the Did.
				r.put(RECORD_VALUE, recordValue);

				if (LOG.isDebugEnabled())
					LOG.debug("$Servicelet.getRequestData() - end");
				return r;
			}
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		return results;
	}
}
