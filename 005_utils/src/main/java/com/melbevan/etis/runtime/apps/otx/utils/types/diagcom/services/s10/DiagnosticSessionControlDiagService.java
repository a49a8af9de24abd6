/*
 * Sends a diagnostic session change to the vehicle by one of two routes and records the outcome as
 * a Result. The single request parameter holds the session as a byte field, and its hex text
 * drives both routes. When isFunctional() is true, the text is mapped to a session enum and sent
 * through the tester service, which reports one combined success flag. Otherwise the text is
 * parsed as a number and sent through the physical service, whose positive or negative response
 * becomes the Result. The Result is kept for getFirstResult and is also copied into the caller's
 * ResultVariable when one is supplied.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s10;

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
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.DiagnosticSessionControlService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticSessionControlDiagService extends DiagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiagnosticSessionControlDiagService.class);

    /**
     * Outcome of the most recent execute call. It stays null until the first call assigns it, and
     * each later call replaces it.
     */
    private Result result;

    public DiagnosticSessionControlDiagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "DiagnosticSessionControl", commandInvoker);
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
        // Must run before the cast and get(0) below, which assume a first parameter exists and
        // holds a ByteFieldVariable.
        validateRequestParameters(requestParameters, 1, LOGGER, "Session number");
        ByteCollection sessionNumberByteCollection = ((ByteFieldVariable) requestParameters.getRequestParameters().get(0).getValue()).getValue();
        // The same text serves as a switch key in getDiagnosticSession and as a base-16 number in
        // the physical branch, for example "83".
        String sessionNumberString = sessionNumberByteCollection.toString(false, null, null, null);
        if (isFunctional()) {
            DiagnosticSessionControlService sessionControlService = getService(DiagnosticSessionControlService.class);
            // The text must be exactly "81", "82" or "83", or getDiagnosticSession throws before
            // anything is sent.
            MultipleTransactionResult transactionResults = sessionControlService.request(getDiagnosticSession(sessionNumberString));
            // The nodes' positive responses are suppressed, so the outcome carries no data.
            result = new Result(transactionResults.isSuccessful() ? ResultState.POSITIVE : ResultState.NEGATIVE, new ArrayList<>());
            if (resultVariable != null) {
                resultVariable.setValue(result);
            }
        } else {
            // Parsed in base 16, so "83" becomes 131. Text with non-hex characters, or a value
            // above the short range such as "8000", throws NumberFormatException.
            short sessionNumber = Short.parseShort(sessionNumberString, 16);
            ServiceFactory factory = comChannel.getValue();
            DiagnosticSessionControl diagnosticSessionControl = factory.getService(DiagnosticSessionControl.class);
            // The suppression flag is only ever set to true here. When the caller does not ask for
            // suppression, the service's current setting is left as it is.
            if(suppressPositiveResponse) {
                diagnosticSessionControl.setPositiveResponseMessageSuppressed(true);
            }
            TransactionResult<SimpleDataResponse<ByteCollection>> transactionResult = diagnosticSessionControl.request(sessionNumber);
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
     * Builds a POSITIVE Result from the first positive response's data. If that list is empty,
     * get(0) throws and the catch chooses the state instead: NEGATIVE when any negative response
     * came back, FAILED when none did. For example, zero positive and one negative response give
     * NEGATIVE with an empty response list.
     */
    private Result getResult(TransactionResult<SimpleDataResponse<ByteCollection>> transactionResult) {
        List<SimpleDataResponse<ByteCollection>> positiveResponses = transactionResult.getPositiveResponses();
        try {
            List<Response> responses = new ArrayList<>();
            responses.add(new DataResponse(positiveResponses.get(0).getData()));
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
     * Maps the session text to the tester service's enum: "81" gives DEFAULT, "82" gives
     * PROGRAMMING and "83" gives EXTENDED. Matching is exact, and any other text fails with an
     * exception that names that text.
     */
    private DiagnosticSessionControlService.DiagnosticSession getDiagnosticSession(String sessionNumber) throws FordEtisRuntimeException {
        switch (sessionNumber) {
            case "81":
                return DiagnosticSessionControlService.DiagnosticSession.DEFAULT;
            case "82":
                return DiagnosticSessionControlService.DiagnosticSession.PROGRAMMING;
            case "83":
                return DiagnosticSessionControlService.DiagnosticSession.EXTENDED;
            default:
                throw new FordEtisRuntimeException("Unable to find suitable DiagnosticSession for session number: " + sessionNumber);
        }
    }
}
