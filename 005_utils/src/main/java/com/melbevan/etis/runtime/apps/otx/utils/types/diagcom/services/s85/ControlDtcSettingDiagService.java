/*
 * Sends a control-DTC-setting request by functional or physical addressing and stores the outcome
 * for getFirstResult. The functional route reads the first parameter's byte value as text and maps
 * "81" to ON or "82" to OFF. It sends through ControlDTCSettingsService and records POSITIVE or
 * NEGATIVE with no data. The physical route resolves the first parameter's path to a
 * SubfunctionParameter and sends it through the factory's ControlDTCSetting. It builds the result
 * from the first positive response, and it publishes that result before a negative response can be
 * thrown. No exception is caught in execute, so failures on either route reach the caller.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s85;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DataResponse;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.ControlDTCSettingsService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlDtcSettingDiagService extends DiagService {
	private static final Logger LOGGER = LoggerFactory.getLogger(ControlDtcSettingDiagService.class);
	/**
	 * Null until execute completes a route.
	 */
	private Result result;

	public ControlDtcSettingDiagService(final ServiceFactoryReference comChannel, final CommandInvoker commandInvoker) {
		super(comChannel, "ControlDtcSetting", commandInvoker);
	}

	@Override
	public void execute(final boolean executeAsync, final boolean suppressPositiveResponse,
			final RequestParameters requestParameters, final ResponseParameters responseParameters)
			throws Exception {
		// Passes a null result variable, so the outcome is only reachable through getFirstResult.
		execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
	}

	@Override
	public void execute(final boolean executeAsync, final boolean suppressPositiveResponse,
			final RequestParameters requestParameters, final ResponseParameters responseParameters,
			final ResultVariable resultVariable) throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(toString() + ", executeAsync=" + executeAsync + ", " + suppressPositiveResponse
					+ ", " + requestParameters + ", " + responseParameters);
		}

		// Only the first parameter is used afterwards: its value on the functional route and its
		// path on the physical route.
		validateRequestParameters(requestParameters, 1, LOGGER, "Subfunction parameter path");

		if (isFunctional()) {
			// Assumes the value is a ByteFieldVariable; any other type throws ClassCastException
			// out of execute.
			final ByteCollection dtcSettingByteCollection = ((ByteFieldVariable) requestParameters
					.getRequestParameters().get(0).getValue()).getValue();
			// The rendered text must come out as exactly "81" or "82" for getDtcSetting to accept
			// it.
			String dtcSettingString = dtcSettingByteCollection.toString(false, null, null, null);

			final ControlDTCSettingsService controlDTCSettingsService = getService(ControlDTCSettingsService.class);
			// An unrecognised setting throws inside getDtcSetting before any request is sent,
			// leaving the previous result in place.
			final MultipleTransactionResult transactionResults = controlDTCSettingsService.request(getDtcSetting(dtcSettingString));
			// The nodes' positive responses are suppressed, so the outcome carries no data.
			result = new Result(transactionResults.isSuccessful() ? ResultState.POSITIVE : ResultState.NEGATIVE, new ArrayList<>());
			if (resultVariable != null) {
				resultVariable.setValue(result);
			}
		} else {
			final ServiceFactory factory = comChannel.getValue();
			final ControlDTCSetting controlDTCSetting = factory.getService(ControlDTCSetting.class);
			if (suppressPositiveResponse) {
				// Suppression is only requested when the service allows it; otherwise the request
				// goes out with a normal positive response and a warning is logged.
				if (controlDTCSetting.isPositiveResponseMessageSuppressable()) {
					controlDTCSetting.setPositiveResponseMessageSuppressed(true);
				} else {
					LOGGER.warn("Unable to suppress positive response; service reports not suppressable");
				}
			}

			// The physical route identifies the sub-function by the parameter's path, not by its
			// byte value.
			final SubfunctionParameter subFunctionParameter = factory
					.resolveMdx(SubfunctionParameter.class, requestParameters.getRequestParameters().get(0).getPath());
			TransactionResult<SimpleDataResponse<Byte>> transactionResult =
					controlDTCSetting.request(subFunctionParameter);
			// The result is stored and published before throwNegativeResponse runs, so the
			// caller's variable still holds it if that call throws.
			result = getResult(transactionResult);
			if (resultVariable != null) {
				resultVariable.setValue(result);
			}
			throwNegativeResponse(transactionResult);
		}
	}

	@Override
	public Result getFirstResult() {
		return result;
	}

	/**
	 * Any failure while building the positive result falls to the catch. For example, no positive
	 * responses and one negative gives NEGATIVE, while no responses at all gives FAILED.
	 */
	private Result getResult(TransactionResult<SimpleDataResponse<Byte>> transactionResult) {
		List<SimpleDataResponse<Byte>> positiveResponses = transactionResult.getPositiveResponses();
		try {
			List<Response> responses = new ArrayList<Response>();
			// Only the first positive response is used, and any others are ignored.
			responses.add(new DataResponse(new ByteCollection(positiveResponses.get(0).getData(), 1)));
			return new Result(ResultState.POSITIVE, responses);
		} catch (Throwable e) {
			final List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();
			if (CollectionUtils.isNotEmpty(negativeResponses)) {
				return new Result(ResultState.NEGATIVE, new ArrayList<Response>());
			}
			return new Result(ResultState.FAILED, new ArrayList<Response>());
		}
	}

	private ControlDTCSettingsService.ControlDTCSettingSubFunction getDtcSetting(String dtcSettingNumber)
			throws FordEtisRuntimeException {
		ControlDTCSettingsService.ControlDTCSettingSubFunction dtcSetting = null;
		// Switching on a null string throws NullPointerException. Any value other than "81" or
		// "82" throws FordEtisRuntimeException carrying that value.
		switch (dtcSettingNumber) {
			case "81":
				dtcSetting = ControlDTCSettingsService.ControlDTCSettingSubFunction.ON;
				break;
			case "82":
				dtcSetting = ControlDTCSettingsService.ControlDTCSettingSubFunction.OFF;
				break;
			default:
				throw new FordEtisRuntimeException(
						"Unable to find suitable ControlDTCSettingSubFunction for number: "
								+ dtcSettingNumber);
		}
		return dtcSetting;
	}
}
