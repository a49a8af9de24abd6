/*
 * Runs a named diagnostic service on a comms server through the command invoker. Request
 * parameters become CsParameter objects, then a create-request command and an execute command are
 * sent for the service handle held in the reference given at construction. Returned parameters are
 * copied into the caller's response targets. Each run stores its outcome in firstResult and, when
 * one is supplied, in the result variable: POSITIVE with one wrapped response, or FAILED with no
 * responses when any step throws. Exceptions are logged and not rethrown, so callers must inspect
 * the result to detect failure.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateRequest;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsExecuteService;
import com.melbevan.jv.ucl.commsserver.service.api.command.invoker.CreateCommsRequest;
import com.melbevan.jv.ucl.commsserver.service.api.command.invoker.ExecuteCommsService;
import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.exception.UclTypeMismatchException;
import com.melbevan.jv.ucl.commsserver.service.api.helper.CsParameterHelper;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsExecuteServiceResponse;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DServerDiagService extends DiagService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DServerDiagService.class);

    /**
     * Null until execute has run once; each later run replaces it, so it always reflects the most
     * recent call only.
     */
    private Result firstResult;

    public DServerDiagService(ServiceFactoryReference comChannel, String name, CommandInvoker commandInvoker) {
        super(comChannel, name, commandInvoker);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters,
                        ResponseParameters responseParameters) throws Exception {
        // Passes a null result variable, so the outcome of this overload is readable only through
        // getFirstResult.
        execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters,
                        ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception {
        try {
            // The same handle string addresses both commands below, tying the attached parameters
            // to the execution.
            String diagServiceHandle = comChannel.getChannelProtocolIdentifier().getChannelProtocol();
            List<CsParameter> csParameters = convertParameters(requestParameters);

            // Parameters are attached to the handle before execution is requested; the value
            // returned by this create command is not used.
            getCommandInvoker().invoke(new CreateCommsRequest(new CsCreateRequest(diagServiceHandle, csParameters)));
            // The cast relies on the invoker returning an execute-service response; a different
            // type raises ClassCastException, which the catch below turns into a FAILED result.
            CsExecuteServiceResponse executeServiceResponse = (CsExecuteServiceResponse) getCommandInvoker().invoke(new ExecuteCommsService(new CsExecuteService(diagServiceHandle, suppressPositiveResponse)));

            // Runs before the result is built, so a missing response parameter makes the whole
            // call FAILED even though the service itself executed.
            writeOTXResponseParameters(responseParameters, executeServiceResponse);

            DServerResponse response = new DServerResponse(executeServiceResponse);
            createSuccessfulResponse(resultVariable, response);
        } catch (Exception e) {
            LOGGER.error("Error occurred when executing service {}", name, e);
            createErrorResponse(resultVariable);
        }
    }

    /**
     * A null responseParameters copies nothing. For each requested path the matching response
     * parameter is looked up by name. A missing one throws at once, leaving targets set earlier in
     * the loop already written. ByteFieldVariable targets receive the byte array wrapped as a
     * ByteCollection, and all others receive the raw value.
     */
    private void writeOTXResponseParameters(ResponseParameters responseParameters, CsExecuteServiceResponse executeServiceResponse) throws UclTypeMismatchException {
        if (responseParameters != null) {
            for (ResponseParameter responseParameter : responseParameters.getResponseParameters()) {
                CsParameter parameterByName = CsParameterHelper.findParameterByName(executeServiceResponse.getParameters(), responseParameter.getPath());
                if (parameterByName == null) {
                    throw new FdrsRuntimeException("Unable to find required response parameter " + responseParameter.getPath() + " in CsExecuteServiceResponse");
                }

                if (responseParameter.getTarget() instanceof ByteFieldVariable) {
                    byte[] valueAsByteField = CsParameterHelper.getValueAsByteField(parameterByName);
                    responseParameter.getTarget().setValue((Object) ByteCollection.createWrap(valueAsByteField));
                } else {
                    responseParameter.getTarget().setValue((Object) parameterByName.getValue());
                }
            }
        }
    }

    /**
     * Null input yields a null list for the create request rather than an empty one. Otherwise it
     * produces one CsParameter per request parameter, in the same order, named by its path and
     * holding its unwrapped value.
     */
    private List<CsParameter> convertParameters(RequestParameters requestParameters) {
        if (requestParameters == null) {
            return null;
        }

        List<CsParameter> csParameters = new ArrayList<>();

        for (RequestParameter requestParameter : requestParameters.getRequestParameters()) {
            CsParameter csParameter = new CsParameter(requestParameter.getPath(), requestParameter.getValue().getValue());
            csParameters.add(csParameter);
        }
        return csParameters;
    }

    /**
     * The single-element list holds the wrapped execute response, so result consumers reach
     * response parameters through it.
     */
    private void createSuccessfulResponse(ResultVariable resultVariable, DServerResponse response) {
        firstResult = new Result(ResultState.POSITIVE, Collections.singletonList(response));
        if (resultVariable != null) {
            resultVariable.setValue(firstResult);
        }
    }

    private void createErrorResponse(ResultVariable resultVariable) {
        // An empty response list marks failure; no partial response data is kept.
        firstResult = new Result(ResultState.FAILED, Collections.emptyList());
        if (resultVariable != null) {
            resultVariable.setValue(firstResult);
        }
    }

    @Override
    public Result getFirstResult() {
        return firstResult;
    }
}
