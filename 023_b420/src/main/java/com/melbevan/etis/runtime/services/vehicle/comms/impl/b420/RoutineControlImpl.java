/*
 * Runs routine control (service 0x31) for B420 ECUs. Start, stop and request-results set the
 * sub-function to 0x01, 0x02 or 0x03, read the matching request and response parameter lists from
 * the routine's MDX definition through RoutineUtils, and pass them to routineExecute.
 * routineExecute builds a response template keyed by the response parameters and pairs it with a
 * negative-response template in one TransactionResult. It then executes an anonymous Servicelet on
 * the "routine-control" ODX transaction. The servicelet reads subFunctionId when it builds the
 * request, so each public method must set that field before it calls routineExecute.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.b420;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.b420.routinecontrol.RoutineControl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.RoutineParamValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.IndexedKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoutineControlImpl extends ISO14229ServiceImpl implements RoutineControl {

	private static final Logger LOG = LoggerFactory.getLogger(RoutineControlImpl.class);

	/**
	 * This name is used to look up the ODX transaction that the servicelet runs.
	 */
	private static final String ROUTINE_CONTROL = "routine-control";

	/**
	 * These three keys hold the request's routine id, its option byte collections and its one-byte
	 * sub-function type.
	 */
	public static final String ROUTINE_ID_KEY = "routine-id";
	public static final String ROUTINE_CONTROL_OPTIONS_KEY = "routine-control-options";
	public static final String ROUTINE_CONTROL_TYPE_KEY = "routine-control-type";

	/**
	 * This is 0x01 for start, 0x02 for stop and 0x03 for request-results; it is read only when the
	 * servicelet builds the request bytes.
	 */
	private int subFunctionId;
	/**
	 * This holds the last routine passed in. Request building uses the captured method parameter
	 * instead, so this field only backs getRoutine.
	 */
	private Routine routine;

	public RoutineControlImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/*
	 * Sends a routine control request using the current sub-function ID and decodes the response parameters.
	 */
	private TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineExecute(
			final Routine routine,
			final Map<SubField, Object> routineControlOption,
			final List<RoutineParam> requestParams,
			final List<RoutineParam> responseParams) throws VciDeviceException, DiagnosticServerException {

		// The asserts work only with -ea; with assertions off, a null routine fails later at
		// routine.getNumber() while the request is built.
		assert(routine != null);
		setRoutine(routine);

		assert(routineControlOption != null);
		assert(requestParams != null);
		assert(responseParams != null);

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineExecute(routine=" + routine + ", routineControlOption=" + routineControlOption + ", requestParams=" + requestParams + ", responseParams=" + responseParams + ") - start");
		}

		KeyedDataResponseImpl<RoutineParam, RoutineParamValue> responseTemplate = null;

		// Decoded response values are paired with responseParams through an IndexedKeyProvider
		// named "param", and each key-and-bytes pair becomes a RoutineParamValueImpl.
		responseTemplate = new KeyedDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON, new IndexedKeyProvider("param", responseParams), new RoutineParamValueProvider());

		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		// This one object is handed to the servicelet and returned, so callers receive either the
		// positive or the negative outcome through it.
		TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(responseTemplate, negativeTemplate);

		/* Need to change the sub-function based on the action. */
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(ROUTINE_CONTROL), results) {
			// Adds one length entry per response parameter under "param-length#0", "#1" and so on.
			// For example, with byte sizes 2 and 1 and a final sequence-of parameter, the entries
			// are 2 bytes, 1 byte and "*".
			@Override
			public void populate(DataMap params) {
				if (responseParams != null) {
					int i = 0;
					for (RoutineParam p : responseParams) {
						// The test runs before i++, so i + 1 equals the list size only for the
						// last element; a sequence-of parameter in any other position still gets a
						// fixed length.
						if (p.getSequenceOf() != null && responseParams.size() == i + 1) {
							params.put("param-length#" + i++, "*");
						} else {
							params.put("param-length#" + i++, new DataLength((int)p.getByteSize(), LengthUnit.BYTE));
						}
					}
				}
			}

			// Assembles the request from the target address, then the base service's SPR data,
			// then the routine id, the options and the sub-function type.
			@Override
			public Request getRequestData() throws DiagnosticServerException {
				if (LOG.isDebugEnabled()) {
					LOG.debug("$Servicelet.getRequestData() - start");
				}

				/* Populate basic header info */
				long address = RoutineControlImpl.this.getServiceFactory().getTargetAddress();
				Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
				RoutineControlImpl.this.populateSprData(requestData);

				// The routine number always takes a fixed 2-byte field.
				byte[] routineId = UnsignedIntegerCodec.encode((long) routine.getNumber(), 2);
				ByteCollection routineIdCollection = ByteCollection.createWrap(routineId);
				requestData.put(ROUTINE_ID_KEY, routineIdCollection);

				List<ByteCollection> options = null;
				if (requestParams != null) {
					// The request parameters take their values from the routineControlOption map
					// and are resolved against the factory's MDX resolver.
					options = EtisUtility.convertRoutineParametersToByteCollections(requestParams, routineControlOption, RoutineControlImpl.this.getServiceFactory().getMdxResolver());
				} else {
					// With assertions off, null request parameters produce an empty options list
					// instead of an error.
					options = new ArrayList();
				}
				requestData.put(ROUTINE_CONTROL_OPTIONS_KEY, options);

				// The value is read at build time, so it reflects whichever public method last set
				// subFunctionId.
				byte[] id = UnsignedIntegerCodec.encode((long) RoutineControlImpl.this.subFunctionId);
				requestData.put(ROUTINE_CONTROL_TYPE_KEY, new ByteCollection(id, 1));

				return requestData;
			}
		};

		// This runs the servicelet through the inherited execute, and results is the object handed
		// to that servicelet.
		execute(requestServicelet);

		// Each public caller logs the same results again after this call returns.
		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * Public API - start
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStart(
			final Routine routine,
			final Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		// This setRoutine and assert repeat inside routineExecute; both places receive the same
		// routine.
		assert(routine != null);
		setRoutine(routine);

		assert(routineControlOption != null);

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStart(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption + ",routineControlParams=" + routineControlOption + ") - start");
		}

		/* Update the subfunction ID. */
		subFunctionId = 0x01;

		/* Get the parameters from the MDX */
		List<RoutineParam> requestParams = RoutineUtils.getStartRequestParameters(routine);
		// With the sub-function set to 0x01 above, the start request and response parameter lists
		// come from the routine's MDX definition.
		List<RoutineParam> responseParams = RoutineUtils.getStartResponseParameters(routine);

		/* Execute the request */
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = routineExecute(routine, routineControlOption, requestParams, responseParams);

		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStop(
			final Routine routine,
			final Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		// This works like routineStart except for the parameter lists and the sub-function value
		// 0x02.
		assert(routine != null);
		setRoutine(routine);

		assert(routineControlOption != null);

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStop(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption + ",routineControlParams=" + routineControlOption + ") - start");
		}

		/* Get the parameters from the MDX */
		List<RoutineParam> requestParams = RoutineUtils.getStopRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getStopResponseParameters(routine);

		/* Update the subfunction ID. */
		subFunctionId = 0x02;

		// subFunctionId is set after the lists are fetched, but still before routineExecute reads
		// it, which is the only ordering that matters.
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> returnTransactionResult = routineExecute(routine, routineControlOption, requestParams, responseParams);

		logTransactionResults(LOG, returnTransactionResult);
		return returnTransactionResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(
			final Routine routine,
			final Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		// This works like routineStart, using the result parameter lists and sub-function 0x03.
		assert(routine != null);
		setRoutine(routine);

		assert(routineControlOption != null);

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineRequestResults(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption + ",routineControlParams=" + routineControlOption + ") - start");
		}

		/* Update the subfunction ID. */
		subFunctionId = 0x03;

		/* Get the parameters from the MDX */
		List<RoutineParam> requestParams = RoutineUtils.getResultRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);

		// The results request carries its own request parameters, which come from
		// RoutineUtils.getResultRequestParameters.
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = routineExecute(routine, routineControlOption, requestParams, responseParams);

		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * Turns each decoded key and its bytes into a RoutineParamValueImpl. It holds no state, so the
	 * nested class is static.
	 */
	private static class RoutineParamValueProvider implements ValueProvider<RoutineParam, RoutineParamValue> {

		public RoutineParamValueProvider() {
		}

		@Override
		public RoutineParamValue createNewValue(RoutineParam key, ByteCollection bc) {
			return new RoutineParamValueImpl(key, bc);
		}
	}

	/**
	 * Setting this has no effect on requests already being built, because routineExecute reads its
	 * routine parameter, not this field.
	 */
	public void setRoutine(Routine routine) {
		this.routine = routine;
	}

	/**
	 * @return the routine
	 */
	public Routine getRoutine() {
		return routine;
	}
}
