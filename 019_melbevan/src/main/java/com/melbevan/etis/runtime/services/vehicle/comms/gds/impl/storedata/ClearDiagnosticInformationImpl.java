/*
 * Sends a request to clear stored diagnostic information for one group, either synchronously or
 * asynchronously. Both entry points build the same servicelet through createRequestServicelet.
 * That method pairs a positive response template keyed on the group field with the base class's
 * negative template, then looks up the ODX transaction by id. The request itself is assembled only
 * when the servicelet calls getRequestData, so the target address and the captured group value are
 * read at that point. The synchronous path executes, logs and returns the result, while the
 * asynchronous path hands the servicelet to asyncExecute without logging.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.ClearDiagnosticInformation;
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

public class ClearDiagnosticInformationImpl extends GDSServiceImpl implements
		ClearDiagnosticInformation {
	private static final Logger LOG = LoggerFactory.getLogger(ClearDiagnosticInformationImpl.class);
	/**
	 * ODX transaction id, looked up through findOdxTransaction each time a servicelet is built.
	 */
	private static final String TRANSACTION_ID = "clear-diagnostic-information";
	/**
	 * Shared by the request field and the positive response template.
	 */
	private static final String GROUP_OF_DIAGNOSTIC_INFORMATION = "groupOfDiagnosticInformation";

	public ClearDiagnosticInformationImpl(Service mdxService,
			OdxService odxService) {
		super(mdxService, odxService);

	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> request(Integer groupOfDTC)
			throws DiagnosticServerException, VciDeviceException {
		Servicelet<SimpleDataResponse<ByteCollection>> requestServicelet = createRequestServicelet(groupOfDTC);
		// execute has to run before getResult is read, because the result is logged and returned
		// straight after.
		execute(requestServicelet);
		logTransactionResults(LOG, requestServicelet.getResult());
		return requestServicelet.getResult();
	}
	
	@Override
	public AsyncTransaction<SimpleDataResponse<ByteCollection>> asyncRequst(Integer groupOfDTC) throws DataEncodingException{
		Servicelet<SimpleDataResponse<ByteCollection>> servicelet = createRequestServicelet(groupOfDTC);
		return asyncExecute(servicelet);
	}
	
	private Servicelet<SimpleDataResponse<ByteCollection>> createRequestServicelet(final Integer groupOfDTC) throws DataEncodingException{
		// The assert only runs when assertions are enabled; otherwise a null group is not caught
		// here and fails with a NullPointerException at groupOfDTC.intValue() once getRequestData
		// runs.
		assert (groupOfDTC != null);
		
		SimpleDataResponseImpl<ByteCollection> positiveTemplate = SimpleDataResponseImpl
				.createRawResponseImpl(true,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON,
						GROUP_OF_DIAGNOSTIC_INFORMATION);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(
				positiveTemplate, negativeTemplate);

		// groupOfDTC is captured by the anonymous class, so each call to getRequestData rebuilds
		// the request from that same value.
		Servicelet<SimpleDataResponse<ByteCollection>> requestServicelet = new Servicelet<SimpleDataResponse<ByteCollection>>(
				this, findOdxTransaction(TRANSACTION_ID), results) {
			public Request getRequestData() throws DiagnosticServerException {
				if (LOG.isDebugEnabled())
					LOG.debug("$Servicelet.getRequestData() - start");

				Long address = getServiceFactory().getTargetAddress();
				Request r = new RequestDataImpl(address,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON);
				// populateSprData adds its fields to r before the group field is put.
				populateSprData(r);

				// The group is widened to a Long and encoded with a width of 2 bytes, e.g.
				// groupOfDTC 0x0123 becomes encode(0x123L, 2).
				r.put(GROUP_OF_DIAGNOSTIC_INFORMATION,
						UnsignedIntegerCodec.SINGLETON.encode(
								new Long(groupOfDTC.intValue()), 2));

				if (LOG.isDebugEnabled())
					LOG.debug("$Servicelet.getRequestData() - end");
				return r;
			}
		};
		return requestServicelet;
	}
}
