/*
 * Implements routine control (start, stop and request results) on top of the ISO 14229 service
 * base. Each public call fetches the routine's request and response parameter lists from
 * RoutineUtils and wraps them, with a sub-function id, in a RequestServicelet. It then hands the
 * servicelet to execute for a blocking TransactionResult, or to asyncExecute for an
 * AsyncTransaction. The servicelet is an inner class that reaches back into the enclosing instance
 * for the target address, SPR data, the MDX resolver and the ODX transaction named
 * routine-control. When the transaction runs, populate supplies response lengths, getRequestData
 * builds the request bytes and getTimingDataOverrides adds timing overriders chosen by routine and
 * sub-function.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.RoutineParamValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.MaxRoutineRuntimeOverride;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.IndexedKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.routinecontrol.RoutineControl;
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

/**
 * Stateless per call: every operation builds a fresh servicelet from its arguments, so routines
 * and option maps are never carried from one call to the next.
 */
public class RoutineControlImpl extends ISO14229ServiceImpl implements RoutineControl {

	private static final Logger LOG = LoggerFactory.getLogger(RoutineControlImpl.class);
	/**
	 * Name of the ODX transaction that every RequestServicelet binds to in its constructor.
	 */
	private static final String ROUTINE_CONTROL = "routine-control";
	/**
	 * Request-data key for the encoded option bytes built in getRequestData.
	 */
	public static final String ROUTINE_CONTROL_OPTIONS_KEY = "routine-control-options";
	/**
	 * Request-data key for the sub-function byte that selects start, stop or request results.
	 */
	public static final String ROUTINE_CONTROL_TYPE_KEY = "routine-control-type";
	/**
	 * Request-data key for the two-byte routine number.
	 */
	public static final String ROUTINE_ID_KEY = "routine-id";

	private Routine routine;
	private Map<SubField, Object> routineControlOption;

	/**
	 * Both service descriptions go straight to the ISO 14229 base, which supplies execute,
	 * asyncExecute, findOdxTransaction and the negative response template.
	 */
	public RoutineControlImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Shared body of routineStart and routineStop: the start/stop factory asserts that options and
	 * both parameter lists are non-null, then the servicelet runs synchronously and its result is
	 * logged before returning.
	 */
	private TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStartStop(Routine routine,
		Map<SubField, Object> routineControlOption, List<RoutineParam> requestParams, List<RoutineParam> responseParams, int subFunctionId) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;
		assert requestParams != null;
		assert responseParams != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStartStop(routine=" + routine + ", routineControlOption="
				+ routineControlOption + ",requestParams=" + requestParams + ", responseParams=" + responseParams
				+ ") - start");
		}

		Servicelet routineControlStartStopServlet = createRoutineControlStartStopServlet(routine,
			routineControlOption, requestParams, responseParams, subFunctionId);
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(routineControlStartStopServlet);

		logTransactionResults(LOG, results);

		return results;
	}

	/**
	 * Passes SUBFUNCTION_ID_START, which also makes getTimingDataOverrides add the erase-flash and
	 * check-valid-application overriders.
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStart(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStart(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption
				+ ",routineControlParams=" + routineControlOption + ") - start");
		}
		// The start lists differ from the stop and results lists; the request list drives option
		// encoding and the response list drives response lengths.
		List<RoutineParam> requestParams = RoutineUtils.getStartRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getStartResponseParameters(routine);
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = routineStartStop(routine,
			routineControlOption, requestParams, responseParams, SUBFUNCTION_ID_START);

		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * Same flow as routineStart but with the stop parameter lists and SUBFUNCTION_ID_STOP, so only
	 * the max-runtime timing override can apply.
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStop(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStop(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption
				+ ",routineControlParams=" + routineControlOption + ") - start");
		}

		List<RoutineParam> requestParams = RoutineUtils.getStopRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getStopResponseParameters(routine);
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> returnTransactionResult = routineStartStop(
			routine, routineControlOption, requestParams, responseParams, SUBFUNCTION_ID_STOP);

		logTransactionResults(LOG, returnTransactionResult);
		return returnTransactionResult;
	}

	/**
	 * Sends no options: requestParams is null, so getRequestData stores an empty options list and
	 * the request carries only the routine id, the sub-function and the SPR data.
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(Routine routine)
		throws VciDeviceException, DiagnosticServerException {

		assert routine != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineRequestResults(Routine=" + routine.getName() + ") - start");
		}

		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);
		Servicelet routineControlRequestResultServlet = createRoutineControlRequestResultServlet(routine,
			null, null, responseParams, SUBFUNCTION_ID_REQUEST_RESULTS);
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(routineControlRequestResultServlet);

		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * Unlike the other option-taking calls, routineControlOption is not asserted here; if it is
	 * null while the routine has result request parameters, getRequestData only logs a warning
	 * instead of encoding options.
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("routineRequestResults(Routine=" + routine.getName() + ") - start");
		}

		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);
		List<RoutineParam> requestParams = RoutineUtils.getResultRequestParameters(routine);

		Servicelet routineControlRequestResultServlet = createRoutineControlRequestResultServlet(routine, routineControlOption,
			requestParams, responseParams, SUBFUNCTION_ID_REQUEST_RESULTS);
		TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(routineControlRequestResultServlet);

		logTransactionResults(LOG, results);
		return results;
	}

	/**
	 * Turns each decoded response slice into a value object that pairs the RoutineParam key with
	 * its raw bytes.
	 */
	private static class RoutineParamValueProvider implements ValueProvider<RoutineParam, RoutineParamValue> {

		@Override
		public RoutineParamValue createNewValue(RoutineParam key, ByteCollection bc) {
			return new RoutineParamValueImpl(key, bc);
		}
	}

	/**
	 * Builds the same servicelet as routineStart, but asyncExecute returns a handle without
	 * waiting, so nothing is logged here about the outcome.
	 */
	@Override
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineStart(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;

		if (LOG.isDebugEnabled())
			LOG.debug("routineStart(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption
				+ ",routineControlParams=" + routineControlOption + ") - start");

		List<RoutineParam> requestParams = RoutineUtils.getStartRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getStartResponseParameters(routine);
		RequestServicelet servicelet = createRoutineControlStartStopServlet(
			routine, routineControlOption, requestParams, responseParams, SUBFUNCTION_ID_START);

		return asyncExecute(servicelet);
	}

	/**
	 * Asynchronous twin of routineRequestResults(Routine): null options and request parameters, so
	 * only the response list shapes the exchange.
	 */
	@Override
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineRequestResults(Routine routine)
		throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		if (LOG.isDebugEnabled())
			LOG.debug("routineRequestResults(Routine=" + routine.getName() + ") - start");

		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);
		RequestServicelet servicelet = createRoutineControlRequestResultServlet(
			routine, null, null, responseParams, SUBFUNCTION_ID_REQUEST_RESULTS);

		return asyncExecute(servicelet);
	}

	/**
	 * Asynchronous twin of the option-taking routineRequestResults, except that here the option
	 * map is asserted non-null.
	 */
	@Override
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineRequestResults(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;

		if (LOG.isDebugEnabled())
			LOG.debug("routineRequestResults(Routine=" + routine.getName() + ") - start");

		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);
		List<RoutineParam> requestParams = RoutineUtils.getResultRequestParameters(routine);

		RequestServicelet servicelet = createRoutineControlRequestResultServlet(
			routine, routineControlOption, requestParams, responseParams, SUBFUNCTION_ID_REQUEST_RESULTS);

		return asyncExecute(servicelet);
	}

	/**
	 * Asynchronous twin of routineStop, using the stop parameter lists and SUBFUNCTION_ID_STOP.
	 */
	@Override
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineStop(Routine routine,
		Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;

		if (LOG.isDebugEnabled())
			LOG.debug("routineStop(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption
				+ ",routineControlParams=" + routineControlOption + ") - start");

		List<RoutineParam> requestParams = RoutineUtils.getStopRequestParameters(routine);
		List<RoutineParam> responseParams = RoutineUtils.getStopResponseParameters(routine);
		RequestServicelet servicelet = createRoutineControlStartStopServlet(routine, routineControlOption,
			requestParams, responseParams, SUBFUNCTION_ID_STOP);

		return asyncExecute(servicelet);
	}

	/**
	 * Builds a servicelet for start or stop; unlike the results factory it requires non-null
	 * options and request parameters, because both sub-functions always encode option bytes.
	 */
	private RequestServicelet createRoutineControlStartStopServlet(Routine routine,
		Map<SubField, Object> routineControlOption, List<RoutineParam> requestParams, List<RoutineParam> responseParams,
		int subFunctionId) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert routineControlOption != null;
		assert requestParams != null;
		assert responseParams != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineStartStop(routine=" + routine + ", routineControlOption="
				+ routineControlOption + ", requestParams=" + requestParams + ", responseParams=" + responseParams
				+ ") - start");
		}

		// The key provider gets the same responseParams list that the servicelet later walks in
		// populate, so the response keys and the length entries see the same parameters in the
		// same order.
		KeyedDataResponseImpl impl = new KeyedDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
			new IndexedKeyProvider("param", responseParams), new RoutineParamValueProvider());
		// The result holds both a positive response template and a negative response template, so
		// either kind of reply has a place in the same TransactionResult.
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl< KeyedDataResponse< RoutineParam, RoutineParamValue > > results = new TransactionResultImpl<>( impl, negativeTemplate );
		return new RequestServicelet(routine, routineControlOption, requestParams, responseParams, results, subFunctionId);
	}

	/**
	 * Builds the servicelet for request results; only routine and responseParams are asserted,
	 * because the no-option overloads pass null for both the options and the request parameters.
	 */
	private RequestServicelet createRoutineControlRequestResultServlet(Routine routine,
		Map<SubField, Object> routineControlOption, List<RoutineParam> requestParams, List<RoutineParam> responseParams,
		int subFunctionId) throws VciDeviceException, DiagnosticServerException {

		assert routine != null;
		assert responseParams != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("routineResults(routine=" + routine + ", routineControlOption=" + routineControlOption
				+ ", requestParams=" + requestParams + ", responseParams=" + responseParams + ") - start");
		}

		KeyedDataResponseImpl impl = new KeyedDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
			new IndexedKeyProvider("param", responseParams), new RoutineParamValueProvider());
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl< KeyedDataResponse<RoutineParam,RoutineParamValue>> results = new TransactionResultImpl<>(impl, negativeTemplate);
		return new RequestServicelet(routine, routineControlOption, requestParams, responseParams, results, subFunctionId);
	}

	/**
	 * Inner, not static, so each instance can call back into its enclosing RoutineControlImpl for
	 * the service factory, the SPR data and the ODX transaction lookup.
	 */
	private final class RequestServicelet extends Servicelet<KeyedDataResponse<RoutineParam, RoutineParamValue>> {

		private final List<RoutineParam> responseParams;
		private final Map<SubField, Object> routineControlOption;
		private final Routine routine;
		private final List<RoutineParam> requestParams;
		private int subFunctionId;

		RequestServicelet(Routine routine, Map<SubField, Object> routineControlOption, List<RoutineParam> requestParams,
			List<RoutineParam> responseParams,
			TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results, int subFunctionId) {
			// Binds to the routine-control ODX transaction and to the prepared result templates
			// before the fields are set.
			super(RoutineControlImpl.this, RoutineControlImpl.this.findOdxTransaction(ROUTINE_CONTROL), results);

			this.responseParams = responseParams;
			this.routine = routine;
			this.routineControlOption = routineControlOption;
			this.requestParams = requestParams;
			this.subFunctionId = subFunctionId;
		}

		@Override
		public void populate(DataMap params) {

			// A null response list adds no length entries at all.
			if (responseParams != null) {
				int i = 0;
				for (RoutineParam p : responseParams) {
					// a trailing sequence parameter has no fixed length
					if ((p.getSequenceOf() != null) && (responseParams.size() == (i + 1))) {
						params.put("param-length#" + (i++), "*");
					} else {
						params.put("param-length#" + (i++), new DataLength((int) p.getByteSize(), LengthUnit.BYTE));
					}
				}
			}
		}

		@Override
		public Request getRequestData() throws DiagnosticServerException {

			if (LOG.isDebugEnabled()) {
				LOG.debug("$Servicelet.getRequestData() - start");
			}

			// The request is addressed to the service factory's current target address.
			long address = RoutineControlImpl.this.getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

			RoutineControlImpl.this.populateSprData( requestData );

			// The routine number is always encoded as a two-byte unsigned integer, whatever its
			// declared size.
			byte[] routineId = UnsignedIntegerCodec.encode(this.routine.getNumber(), 2);
			ByteCollection routine = ByteCollection.createWrap(routineId);
			requestData.put(ROUTINE_ID_KEY, routine);

			// Three cases: request parameters with option values give encoded bytes; request
			// parameters without values only log a warning; no request parameters give an empty
			// list.
			List<ByteCollection> options = null;
			if (requestParams != null) {
				if (routineControlOption != null) {
					// The option map supplies the value for each request parameter, and the MDX
					// resolver is passed along to turn those values into byte collections.
					options = EtisUtility
						.convertRoutineParametersToByteCollections(requestParams, routineControlOption,
							RoutineControlImpl.this.getServiceFactory().getMdxResolver());
				} else {
					LOG.warn("Routine request parameters !=null routineControlOptions == null ");
				}
			} else {
				// An empty list, not null, so the request-results call without options still
				// stores a valid options entry.
				options = new ArrayList< ByteCollection > ();
			}
			requestData.put(ROUTINE_CONTROL_OPTIONS_KEY, options);

			// The sub-function id is encoded without an explicit width and stored under the type
			// key with a length argument of 1.
			byte[] id = UnsignedIntegerCodec.encode(subFunctionId);
			requestData.put(ROUTINE_CONTROL_TYPE_KEY, new ByteCollection(id, 1));

			return requestData;
		}

		@Override
		public List<Overrider> getTimingDataOverrides() {
			// Copied into a new list so the additions below do not change the list the superclass
			// returned.
			ArrayList< Overrider > timingOverriders = new ArrayList<> ( super.getTimingDataOverrides() );
			MaxRoutineRuntimeOverride.addIfRequired(timingOverriders, routine);
			// Stop and request-results calls skip these two start-only overriders.
			if (subFunctionId == SUBFUNCTION_ID_START) {
				EraseFlashMemoryTimingOverride.addIfRequired(timingOverriders, routine, routineControlOption);
				CheckValidApplicationTimingOverride.addIfRequired(timingOverriders, routine);
			}
			return timingOverriders;
		}
	}
}
