/*
 * Reads one data identifier from the vehicle and turns the reply into a Result. The single request
 * parameter carries the identifier as hex text. executeRequest parses it, resolves it to a Did
 * through the factory's resolver, sends the read and stores the Result in the shared result field,
 * then publishes it to the ResultVariable and the event listener. Run synchronously, execute then
 * copies the value's encoded bytes into the first response parameter's target, or throws on any
 * state other than POSITIVE. Run asynchronously, the work happens on a new thread, and the caller
 * learns the outcome only through the listener or the ResultVariable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s22;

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
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadDataByIdentifierDiagService extends DiagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReadDataByIdentifierDiagService.class);

    /**
     * Written by executeRequest, which runs on a separate thread when execution is asynchronous.
     * getFirstResult returns whatever was stored last, or null before any request has finished.
     */
    private Result result;

    public ReadDataByIdentifierDiagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "ReadDataByIdentifier", commandInvoker);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters,
                        ResponseParameters responseParameters) throws Exception {
        // Delegates with a null ResultVariable, so the listener and getFirstResult are the only
        // ways to read the outcome.
        execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters,
                        ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this.toString() + ", executeAsync=" + executeAsync + ", " + suppressPositiveResponse + ", " + requestParameters + ", " + responseParameters);
        }
        validateRequestParameters(requestParameters, 1, LOGGER, "DID identifier");
        // Starts a new thread for each call, and execute returns at once. The response parameters
        // are left untouched on this route.
        if (executeAsync) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    executeRequest(requestParameters, resultVariable);
                }
            }).start();
        } else {
            executeRequest(requestParameters, resultVariable);
            // executeRequest assigns result on every path, including exceptions, so result is
            // never null at this point.
            if (ResultState.POSITIVE.equals(result.getResultState())) {
                // The empty path selects the first DID value. Its bytes go to the target of the
                // first response parameter, so at least one response parameter must be supplied,
                // or get(0) throws.
                ByteCollection value = result.getFirstResponse().getParameterByPath("").getParameterValueAsByteField();
                ResponseParameter responseParameter = responseParameters.getResponseParameters().get(0);
                responseParameter.getTarget().setValue(value);
            } else {
                // Both NEGATIVE and FAILED end here, after executeRequest has already published
                // the result.
                throw new DiagcomRuntimeException("ReadDataByIdentifierDiagService -> Invalid result state: " + result.getResultState());
            }
        }
    }
    
    @Override 
    public Result getFirstResult() { 
        return result; 
    }

    @Override
    public String toString() {
        return "ReadDataByIdentifierDiagService{" +
                "result=" + result + "} " + super.toString();
    }

    /**
     * Checks the positive list before indexing it, so no exception is needed to pick the state. An
     * empty positive list with one negative response gives NEGATIVE, and both lists empty give
     * FAILED.
     */
    private Result getResult(TransactionResult<KeyedDataResponse<Did, DidValue>> transactionResult) {
        List<KeyedDataResponse<Did, DidValue>> positiveResponses = transactionResult.getPositiveResponses();
        if (CollectionUtils.isNotEmpty(positiveResponses)) {
            List<Response> responses = new ArrayList<>();
            responses.add(new DidResponse(transactionResult.getPositiveResponses().get(0)));
            return new Result(ResultState.POSITIVE, responses);
        } else {
            List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();
            if (CollectionUtils.isNotEmpty(negativeResponses)) {
                return new Result(ResultState.NEGATIVE, new ArrayList<>());
            } 
            return new Result(ResultState.FAILED, new ArrayList<>());
        }
    }

    /**
     * Every exception from lookup, parsing or the request is logged and turned into a FAILED
     * result instead of being thrown. This means the finally block always has a Result to publish.
     */
    private void executeRequest(RequestParameters requestParameters, ResultVariable resultVariable) {
        try {
            ServiceFactory factory = comChannel.getValue();
            ReadDataByIdentifier readDid = factory.getService(ReadDataByIdentifier.class);
            String didId = requestParameters.getRequestParameters().get(0).getValue().stringValue();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("{}, didId={}", this, didId);
            }
            // The DID identifier is given as a hex string
            int decimalDidId = Integer.parseInt(didId, 16);
            // For example, the text "0102" parses to 258, and the resolver looks up the Did with
            // that number. Non-hex text throws NumberFormatException, which the catch turns into
            // FAILED.
            Did did = factory.getMdxResolver().resolveByNumber(Did.class, decimalDidId);
            TransactionResult<KeyedDataResponse<Did, DidValue>> txResult = readDid.request(did);
            result = getResult(txResult);
        } catch (Throwable e) {
            LOGGER.error("{}, exception={}", this, e.getClass(), e);
            result = new Result(ResultState.FAILED, new ArrayList<>());
        } finally {
            // Runs after success or failure alike. The variable is set before the listener fires,
            // so a listener that reads it sees this request's outcome.
            if (resultVariable != null) {
                resultVariable.setValue(result);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this.toString(), ", finally");
            }
            // With no listener registered, an asynchronous caller can only learn the outcome
            // through the ResultVariable or by polling getFirstResult.
            if (diagServiceEventListener != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("{}, resultArrived", this);
                }
                diagServiceEventListener.resultArrived();
            }
        }
    }
}
