/*
 * Sends a caller-supplied byte sequence as a diagnostic request and collects the raw reply, with
 * no MDX service definition behind it. executeRequest wraps the bytes in a RequestServicelet. Its
 * OdxTransaction holds a RawOdxRequest that carries the bytes as a single constant field, plus one
 * positive and one negative RawOdxResponse. The servicelet is then handed to the inherited
 * execute. Timing comes from RawTimingData's fixed values, which createTimingData overlays with
 * the service factory's timing overrides. While replies are read, RawOdxResponse keeps pending
 * replies off the positive side and records the responding address in the current
 * TransactionContext's response data.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.DefaultValues;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.NegativeResponses;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.PositiveResponses;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.Case;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ConstantField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxRequestImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxResponseImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxServiceImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ConstantFieldImpl;
import com.melbevan.fdt.mdx.pojo.impl.ServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes a Raw Hex Transaction.
 */
public class SimpleCANServiceImpl
		extends ActiveServiceImpl {
	private static final Logger LOG = LoggerFactory
			.getLogger(SimpleCANServiceImpl.class);

	/**
	 * Key under which the positive result template stores the raw reply data.
	 */
	private static final String PT_DATA_KEY = "hexResponse";

	/**
	 * Key under which the negative result template stores its error code.
	 */
	private static final String NT_DATA_KEY = "errorCode";

	/**
	 * Key that RawOdxResponse.read uses to store the responding address in the response data.
	 */
	private static final String ADDRESS_KEY = "address";

	public SimpleCANServiceImpl() {
		// No MDX or ODX definition backs this service, so the superclass gets freshly constructed
		// service objects, and getMdxService refuses to return one.
		super(new ServiceImpl(), new OdxService(new OdxServiceImpl()));
	}

	public TransactionResult<SimpleDataResponse<ByteCollection>> executeRequest(
			ByteCollection hexRequest)
			throws DiagnosticServerException, VciDeviceException {
		// if the data is null
		if (null == hexRequest) {
			// Rejects null before any servicelet is built, since RawOdxRequest calls toArray and
			// getBitLength on these bytes.
			throw new NullPointerException("Requested raw hex is null!");
		}

		RequestServicelet requestServicelet = createServicelet(hexRequest);
		// The inherited execute does transmission and reply matching; the servicelet supplies the
		// request data and the positive and negative result templates.
		TransactionResult<SimpleDataResponse<ByteCollection>> results = execute(
				requestServicelet);

		logTransactionResults(LOG, results);
		return results;
	}

	@Override
	public Service getMdxService() {
		throw new UnsupportedOperationException(
				"Mdx service is not supported by ExecuteRawHexService");
	}

	@Override
	public TimingData createTimingData(Servicelet servicelet) {
		// Defaults are filled in first so that an override with the same property name is written
		// over them afterwards.
		RawTimingData result = new RawTimingData();

		// if there is an override. grab it and add it to the result.
		DataMap timingOverrides = getServiceFactory().getTimingOverrides();
		for (String overrideParameterName : timingOverrides.getKeys()) {
			// Each override key is mapped back to a TimingParameter by its property name, the same
			// name RawTimingData.addParameter uses as its key.
			TimingParameter overrideParameter = TimingParameter.forPropertyNamed(
					overrideParameterName);
			// Override values are cast to Time, so a value of any other type in the override map
			// fails here with ClassCastException.
			Time paramValue = (Time) timingOverrides.get(overrideParameterName);
			result.addParameter(overrideParameter, paramValue);
		}
		return result;
	}

	private RequestServicelet createServicelet(ByteCollection rawHex) {
		// The positive result template is built with the unsigned integer codec and the
		// hexResponse key, where the raw reply data is kept.
		SimpleDataResponse<ByteCollection> positiveTemplate = SimpleDataResponseImpl
				.createRawResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON,
						PT_DATA_KEY);

		NegativeResponseImpl negativeTemplate = new NegativeResponseImpl(
				(NumericCodec) UnsignedIntegerCodec.SINGLETON, NT_DATA_KEY,
				UnsignedIntegerCodec.createUnsignedIntegerCodec(
						Byte.class));

		// The negative template starts out marked as request-pending, in line with read, which
		// treats the negative path as the pending case.
		negativeTemplate
				.setAction(NegativeResponse.NrcAction.NRC_ACTION_BUSY_REQUEST_PENDING);

		TransactionResultImpl<SimpleDataResponse<ByteCollection>> result = new TransactionResultImpl<>(
				positiveTemplate, negativeTemplate);

		OdxTransaction odxTransaction = new OdxTransaction();
		odxTransaction.setRequest(new RawOdxRequest(rawHex));

		PositiveResponses positiveResponses = new PositiveResponses();
		// Single positive definition; the false flag makes its isMatching decline pending replies.
		positiveResponses.addResponse(new RawOdxResponse(false));
		odxTransaction.setPositiveResponses(positiveResponses);

		// The negative definition returns true from isMatching for every message.
		RawOdxResponse odxNegResponse = new RawOdxResponse(true);
		NegativeResponses negativeResponses = new NegativeResponses();
		negativeResponses.addResponse(odxNegResponse);
		odxTransaction.setNegativeResponses(negativeResponses);

		return new RequestServicelet(odxTransaction, result, rawHex);
	}

	@Override
	public boolean isPositiveResponseMessageSuppressable() {
		// Positive-response suppression is never offered for raw requests, consistent with SPR
		// being false in RawTimingData.
		return false;
	}

	private final class RequestServicelet
			extends Servicelet {
		private final ByteCollection hexRequest;

		public RequestServicelet(OdxTransaction odxTransaction,
				TransactionResultImpl result, ByteCollection hexRequest) {
			super(SimpleCANServiceImpl.this, odxTransaction, result);
			this.hexRequest = hexRequest;
		}

		@Override
		public Request getRequestData() {
			// Read on every call, so the request goes to whatever target address the factory
			// reports at that moment; for SimpleServiceFactoryImpl that can be a main-module
			// provider's address instead of the constructor value.
			long address = SimpleCANServiceImpl.this.getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl(address,
					(NumericCodec) UnsignedIntegerCodec.SINGLETON);

			// The raw bytes are also stored under hexRequest, alongside the constant field that
			// RawOdxRequest built from them.
			requestData.put("hexRequest", hexRequest);

			return requestData;
		}
	}

	private final class RawTimingData
			extends TimingDataImpl {
		public RawTimingData() {
			super(new DataMapImpl());
			// Fixed baseline: SPR off, several responses expected, up to 5 transaction retries,
			// all multipliers 1.0f, and every other value from DefaultValues; createTimingData can
			// overwrite any entry by property name.
			addParameter(TimingParameter.SPR, false);
			addParameter(TimingParameter.MULTIPLE_RESPONSE_EXPECTED, true);
			addParameter(TimingParameter.TRANSACTION_RETRY_MAX_COUNT, 5);
			addParameter(TimingParameter.TRANSACTION_RETRY_DELAY_TIME,
					DefaultValues.TRANSACTION_RETRY_DELAY_TIME_DEFAULT);
			addParameter(TimingParameter.TRANSMIT_REQUEST_TIMEOUT,
					DefaultValues.TRANSMIT_REQUEST_TIMEOUT_DEFAULT);
			addParameter(TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME,
					DefaultValues.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME_DEFAULT);
			addParameter(TimingParameter.TRANSMIT_REQUEST_MIN_PACE_TIME,
					DefaultValues.TRANSMIT_REQUEST_MIN_PACE_TIME_DEFAULT);
			addParameter(TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME,
					DefaultValues.RECEIVE_INITIAL_RESPONSE_MAX_TIME_DEFAULT);
			addParameter(TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME,
					DefaultValues.RECEIVE_PENDING_RESPONSE_MAX_TIME_DEFAULT);
			addParameter(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME,
					DefaultValues.RECEIVE_FINAL_RESPONSE_MAX_TIME_DEFAULT);
			addParameter(TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME,
					DefaultValues.RECEIVE_COMPLETE_RESPONSE_MAX_TIME_DEFAULT);
			addParameter(TimingParameter.TRANSMIT_REQUEST_DELTA_PC_TIME,
					DefaultValues.TRANSMIT_REQUEST_DELTA_PC_TIME_DEFAULT);
			addParameter(TimingParameter.RECEIVE_RESPONSE_DELTA_PC_TIME,
					DefaultValues.RECEIVE_RESPONSE_DELTA_PC_TIME_DEFAULT);
			addParameter(TimingParameter.MDX_INITIAL_RESPONSE_MULTIPLIER, 1.0f);
			addParameter(TimingParameter.MDX_INITIAL_RESPONSE_ADDITION,
					DefaultValues.MDX_INITIAL_RESPONSE_ADDITION_DEFAULT);
			addParameter(TimingParameter.MDX_PENDING_RESPONSE_MULTIPLIER, 1.0f);
			addParameter(TimingParameter.MDX_PENDING_RESPONSE_ADDITION,
					DefaultValues.MDX_PENDING_RESPONSE_ADDITION_DEFAULT);
			addParameter(TimingParameter.MDX_FINAL_RESPONSE_MULTIPLIER, 1.0f);
			addParameter(TimingParameter.MDX_FINAL_RESPONSE_ADDITION,
					DefaultValues.MDX_FINAL_RESPONSE_ADDITION_DEFAULT);
			addParameter(TimingParameter.TRANSACTION_MULTIPLIER, 1.0f);
			addParameter(TimingParameter.TRANSACTION_ADDITION,
					DefaultValues.TRANSACTION_ADDITION_DEFAULT);
			addParameter(TimingParameter.TRANSACTION_GATEWAY_MULTIPLIER, 1.0f);
			addParameter(TimingParameter.TRANSACTION_GATEWAY_ADDITION,
					DefaultValues.TRANSACTION_GATEWAY_ADDITION_DEFAULT);
			addParameter(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MIN,
					DefaultValues.INITIAL_RESPONSE_MAX_TIME_MIN_DEFAULT);
			addParameter(TimingParameter.INITIAL_RESPONSE_MAX_TIME_MAX,
					DefaultValues.INITIAL_RESPONSE_MAX_TIME_MAX_DEFAULT);
			addParameter(TimingParameter.PENDING_RESPONSE_MAX_TIME_MIN,
					DefaultValues.PENDING_RESPONSE_MAX_TIME_MIN_DEFAULT);
			addParameter(TimingParameter.PENDING_RESPONSE_MAX_TIME_MAX,
					DefaultValues.PENDING_RESPONSE_MAX_TIME_MAX_DEFAULT);
			addParameter(TimingParameter.FINAL_RESPONSE_MAX_TIME_MAX,
					DefaultValues.FINAL_RESPONSE_MAX_TIME_MAX_DEFAULT);
			addParameter(TimingParameter.FINAL_RESPONSE_MAX_TIME_MIN,
					DefaultValues.FINAL_RESPONSE_MAX_TIME_MIN_DEFAULT);
		}

		public void addParameter(TimingParameter param, Object value) {
			// Entries are keyed by the parameter's property name, which is the same key the
			// overrides arrive under, so an override lands on the default it replaces.
			dataMap.put(param.getPropertyName(), value);
		}
	}

	private final class RawOdxRequest
			extends OdxRequest {
		private static final long serialVersionUID = 1L;

		public RawOdxRequest(ByteCollection hexRequest) {
			super(new OdxRequestImpl());
			ConstantFieldImpl constantField = new ConstantFieldImpl();
			// The whole request becomes one constant field, with its length given in bits from
			// getBitLength.
			constantField.setValue(hexRequest.toArray());
			constantField.setLength(hexRequest.getBitLength());
			addOdxElement(new ConstantField(constantField));
		}
	}

	private final class RawOdxResponse
			extends OdxResponse {
		private static final long serialVersionUID = 1L;

		/**
		 * True for the negative definition, which matches every message; false for the positive
		 * one, which declines pending replies.
		 */
		private final boolean isNegativeResponse;

		public RawOdxResponse(boolean isNegativeResponse) {
			super(new OdxResponseImpl());
			this.isNegativeResponse = isNegativeResponse;
		}

		private boolean isPendingResponse(ByteCollection message) {
			// A reply counts as pending when it has at least 7 bytes, with 0x7F at index 4 and
			// 0x78 at index 6; the size check keeps getByte(6) in range.
			return (message.getSize() > 6) &&
					(message.getByte(4) == (byte) 0x7F) &&
					(message.getByte(6) == (byte) 0x78);
		}

		private long getResponseAddress(ByteCollection message) {
			// Combines bytes 2 and 3 into a big-endian 16-bit address; the masks undo sign
			// extension, so bytes 0x07 and 0xE8 give 0x07E8 rather than a negative value.
			return ((message.getByte(2) << 8) & 0xFF00) | (message.getByte(3) & 0xFF);
		}

		@Override
		public boolean isMatching(ByteCollection bytes) {
			// unless we are positive don't even look at the pending response.
			if (isNegativeResponse) {
				return true;
			} else {
				return !isPendingResponse(bytes);
			}
		}

		// this is the default case. the negative response is setup to be a pending response. even in the case of connectivity.
		// this simplifies matters.
		@Override
		public BitIndex read(ByteCollection input) {
			// set the reponse address. simplifies life for the servicelet.
			TransactionContext context = TransactionContext.getCurrent();
			// The response data to fill comes from the current TransactionContext, not from the
			// input bytes.
			Response responseData = context.getResponseData();

			ServiceFactory serviceFactory = SimpleCANServiceImpl.this.getServiceFactory();
			// This stays 0 when a functional reply's address matches none of the registered
			// responders.
			long responseAddress = 0;
			// in the physical case use the configured response address.
			if (AddressingScheme.PHYSICAL.equals(serviceFactory.getAddressingScheme())) {
				// Physical addressing ignores the message and takes the first configured response
				// address; with SimpleServiceFactoryImpl on Ethernet, that is the target address.
				responseAddress = serviceFactory.getResponseAddresses()[0];
			}
			// functional case pay attention to the response part.
			else {
				long msgResponseAddress = getResponseAddress(input);
				List<FunctionalResponder> functionalResponders = serviceFactory
						.getFunctionalResponder();
				if ((functionalResponders == null) || functionalResponders.isEmpty()) {
					// With no responders registered, whatever address the message carries is
					// accepted.
					responseAddress = msgResponseAddress;
				} else {
					for (FunctionalResponder responder : functionalResponders) {
						// A match keeps the message's own address; a reply from an unlisted
						// address is recorded as 0.
						if (msgResponseAddress == responder.getResponseAddress()) {
							responseAddress = msgResponseAddress;
						}
					}
				}
			}
			responseData.put(ADDRESS_KEY,
					ByteCollection.parse(Long.toHexString(responseAddress)));

			// since the default path for negative responses is pending look for it add it to the response.
			if (isPendingResponse(input) && (responseData instanceof NegativeResponseImpl)) {
				responseData.put("action", Case.Action.REPEAT_READ);
				NegativeResponseImpl negativeResponseData = (NegativeResponseImpl) responseData;
				negativeResponseData.setAction(NegativeResponse.NrcAction.NRC_ACTION_BUSY_REQUEST_PENDING);
			}
			return null;
		}
	}
}
