/*
 * Reads freeze frame data from the target, either every record or one record chosen by local
 * identifier. Both public methods lead into the private request, where a null id selects the
 * read-all form and a non-null id selects the local-identifier form. That method wraps a positive
 * template keyed on freezeFrameNumber and the base negative template in one result object. It then
 * creates a servicelet that assembles the request when asked, executes it synchronously, logs it
 * and returns the result.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.ReadFreezeFrameData;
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

public class ReadFreezeFrameDataImpl extends GDSServiceImpl implements
		ReadFreezeFrameData {
	
	private static final Logger LOG = LoggerFactory.getLogger(ReadFreezeFrameDataImpl.class);

	private static final String TRANSACTION_ID = "read-freeze-frame-data";
	
	private static final String FREEZE_FRAME_NUMBER = "freezeFrameNumber"; 
	private static final String RECORD_ACCESS_METHOD_IDENTIFIER = "recordAccessMethodIdentifier"; 
	private static final String RECORD_IDENTIFICATION = "recordIdentification"; 
	
	/**
	 * The freeze frame number is always sent as 0x00; the access method is 0x00 for all records or
	 * 0x01 for one local identifier.
	 */
	private static final Byte FREEZE_FRAME_NUMBER_CONSTANT = 0x00;
	private static final Byte RECORD_ACCESS_METHOD_ALL_CONSTANT = 0x00;
	private static final Byte RECORD_ACCESS_METHOD_LOCAL_ID_CONSTANT = 0x01;

	public ReadFreezeFrameDataImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> requestAllData()
			throws DiagnosticServerException, VciDeviceException {
		if (LOG.isDebugEnabled())
			LOG.debug("requestAllData() - start");

		// null is the value the private request treats as "read every record".
		return request(null);
	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> requestByLocalIdentifier(Byte recordLocalId)
			throws DiagnosticServerException, VciDeviceException {
		
		// With assertions disabled a null id is not rejected: it reaches request as null and takes
		// the read-all path.
		assert (recordLocalId != null);
		
		if (LOG.isDebugEnabled())
			LOG.debug("requestByLocalIdentifier("+recordLocalId+") - start");

		return request(recordLocalId);
	}

	/**
	 * recordLocalId is captured by the servicelet, so the branch in getRequestData follows the
	 * value given here.
	 */
	private TransactionResult<SimpleDataResponse<ByteCollection>> request(final Byte recordLocalId) throws DiagnosticServerException, VciDeviceException {
		if (LOG.isDebugEnabled())
			LOG.debug("request("+recordLocalId+") - start");
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		SimpleDataResponseImpl<ByteCollection> templateResponse = SimpleDataResponseImpl
				.createRawResponseImpl(true,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON,
						FREEZE_FRAME_NUMBER);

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

				// The Byte constants are put directly, while the record identification below is
				// wrapped in a ByteCollection.
				r.put(FREEZE_FRAME_NUMBER, FREEZE_FRAME_NUMBER_CONSTANT);
				
				if(recordLocalId != null) {
					r.put(RECORD_ACCESS_METHOD_IDENTIFIER, RECORD_ACCESS_METHOD_LOCAL_ID_CONSTANT);
					// Record identification is 2 bytes, with the id in the first byte and the
					// second left at Java's default 0; id 0x12 gives the array {0x12, 0x00}.
					byte [] recordLocalIdBytes = new byte[2];
					recordLocalIdBytes[0] = recordLocalId;
					r.put(RECORD_IDENTIFICATION, ByteCollection.createWrap(recordLocalIdBytes));
				} else {
					// The read-all form adds no record identification field.
					r.put(RECORD_ACCESS_METHOD_IDENTIFIER, RECORD_ACCESS_METHOD_ALL_CONSTANT);
				}
				if (LOG.isDebugEnabled())
					LOG.debug("$Servicelet.getRequestData() - end");
				return r;
			}
		};
		execute(requestServicelet);
		// The result is logged only after execute returns, so the logged and returned object is
		// the one the servicelet was given.
		logTransactionResults(LOG, results);
		return results;

	}

}
