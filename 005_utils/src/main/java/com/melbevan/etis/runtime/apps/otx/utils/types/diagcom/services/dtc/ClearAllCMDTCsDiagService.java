/*
 * Clears all DTCs by sending a ClearAllDTCs command through the command invoker and records the
 * outcome as a Result with no responses: POSITIVE when the invoke returns, FAILED when it throws.
 * The Result is kept in a field that getFirstResult returns, and it is also stored in the
 * ResultVariable when one is given.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.dtc;

import com.melbevan.etis.runtime.apps.otx.utils.command.ClearAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearAllCMDTCsDiagService extends DiagService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClearAllCMDTCsDiagService.class);
    private Result result;

    public ClearAllCMDTCsDiagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "ClearAllCMDTCs", commandInvoker);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters, ResponseParameters responseParameters) throws Exception {
        // Delegates with no ResultVariable, so the outcome is reachable only through
        // getFirstResult.
        execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters, ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception {

        try {
            getCommandInvoker().invoke(new ClearAllDTCs());
            result = new Result(ResultState.POSITIVE, Collections.emptyList());
        } catch (Throwable e) {
            result = new Result(ResultState.FAILED, Collections.emptyList());
            LOGGER.error("Failed to clear all DTCs", e);
        }

        if (resultVariable != null) {
            resultVariable.setValue(result);
        }
    }

    @Override
    public Result getFirstResult() {
        // Returns null until execute has run once, and afterwards the result of the most recent
        // run.
        return result;
    }
}
