package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.RoutineParamValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.routinecontrol.RequestRoutineResultsByLocalId;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.MaxRoutineRuntimeOverride;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The impl for {@link RequestRoutineResultsByLocalId}.
 * <br><br>
 * This acts as a "Shell" which performs pre-processing, and then
 * packages the return values in the {@link TransactionResult}
 * for parsing at a later time.  No processing of any return
 * values is done.
 */
public class RequestRoutineResultsByLocalIdImpl extends GDSServiceImpl
implements RequestRoutineResultsByLocalId {

	/**
	 * Routine results are decoded by parameter position: raw keys "param#N" map to the N-th entry
	 * of the routine's result response parameters.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(
			RequestRoutineResultsByLocalIdImpl.class);
	private static final String TRANSACTION_ID = "request-routine-results-by-local-identifier";
	private static final String ROUTINE_LOCAL_ID = "routineLocalIdentifier";
		
	private byte localIdentifier;
	private Routine routine;

	public RequestRoutineResultsByLocalIdImpl(final Service mdxService,
			OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Send a single ISO14229_1_Uds_RoutineControl:RequestRoutineResults request
	 * and return the responses to the invoker.
	 *
	 * @return The list of responses for the request.
	 * @throws DiagnosticServerException if a diagnostic server error occurs.
	 * @throws VciDeviceException if an assembly layer error occurs.
	 */
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request(final Routine routine)
			throws DiagnosticServerException, VciDeviceException {

		final RequestResultServicelet requestServicelet = createRequestResultServicelet(routine);

		// Execute the request
		final TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(requestServicelet);

		logTransactionResults(LOG, results);

		return results;
	}
	/**
	 * The {@link KeyProvider} impl for routine response parameters.
	 */
	private static final class RoutineParamKeyProvider
	implements KeyProvider<RoutineParam> {

		/**
		 * May be null; getRawKey checks for that, but getRichKey and isKey do not.
		 */
		private List<RoutineParam> responseParams;
		
		public RoutineParamKeyProvider(List<RoutineParam> responsesParams) {
			this.responseParams = responsesParams;
		}
		/* (non-Javadoc)
		 * @see com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider#getRichKey(java.lang.String)
		 */
		public RoutineParam getRichKey(final String rawKey) {
			// Raw keys carry the parameter index after the '#'
			final int index = rawKey.indexOf('#');
			if(index != -1) {
				// Throws NumberFormatException when the text after '#' is not a decimal integer.
				// An index outside the list gives null instead of failing.
				final int number = Integer.parseInt(rawKey.substring(index+1));
				if (number >= 0 && number < responseParams.size())
					return responseParams.get(number);
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider#getRawKey(java.lang.Object)
		 */
		public String getRawKey(RoutineParam param) {
			if (responseParams != null && responseParams.contains(param))
				return "param#" + responseParams.indexOf(param);
			return null;
		}

		/* (non-Javadoc)
		 * @see com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider#isKey(java.lang.String)
		 */
		public boolean isKey(final String rawKey) {
			// A '#' at position 0 does not count as a key, so the key needs a non-empty prefix.
			// For example, "param#0" is a key but "#0" is not.
			return rawKey.indexOf("#") > 0;
		}
	}

	/**
	 * The {@link ValueProvider} impl for routine response parameters.
	 *
	 */
	private static class RoutineParamValueProvider 
	implements ValueProvider<RoutineParam, RoutineParamValue> {

		public RoutineParamValue createNewValue(final RoutineParam key, final ByteCollection bc) {
			return new RoutineParamValueImpl(key, bc);
		}
	}
	
	private RequestResultServicelet createRequestResultServicelet(
			final Routine routine) throws DiagnosticServerException, VciDeviceException {
		assert routine != null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("request(Routine=" + routine.getName() + ") - start");
		}

		// The order of this list fixes both the index in "param#N" keys and the "param-length#N"
		// entries set up in populate().
		List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);

		final KeyedDataResponseImpl impl =
				new KeyedDataResponseImpl(true,
						UnsignedIntegerCodec.SINGLETON,
						new RoutineParamKeyProvider(responseParams),
						new RoutineParamValueProvider());

		final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		final TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results =
				new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(impl, negativeTemplate);

		final RequestResultServicelet requestServicelet = new RequestResultServicelet(
				routine, responseParams, results);
		return requestServicelet;
	}
	

	/**
	 * Each servicelet keeps its own routine, so the request and asyncRequest calls do not share
	 * state through this object's fields.
	 */
	private class RequestResultServicelet extends Servicelet<KeyedDataResponse<RoutineParam, RoutineParamValue>> {
		final Routine routine;
		final List<com.melbevan.etis.runtime.mdx.RoutineParam> responseParams;

		RequestResultServicelet(
				Routine routine,
				List<RoutineParam> responseParams,
				TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results)
				throws DiagnosticServerException {
		
			super(RequestRoutineResultsByLocalIdImpl.this,
						RequestRoutineResultsByLocalIdImpl.this.getOdxTransaction(TRANSACTION_ID),
						results);
			this.routine = routine;
			this.responseParams = responseParams;
		}
		
		@Override
		public void populate(final DataMap params) {
			// Setup the KeyedDataResponse's DataMap with the response parameter lengths.
			if (responseParams != null) {
				// Counts every parameter, so the length index always matches the parameter's
				// position in responseParams.
				int i = 0;
				for (RoutineParam p : responseParams) {
					if (p.getSequenceOf() != null) {
						// Only the final parameter may take a wildcard length, because a
						// variable-length field anywhere earlier would leave the start of the
						// following fields unknown.
						if (responseParams.size() == (i+1)) {
							/* This is the last parameter and could be a sequence of, so use a wildcard
							 * for the length.
							 */
							params.put("param-length#" + i++, "*");
							continue;
						}
					}
					// getByteSize is cast to int and silently truncated if it is over
					// Integer.MAX_VALUE. A sequence-of parameter that is not last gets its fixed
					// byte size.
					params.put("param-length#" + i++, new DataLength((int)p.getByteSize(), LengthUnit.BYTE));
				}
			}
		}

		@Override
		public Request getRequestData()
				throws DiagnosticServerException {
			long address = RequestRoutineResultsByLocalIdImpl.this.getServiceFactory().getTargetAddress();
			Request requestData =
					new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

			// The routine number is encoded into exactly one byte, which fits values 0 to 255.
			requestData.put(ROUTINE_LOCAL_ID,
					UnsignedIntegerCodec.SINGLETON.encode(new Long(
							routine.getNumber()), 1));
			
			return requestData;
		}

		@Override
		public List<Overrider> getTimingDataOverrides() {
			ArrayList<Overrider> timingOverriders = new ArrayList<Overrider>(
					super.getTimingDataOverrides());

			// Starts from the inherited overrides, then extends the maximum routine runtime when
			// the routine requires it.
			MaxRoutineRuntimeOverride.addIfRequired(timingOverriders, routine);
			return timingOverriders;
		}
	}
	/**
	 * Send a single ISO14229_1_Uds_RoutineControl:RequestRoutineResults request
	 * and return the responses to the invoker.
	 *
	 * @return The future for the transaction results for the request.
	 * @throws DiagnosticServerException if a diagnostic server error occurs.
	 * @throws VciDeviceException if an assembly layer error occurs.
	 */
	
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest(
			final Routine routine)
					throws DiagnosticServerException, VciDeviceException {

		// Builds the same servicelet as request(), but the caller gets the transaction without
		// waiting for responses, and no results are logged.
		final RequestResultServicelet requestServicelet = createRequestResultServicelet(routine);

		// Execute the request
		return asyncExecute(requestServicelet);
	}
}
