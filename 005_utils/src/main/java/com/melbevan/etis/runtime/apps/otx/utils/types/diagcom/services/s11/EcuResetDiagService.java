/*
 * Sends an ECU reset to the vehicle by one of two routes and records the outcome as a Result. When
 * isFunctional() is true, the first request parameter's byte-field value is read as hex text,
 * mapped to a reset mode and sent through the tester service, which reports one combined success
 * flag. Otherwise the parameter's path, not its value, is resolved by the factory into a
 * subfunction parameter and sent through the physical service. The Result is kept for
 * getFirstResult and is also copied into the caller's ResultVariable when one is supplied.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s11;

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
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.EcuReset;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.EcuResetService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcuResetDiagService extends DiagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EcuResetDiagService.class);

    /**
     * Outcome of the most recent execute call. It stays null until the first call assigns it, and
     * each later call replaces it.
     */
    private Result result;

    public EcuResetDiagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "EcuReset", commandInvoker);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters, ResponseParameters responseParameters) throws Exception {
        // Delegates with a null ResultVariable, so the outcome can only be read back through
        // getFirstResult.
        execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters,
                        ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this.toString() + ", executeAsync=" + executeAsync + ", " + suppressPositiveResponse + ", " + requestParameters + ", " + responseParameters);
        }
        // Guards the get(0) calls on both routes, which assume a first request parameter exists.
        validateRequestParameters(requestParameters, 1, LOGGER, "Subfunction parameter path");
        if (isFunctional()) {
            // Only the functional route reads the value, and it casts it to ByteFieldVariable, so
            // a parameter of another type fails here with ClassCastException.
            ByteCollection resetTypeByteCollection = ((ByteFieldVariable) requestParameters.getRequestParameters().get(0).getValue()).getValue();
            String resetTypeString = resetTypeByteCollection.toString(false, null, null, null);
            EcuResetService service = getService(EcuResetService.class);
            // getResetType throws for unsupported text before any request is sent.
            MultipleTransactionResult transactionResults = service.request(getResetType(resetTypeString));
            // The nodes' positive responses are suppressed, so the outcome carries no data.
            result = new Result(transactionResults.isSuccessful() ? ResultState.POSITIVE : ResultState.NEGATIVE, new ArrayList<>());
            if (resultVariable != null) {
                resultVariable.setValue(result);
            }
        } else {
            ServiceFactory factory = comChannel.getValue();
            EcuReset ecuReset = factory.getService(EcuReset.class);
            // The physical route depends on the parameter's path resolving through the factory.
            // The byte value is not consulted on this route.
            SubfunctionParameter subFunctionParameter = factory.resolveMdx(SubfunctionParameter.class, requestParameters.getRequestParameters().get(0).getPath());
            TransactionResult<SimpleDataResponse<Byte>> transactionResult = ecuReset.request(subFunctionParameter);
            result = getResult(transactionResult);
            // The Result is stored and published before throwNegativeResponse runs, so callers can
            // see it even if that call throws.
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
     * Wraps the first positive response's data in a ByteCollection for a POSITIVE Result. If there
     * is no positive response, get(0) throws and the catch returns NEGATIVE when any negative
     * response exists, or FAILED otherwise. For example, empty positive and empty negative lists
     * give FAILED.
     */
    private Result getResult(TransactionResult<SimpleDataResponse<Byte>> transactionResult) {
        List<SimpleDataResponse<Byte>> positiveResponses = transactionResult.getPositiveResponses();
        try {
            List<Response> responses = new ArrayList<>();
            responses.add(new DataResponse(new ByteCollection(positiveResponses.get(0).getData(), 1)));
            return new Result(ResultState.POSITIVE, responses);
        } catch (Throwable e) {
            List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();
            if(CollectionUtils.isNotEmpty(negativeResponses)) {
                return new Result(ResultState.NEGATIVE, new ArrayList<>());
            }
            return new Result(ResultState.FAILED, new ArrayList<>());
        }
    }

    /**
     * Only "81" (HARD_START) and "83" (SOFT_RESET) are accepted. Any other text, including "82",
     * fails with an exception that names that text.
     */
    private EcuResetService.EcuResetMode getResetType(String resetType) throws FordEtisRuntimeException {
        switch (resetType) {
            case "81":
                return EcuResetService.EcuResetMode.HARD_START;
            case "83":
                return EcuResetService.EcuResetMode.SOFT_RESET;
            default:
                throw new FordEtisRuntimeException("Unable to find suitable EcuResetMode for number: " + resetType);
        }
    }
}
