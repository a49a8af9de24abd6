/*
 * Starts or stops periodic tester-present sending on one of three routes. execute checks for two
 * request parameters, then picks the mdx-free route if the constructor flag is set, otherwise the
 * functional route through TesterPresentService or the physical route through the channel
 * factory's TesterPresent. Each route stores a POSITIVE result in the shared field, and any
 * throwable replaces it with FAILED. The finally block then hands that result to the optional
 * result variable and the event listener. The mdx-free route caches one SimpleTesterPresentImpl,
 * so a later stop reaches the same instance that an earlier start used.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s3e;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleTesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.TesterPresent;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.TesterPresentService;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TesterPresentDiagService extends DiagService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TesterPresentDiagService.class);
    /**
     * Fixed at construction; when true it overrides the functional/physical choice for every call.
     */
    private final boolean mdxFree;
    /**
     * Null until the first execute reaches a route or the catch block; getFirstResult and toString
     * both read it.
     */
    private Result result;
    /**
     * Created lazily by getMdxFreeTesterPresent and kept for the life of this object.
     */
    private SimpleTesterPresentImpl testerPresent;

    public TesterPresentDiagService(final ServiceFactoryReference comChannel, final CommandInvoker commandInvoker,
                                    final boolean mdxFree) {
        super(comChannel, "TesterPresent", commandInvoker);
        this.mdxFree = mdxFree;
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

        // Runs before the try, so a failure here propagates to the caller, and the finally block
        // does not publish a result or notify the listener.
        validateRequestParameters(requestParameters, 2, LOGGER, "ON/OFF", "Period");
        final List<RequestParameter> requestParametersList = requestParameters.getRequestParameters();
        try {
            // The mdx-free flag is checked first, so isFunctional is never consulted when it is
            // set.
            if (mdxFree) {
                mdxFreeTesterPresent(suppressPositiveResponse, requestParametersList);
            } else if (isFunctional()) {
                testerPresentFunctionalAddressing(requestParametersList);
            } else {
                testerPresentPhysicalAddressing(suppressPositiveResponse, requestParametersList);
            }
        } catch (Throwable e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(toString() + ", exception=" + e.getClass(), e);
            }

            result = new Result(ResultState.FAILED, Collections.emptyList());
        } finally {
            if (resultVariable != null) {
                resultVariable.setValue(result);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(toString() + ", finally");
            }
            if (diagServiceEventListener != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("{}, resultArrived", this);
                }
                diagServiceEventListener.resultArrived();
            }
        }
    }

    /**
     * The period is only read when turning on, so a stop request does not need a valid period
     * value.
     */
    private void testerPresentFunctionalAddressing(List<RequestParameter> requestParametersList) throws Exception {
        final TesterPresentService testerPresentService = getService(TesterPresentService.class);
        if (isTesterPresentOn(requestParametersList)) {
            testerPresentService.start(getPeriod(requestParametersList));
        } else {
            testerPresentService.stop();
        }

        result = new Result(ResultState.POSITIVE, Collections.emptyList());
    }

    private void testerPresentPhysicalAddressing(boolean suppressPositiveResponse,
            List<RequestParameter> requestParametersList) throws Exception {

        final ServiceFactory factory = comChannel.getValue();
        final TesterPresent testerPresent = factory.getService(TesterPresent.class);
        // Only ever sets suppression to true; passing false leaves the service with whatever
        // setting it already had.
        if (suppressPositiveResponse) {
            testerPresent.setPositiveResponseMessageSuppressed(true);
        }
        if (isTesterPresentOn(requestParametersList)) {
            testerPresent.start(getPeriod(requestParametersList));
        } else {
            testerPresent.stop();
        }

        result = new Result(ResultState.POSITIVE, Collections.emptyList());
    }

    /**
     * The suppress flag is passed to each start call and ignored on stop.
     */
    private void mdxFreeTesterPresent(boolean suppressPositiveResponse,
            List<RequestParameter> requestParametersList) throws DiagnosticServerException, VciDeviceException {
        if (isTesterPresentOn(requestParametersList)) {
            final Time period = getPeriod(requestParametersList);
            getMdxFreeTesterPresent(comChannel).start(suppressPositiveResponse, period);
        } else {
            getMdxFreeTesterPresent(comChannel).stop();
        }

        result = new Result(ResultState.POSITIVE, Collections.emptyList());
    }

    /**
     * The cast requires the reference's inner value to be an AbstractServiceFactory. The argument
     * only matters on the first call, because later calls return the cached instance.
     */
    private SimpleTesterPresentImpl getMdxFreeTesterPresent(ServiceFactoryReference comChannel) {
        if (testerPresent == null) {
            testerPresent = new SimpleTesterPresentImpl();
            testerPresent.setServiceFactory((AbstractServiceFactory) comChannel.getValue().getValue());
        }
        return testerPresent;
    }

    @Override
    public Result getFirstResult() {
        return result;
    }

    /**
     * Exact, case-sensitive match: "ON" starts sending, and any other value such as "on" or "OFF"
     * stops it.
     */
    private boolean isTesterPresentOn(List<RequestParameter> requestParametersList) {
        final RequestParameter requestParameter = findRequestParameter(requestParametersList, "TESTER_PRESENT_ON_OFF");
        return requestParameter.getValue().stringValue().equals("ON");
    }

    /**
     * The value is read as milliseconds, so "500" gives a 500 ms period. A non-numeric value
     * throws NumberFormatException, which execute turns into FAILED.
     */
    private Time getPeriod(List<RequestParameter> requestParametersList) {
        final RequestParameter requestParameter = findRequestParameter(requestParametersList, "TESTER_PRESENT_PERIOD");
        return new Time(Long.parseLong(requestParameter.getValue().stringValue()), TimeUnit.MILLISECONDS);
    }

    /**
     * Matches on the parameter path and returns the first match. A missing name throws instead of
     * returning null.
     */
    private RequestParameter findRequestParameter(List<RequestParameter> requestParametersList, final String paramName) {
        for (final RequestParameter requestParameter : requestParametersList) {
            if (requestParameter.getPath().equals(paramName)) {
                return requestParameter;
            }
        }

        throw new UnsupportedOperationException("Request parameter not found: " + paramName);
    }

    @Override
    public String toString() {
        // Shows result=null before the first execute.
        return "TesterPresentDiagService{" + "result=" + result + "} " + super.toString();
    }
}
