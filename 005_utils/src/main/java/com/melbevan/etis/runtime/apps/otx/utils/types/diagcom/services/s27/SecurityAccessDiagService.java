/*
 * Sends an ISO 14229 SecurityAccess request for the sub-function named by the first request
 * parameter and reports the outcome as an OTX Result. execute validates the request parameters and
 * calls executeRequest. executeRequest resolves the sub-function through the service factory held
 * by comChannel and sends it with an empty payload. It then maps the transaction result to
 * POSITIVE, NEGATIVE or FAILED, stores that in the result field and publishes it to an optional
 * result variable. On POSITIVE, execute copies the response bytes into the first response
 * parameter; on any other state it throws. getFirstResult and toString read the same field, so
 * they reflect the most recent call.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s27;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DataResponse;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.exception.DiagcomRuntimeException;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public class SecurityAccessDiagService extends DiagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityAccessDiagService.class);

    /**
     * Outcome of the most recent executeRequest call. It is null before the first call and set on
     * every path afterwards, because the catch block also assigns a FAILED result. One instance
     * running two executions at once would share and overwrite it.
     */
    private Result result;

    public SecurityAccessDiagService(
            ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "SecurityAccess", commandInvoker);
    }

    /**
     * Delegates with a null result variable, so the outcome is kept only in the result field and,
     * when positive, in the response parameter.
     */
    @Override
    public void execute(
            boolean executeAsync,
            boolean suppressPositiveResponse,
            RequestParameters requestParameters,
            ResponseParameters responseParameters)
            throws Exception {

        execute(
                executeAsync,
                suppressPositiveResponse,
                requestParameters,
                responseParameters,
                null);
    }

    @Override
    public void execute(
            boolean executeAsync,
            boolean suppressPositiveResponse,
            RequestParameters requestParameters,
            ResponseParameters responseParameters,
            ResultVariable resultVariable)
            throws Exception {

        // The guard avoids building the concatenated message, including the toString of both
        // parameter collections, when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                    toString()
                            + ", executeAsync="
                            + executeAsync
                            + ", "
                            + suppressPositiveResponse
                            + ", "
                            + requestParameters
                            + ", "
                            + responseParameters);
        }

        // Runs the inherited check with an expected value of 1 before executeRequest reads the
        // request parameter at index 0 as the sub-function path.
        validateRequestParameters(requestParameters, 1, LOGGER, "Subfunction parameter id");

        // Any exception inside executeRequest is turned into a FAILED result, so result is
        // non-null when the state check below reads it.
        executeRequest(requestParameters, resultVariable);

        if (ResultState.POSITIVE.equals(result.getResultState())) {
            // Takes the positive response's data as a byte field, looked up with an empty path,
            // from the single DataResponse that getResult builds.
            ByteCollection value = result.getFirstResponse().getParameterByPath("").getParameterValueAsByteField();
            // Only the first response parameter receives the bytes; any further response
            // parameters are left untouched.
            final ResponseParameter responseParameter =
                    responseParameters.getResponseParameters().get(0);
            responseParameter.getTarget().setValue(value);
        } else {
            // NEGATIVE and FAILED both surface to the caller as this exception, after
            // resultVariable has already received the non-positive Result.
            throw new DiagcomRuntimeException(
                    "SecurityAccessDiagService -> Invalid result state: "
                            + result.getResultState());
        }
    }

    @Override
    public Result getFirstResult() {
        // Returns whatever the last executeRequest stored, or null if execute has never run.
        return result;
    }

    @Override
    public String toString() {
        return "SecurityAccessDiagService{" + "result=" + result + "} " + super.toString();
    }

    // ********************************************************************************
    // Private Implementation Methods
    // ********************************************************************************

    private Result getResult(
            TransactionResult<SimpleDataResponse<ByteCollection>> transactionResult)
            throws Exception {
        // Positive responses take precedence: if at least one exists the result is POSITIVE, even
        // when negative responses are also present. Only with no positive response does a negative
        // one give NEGATIVE. With neither, for example when no reply arrived, the result is
        // FAILED.
        List<SimpleDataResponse<ByteCollection>> positiveResponses =
                transactionResult.getPositiveResponses();

        if (CollectionUtils.isNotEmpty(positiveResponses)) {
            List<Response> responses = new ArrayList<>();
            // Only the first positive response's data is wrapped; any later positive responses are
            // ignored.
            responses.add(new DataResponse(positiveResponses.get(0).getData()));
            return new Result(ResultState.POSITIVE, responses);
        } else {
            List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();

            if (CollectionUtils.isNotEmpty(negativeResponses)) {
                // Non-positive results carry an empty response list, so callers must check the
                // state before asking for a response.
                return new Result(ResultState.NEGATIVE, new ArrayList<>());
            } else {
                return new Result(ResultState.FAILED, new ArrayList<>());
            }
        }
    }

    private void executeRequest(RequestParameters requestParameters, ResultVariable resultVariable) {

        try {
            // The factory is fetched from the channel on each call rather than cached, so it
            // follows whatever comChannel currently holds.
            final ServiceFactory factory = comChannel.getValue();
            SecurityAccess securityAccess = factory.getService(SecurityAccess.class);

            final String subFunctionParamMdxPath = requestParameters.getRequestParameters().get(0).getPath();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("{}, subFunctionParamMdxPath={}", this, subFunctionParamMdxPath);
            }

            // The first request parameter's path is resolved as a SubfunctionParameter; a path
            // that does not resolve fails inside the try and becomes a FAILED result.
            final SubfunctionParameter subFunctionParameter = factory.resolveMdx(SubfunctionParameter.class,
                    subFunctionParamMdxPath);
            // A zero-length collection is sent as the request data, so the request carries only
            // the sub-function.
            final ByteCollection empty = new ByteCollection(0);
            TransactionResult<SimpleDataResponse<ByteCollection>> txResult = securityAccess.request(subFunctionParameter, empty);
            this.result = getResult(txResult);
        } catch (Throwable e) {
            // Catching Throwable rather than Exception means even errors are logged and reported
            // as a FAILED result instead of escaping this method.
            LOGGER.error("{}, exception={}", this, e.getClass(), e);
            result = new Result(ResultState.FAILED, new ArrayList<>());
        }

        // This runs after both the success and failure paths, so a supplied result variable always
        // receives the stored result.
        if (null != resultVariable) {
            resultVariable.setValue(result);
        }
    }
}
