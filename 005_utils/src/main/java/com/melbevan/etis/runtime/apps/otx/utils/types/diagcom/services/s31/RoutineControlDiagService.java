/*
 * Runs an ISO 14229 RoutineControl request and maps the reply into OTX variables. The kind of
 * request comes from the first request parameter's path: a ROUTINE_START_PARAMETERS step means
 * start and a ROUTINE_STOP_PARAMETERS step means stop; any other path requests results.
 * executeRequest resolves the routine and the sub-field options from the parameter paths, sends
 * the request and stores the factory, raw transaction result and derived Result in fields.
 * setResponseParameters then reads those fields, so it must only run after a positive
 * executeRequest. In async mode the request runs on a new thread and only the result,
 * resultVariable and event listener are updated. The response parameters are filled only on the
 * synchronous path.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s31;

import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.CoreType;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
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
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SequenceOf;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SequenceOfValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.routinecontrol.RoutineControl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OTX Standard DiagService definition for Routine Control.
 */
@SuppressWarnings("unchecked")
public class RoutineControlDiagService extends DiagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoutineControlDiagService.class);

    /**
     * Last derived outcome. It is set on every path of executeRequest, including exceptions, and
     * read by execute, getFirstResult and toString.
     */
    private Result result;
    /**
     * Kept from executeRequest so setResponseParameters can resolve response paths against the
     * same factory that served the request.
     */
    private ServiceFactory factory;
    /**
     * Raw reply kept so setResponseParameters can read typed values from the first positive
     * KeyedDataResponse, which the Result wrapper does not expose.
     */
    private TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> txResult;

    /**
     * Format string filled with the CoreType whose conversion check rejected a target.
     */
    private static final String UNSUPPORTED_TARGET_CAST_LOG_MSG =
            "Unsupported target cast type -> [%s]";

    /**
     * Instantiates a new Routine control diag service.
     *
     * @param comChannel the com channel
     * @param commandInvoker the command invoker
     */
    public RoutineControlDiagService(
            ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "RoutineControl", commandInvoker);
    }

    /**
     * Delegates with a null result variable, so a synchronous outcome is visible only through the
     * result field and the response parameters.
     */
    @Override
    public void execute(final boolean executeAsync, boolean suppressPositiveResponse,
                        final RequestParameters requestParameters,
                        final ResponseParameters responseParameters) throws Exception {

        execute(
                executeAsync,
                suppressPositiveResponse,
                requestParameters,
                responseParameters,
                null);
    }

    @Override
    public void execute(final boolean executeAsync, final boolean suppressPositiveResponse,
                        final RequestParameters requestParameters,
                        final ResponseParameters responseParameters,
                        final ResultVariable resultVariable) throws Exception {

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
        // request parameter at index 0 to pick the routine and sub-function.
        validateRequestParameters(requestParameters, 1, LOGGER, "Subfunction parameter id");

        if (executeAsync) {
            // The new thread makes execute return immediately. Callers learn of completion through
            // diagServiceEventListener.resultArrived or the result variable, and no state check or
            // exception is raised here for this path.
            new Thread(
                            new Runnable() {

                                @Override
                                public void run() {
                                    executeRequest(requestParameters, responseParameters, resultVariable);
                                }
                            })
                    .start();

        } else {
            executeRequest(requestParameters, responseParameters, resultVariable);

            // executeRequest has already filled txResult and factory, and POSITIVE implies
            // txResult holds at least one positive response, which setResponseParameters relies
            // on.
            if (ResultState.POSITIVE.equals(result.getResultState())) {
                setResponseParameters(responseParameters);
            } else {
                // NEGATIVE and FAILED both reach the caller as this exception after the result
                // variable and listener were already notified.
                throw new DiagcomRuntimeException(
                        "RoutineControlDiagService -> Invalid result state: "
                                + result.getResultState());
            }
        }
    }

    /**
     * Sets response parameters.
     *
     * @param responseParameters the response parameters
     * @throws Exception the exception
     */
    private void setResponseParameters(final ResponseParameters responseParameters)
            throws Exception {

        // Only the first positive response supplies values, matching the single RoutineResponse
        // that getResult wraps.
        final KeyedDataResponse<RoutineParam, RoutineParamValue> keyedDataResponse = (KeyedDataResponse)
                txResult.getPositiveResponses()
                        .get(0);

        for (final ResponseParameter responseParameter : responseParameters.getResponseParameters()) {
            final GuardedValue<?> target = responseParameter.getTarget();

            // The pseudo-path "Result" in any letter case yields the whole raw routine reply as
            // bytes instead of a single decoded field.
            if ("Result".equalsIgnoreCase(responseParameter.getPath())) {
                final ByteCollection response = getRoutineResponse(keyedDataResponse);
                target.setValue(response);
            } else {
                // The parameter's path is cut back to its parameter level to resolve the
                // RoutineParam, while the full path resolves the target SubField. For example,
                // "P[NAME='a']/SUB_FIELD[NAME='b']" yields "P[NAME='a']" for the parameter.
                String routineParamXPath = getRoutineParamXPath(responseParameter.getPath());

                final RoutineParam param = factory.resolveMdx(
                        RoutineParam.class, routineParamXPath);
                final SubField targetField = factory.resolveMdx(
                        SubField.class, responseParameter.getPath());

                // The decoded value for the whole routine parameter; individual sub-fields are
                // extracted from it below.
                RoutineParamValue paramValue = keyedDataResponse.getData(param);
                // A sub-field inside a SequenceOf repeats, so its values are appended to a list
                // target; any other sub-field supplies one value that is set directly.
                if (targetField.getParent() instanceof SequenceOf) {
                    SequenceOf sequence = param.getSequenceOf();
                    if (target instanceof ListVariable) {
                        SequenceOfValue seqValue = paramValue.getSequenceOfValue(sequence);

                        CoreType targetType = CoreType.valueOfOtxTypeName(
                                ((ListVariable) target).getElementTypeClass().getSimpleName());
                        // The list's element class drives the conversion check. DtcWrapper
                        // elements are checked as Dtc because the wrapper is built from a Dtc
                        // sub-field value below.
                        Class containerListType = ((ListVariable) target).getElementTypeClass();
                        if (containerListType == DtcWrapper.class) {
                            containerListType = Dtc.class;
                        }
                        // Conversion is checked once for the whole sequence before any element is
                        // appended, so a rejected type leaves the list unchanged.
                        if (targetType.isConversionSupported(targetField, containerListType)) {
                            List<SubFieldValue> sfvList = seqValue.getSubFieldValues(targetField);
                            for (SubFieldValue sfv : sfvList) {
                                // DTC wrappers need the responding module's address and a protocol
                                // type, so they are built here rather than through the generic
                                // CoreType append.
                                if (targetType == CoreType.DTC_WRAPPER) {
                                    DtcWrapper dtcWrapper = VehicleIdUtils.createDtcWrapperFromSubfieldValue(
                                            sfv, keyedDataResponse.getAddress(), ProtocolType.GDS);
                                    ((ListVariable) target).appendListItems(dtcWrapper);
                                } else {
                                    targetType.addValueToList((ListVariable) target, sfv);
                                }
                            }
                        } else {
                            throw new DiagcomRuntimeException(String.format(UNSUPPORTED_TARGET_CAST_LOG_MSG, targetType));
                        }
                    } else {
                        // A repeating sub-field cannot be stored in a scalar variable, so a
                        // non-list target is rejected.
                        throw new DiagcomRuntimeException(
                                "Unsupported attempt to store sequenceof values to non-list OTX type.");
                    }
                } else {
                    SubFieldValue sfValue = paramValue.getSubFieldValue(targetField);
                    // The target's simple class name selects the CoreType used both to check the
                    // conversion and to write the value.
                    CoreType targetType = CoreType.valueOfOtxTypeName(target.getTypeClass().getSimpleName());

                    if (targetType.isConversionSupported(targetField, target)) {
                        targetType.setValue((GuardedValue) target, sfValue);
                    } else {
                        throw new DiagcomRuntimeException(String.format(UNSUPPORTED_TARGET_CAST_LOG_MSG, targetType));
                    }
                }
            }
        }
    }

    /**
     * Concatenates the response values stored under keys "param#0", "param#1" and so on until a
     * key returns null. Values that are not ByteCollections are skipped without stopping the loop.
     * For example, byte values at param#0 and param#1 with nothing at param#2 give their two byte
     * runs joined in order; nothing at param#0 gives an empty collection.
     */
    private ByteCollection getRoutineResponse(
            KeyedDataResponse<RoutineParam, RoutineParamValue> keyedDataResponse) {
        final ByteCollection response = new ByteCollection();
        Object value = null;
        int i = 0;
        do {
            value = keyedDataResponse.get("param#" + i++);
            if (value instanceof ByteCollection) {
                response.append((ByteCollection) value);
            }
        } while (value != null);
        return response;
    }

    @Override
    public Result getFirstResult() {
        // Returns the last stored result; in async mode this may still be the previous call's
        // value until the worker thread finishes.
        return this.result;
    }

    @Override
    public String toString() {
        return "RoutineControlDiagService{" + "result=" + result + "} " + super.toString();
    }

    // ********************************************************************************
    // Private Methods
    // ********************************************************************************

    private Result getResult(
            TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> transactionResult) {
        // Positive responses win even if negative ones are also present. NEGATIVE is chosen only
        // when there is no positive response, and FAILED when both lists are empty.
        List<KeyedDataResponse<RoutineParam, RoutineParamValue>> positiveResponses =
                transactionResult.getPositiveResponses();

        if (CollectionUtils.isNotEmpty(positiveResponses)) {
            final List<Response> responses = new ArrayList<>();

            // Only the first positive response is used.
            responses.add(new RoutineResponse(transactionResult.getPositiveResponses().get(0)));

            return new Result(ResultState.POSITIVE, responses);
        } else {
            List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();

            if (CollectionUtils.isNotEmpty(negativeResponses)) {
                // Non-positive results carry an empty response list, so callers must check the
                // state before reading responses.
                return new Result(ResultState.NEGATIVE, new ArrayList<>());
            } else {
                return new Result(ResultState.FAILED, new ArrayList<>());
            }
        }
    }

    /**
     * Performs the request and always publishes its outcome. Errors in path parsing, MDX
     * resolution or communication are caught and become a FAILED result. The finally block then
     * updates the result variable and fires the listener in both outcomes, which is how async
     * callers learn the request ended.
     */
    private void executeRequest(
            RequestParameters requestParameters,
            ResponseParameters responseParameters,
            ResultVariable resultVariable) {

        try {
            factory = comChannel.getValue();
            RoutineControl routineControlService = factory.getService(RoutineControl.class);

            // Determine the Subfunction Parameter Type
            final String requestXPath = requestParameters.getRequestParameters().get(0).getPath();
            // Splits the first request path at the step after an [@ID='...'] predicate. For
            // example, "X[@ID='R1']/ROUTINE_START_PARAMETERS" gives the routine part "X[@ID='R1']"
            // and the type "ROUTINE_START_PARAMETERS".
            final Pattern pattern = Pattern.compile("(.*\\[@ID=.*'\\])/(\\w*)");

            final Matcher matcher = pattern.matcher(requestXPath);
            String routineXPath = null;
            String subfunctionType = null;
            if (matcher.find()) {
                routineXPath = matcher.group(1);
                final String parametersType = matcher.group(2);
                // Any other trailing step, or no match at all, leaves subfunctionType null, which
                // later selects a request for routine results.
                if ("ROUTINE_START_PARAMETERS".equals(parametersType)) {
                    subfunctionType = "startRoutine";
                } else if ("ROUTINE_STOP_PARAMETERS".equals(parametersType)) {
                    subfunctionType = "stopRoutine";
                }
            }
            // The routine path is refined to a ROUTINE[NAME=...] form when the request or a
            // response path contains one; otherwise the ID-based path is used unchanged.
            routineXPath = getRoutineXPathByName(routineXPath, responseParameters);
            final Routine routine = factory.resolveMdx(Routine.class, routineXPath);

            // Build control options
            Map<SubField, Object> controlOptions = new HashMap<SubField, Object>();
            // Every request parameter whose path names a sub-field becomes a control option keyed
            // by its resolved SubField. Parameters without such a step, including a plain
            // sub-function selector, are skipped.
            for (RequestParameter requestParameter : requestParameters.getRequestParameters()) {
                String subfieldXPath = getSubfieldXPath(requestParameter.getPath());
                if (subfieldXPath != null) {
                    SubField paramSubField = factory.resolveMdx(
                            SubField.class, getSubfieldXPath(requestParameter.getPath()));
                    // The option value is the current value held by the parameter's variable. It
                    // is passed to the routine service as is, without conversion here.
                    Object val = requestParameter.getValue().getValue();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(
                                "Binding subfield ["
                                        + paramSubField.getName()
                                        + "] with value of type ["
                                        + val.getClass().getName()
                                        + "]");
                    }
                    controlOptions.put(paramSubField, val);
                }
            }

            // The comparison ignores case, but subfunctionType is only ever one of the two exact
            // strings set above or null.
            if ("startRoutine".equalsIgnoreCase(subfunctionType)) {
                txResult = routineControlService.routineStart(routine, controlOptions);
            } else if ("stopRoutine".equalsIgnoreCase(subfunctionType)) {
                txResult = routineControlService.routineStop(routine, controlOptions);
            } else {
                // otherwise request the routine results
                txResult = routineControlService.routineRequestResults(routine, controlOptions);
            }

            this.result = getResult(txResult);

        } catch (Throwable e) {
            // Catching Throwable means even errors become a FAILED result instead of propagating;
            // the caller sees them only through the result state.
            LOGGER.error("{}, exception={}", this, e.getClass(), e);
            this.result = new Result(ResultState.FAILED, new ArrayList<Response>());
        } finally {
            // Running in finally guarantees the variable gets the final result on success and on
            // failure, including on the async thread.
            if (null != resultVariable) {
                resultVariable.setValue(result);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("{}, finally", this);
            }

            // The listener is notified last, after result and resultVariable are set, so a
            // listener reading getFirstResult sees the new outcome.
            if (diagServiceEventListener != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("{}, resultArrived", this);
                }

                diagServiceEventListener.resultArrived();
            }
        }
    }

    /**
     * Looks for a "//...ROUTINE[NAME=...]/ROUTINE" pattern first in the given path and then in
     * each response path in order, returning the captured name-based routine path of the first
     * match. If nothing matches, the input path is returned. When the request path itself did not
     * match earlier, xPath is null, and the matcher call throws, which executeRequest turns into a
     * FAILED result.
     */
    private String getRoutineXPathByName(final String xPath, final ResponseParameters responseParameters) {
        // The leading greedy .* makes the capture begin at the last "//" that still allows a
        // match, and the capture ends at the "]" directly before the final "/ROUTINE".
        final Pattern pattern = Pattern.compile(".*(//.*ROUTINE\\[NAME=.*\\])/ROUTINE");
        Matcher matcher = pattern.matcher(xPath);
        String routineXPath = null;

        if (matcher.find()) {
            routineXPath = matcher.group(1);
        }

        if (routineXPath == null) {
            // check response parameters
            for (final ResponseParameter responseParameter : responseParameters.getResponseParameters()) {
                matcher = pattern.matcher(responseParameter.getPath());
                if (matcher.find()) {
                    routineXPath = matcher.group(1);
                    break;
                }
            }
        }

        if (routineXPath == null) {
            routineXPath = xPath;
        }
        return routineXPath;
    }

    /**
     * Returns the part of a request path from a "//" through the closing bracket of its
     * SUB_FIELD[NAME=...] step, or null when the path names no sub-field. The null result is how
     * executeRequest tells option parameters from other request parameters.
     */
    private String getSubfieldXPath(final String xPath) throws DiagcomRuntimeException {
        final Pattern pattern = Pattern.compile(".*(//.*\\SUB_FIELD\\[NAME=.*\\])");
        final Matcher matcher = pattern.matcher(xPath);
        if (matcher.find()) {
            return matcher.group(1);
        }
        // A subfield is an optional parameter
        return null;
    }

    private String getRoutineParamXPath(final String xPath) throws DiagcomRuntimeException {
        // The greedy prefix keeps everything up to the last "]" that follows a [NAME= predicate
        // and precedes a "/". A path with no such slash-separated step is rejected below.
        final Pattern pattern = Pattern.compile("(.*\\[NAME=.*\\])/.*");
        final Matcher matcher = pattern.matcher(xPath);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // The exception stops setResponseParameters; by this point the result has already been
            // recorded as POSITIVE.
            throw new DiagcomRuntimeException("Invalid response param XPath: " + xPath);
        }
    }
}
