/*
 * Builds one clear request for a group of diagnostic trouble codes and sends it either
 * synchronously or asynchronously. Both entry points go through createRequestServicelet. It sets
 * up a result holder from a positive and a negative response template, looks up the ODX
 * transaction by name, sets the target address, calls populateSprData and stores the group value.
 * The synchronous path executes, logs and returns the servicelet's result. The asynchronous path
 * only hands the same servicelet to asyncExecute.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ClearDiagnosticInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.SimpleServicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ClearDiagnosticInformation service.
 * 
 */
public class ClearDiagnosticInformationImpl extends ISO14229ServiceImpl implements ClearDiagnosticInformation {

	private static final Logger LOG = LoggerFactory.getLogger(ClearDiagnosticInformationImpl.class);

	/**
	 * Transaction name in odx file.
	 */
	public static final String CLEAR_DIAGNOSTIC_INFORATION = "clear-diagnostic-information";
	/**
	 * Key under which the encoded group value is put into the request.
	 */
	public static final String GROUP_OF_DTC_KEY = "group-of-dtc";

	/**
	 * Constructor.
	 * 
	 * @param mdxService
	 *            mdx
	 * @param odxService
	 *            odx
	 */
	public ClearDiagnosticInformationImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3- returns servicelet result
	 * 
	 */
	@Override
	public TransactionResult<Response> request(Integer groupOfDTC) throws DiagnosticServerException, VciDeviceException {

		Servicelet<Response> requestServicelet = createRequestServicelet(groupOfDTC);

		// The result is read from the servicelet only after execute has run, so logging and the
		// return value see whatever execution collected.
		execute(requestServicelet);

		logTransactionResults(LOG, requestServicelet.getResult());

		return requestServicelet.getResult();
	}

	@Override
	public AsyncTransaction<Response> asyncRequst(Integer groupOfDTC) throws OdxFieldException {
		Servicelet<Response> servicelet = createRequestServicelet(groupOfDTC);

		// No result logging happens here; the caller follows the outcome through the returned
		// AsyncTransaction.
		return asyncExecute(servicelet);
	}

	private Servicelet<Response> createRequestServicelet(Integer groupOfDTC) throws OdxFieldException {
		// The assert only fires when assertions are enabled; otherwise a null group passes on to
		// the debug message and the encode step.
		assert groupOfDTC != null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("request(groupOdDTC=" + groupOfDTC + ") - start");
		}

		ResponseData positiveTemplate = new ResponseData(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl<Response> results = new TransactionResultImpl<Response>(positiveTemplate, negativeTemplate);

		// The transaction is looked up under CLEAR_DIAGNOSTIC_INFORATION, and the servicelet keeps
		// the result holder that it fills.
		SimpleServicelet<Response> requestServicelet = new SimpleServicelet<Response>(this, findOdxTransaction(CLEAR_DIAGNOSTIC_INFORATION), results);

		Request request = requestServicelet.getRequest();

		// The target address is read while the servicelet is built, so an asynchronous request
		// keeps the address that was current at creation time.
		request.setAddress(getServiceFactory().getTargetAddress());

		// populateSprData from the base class adds its data to the request before the group
		// parameter is put.
		populateSprData(request);

		byte[] parameter = UnsignedIntegerCodec.encode(groupOfDTC);

		// The group is wrapped with a width of 3 bytes, the size ISO 14229 gives groupOfDTC.
		ByteCollection groupofdtc = new ByteCollection(parameter, 3);

		request.put(GROUP_OF_DTC_KEY, groupofdtc);
		return requestServicelet;
	}

}
