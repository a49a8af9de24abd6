/*
 * Reads all DTCs by sending a ReadAllDTCs command through the command invoker and turns each
 * returned DTC into a DtcResponse inside a POSITIVE Result; any failure gives a FAILED Result with
 * no responses. The Result is held in a field for getFirstResult and is also stored in the
 * ResultVariable when one is given.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.dtc;

import com.melbevan.etis.runtime.apps.otx.utils.command.ReadAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DtcResponse;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadAllCMDTCsDiagService extends DiagService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReadAllCMDTCsDiagService.class);
    private Result result;

    public ReadAllCMDTCsDiagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker) {
        super(comChannel, "ReadAllCMDTCs", commandInvoker);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters, ResponseParameters responseParameters) throws Exception {
        execute(executeAsync, suppressPositiveResponse, requestParameters, responseParameters, null);
    }

    @Override
    public void execute(boolean executeAsync, boolean suppressPositiveResponse, RequestParameters requestParameters, ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception {
        List<DTC> dtcList ;

        try {
            // The cast is unchecked. A return that is not a List fails here, while a null return
            // or a non-DTC element fails in createDtcResponses; all of these stay inside the try
            // and end as FAILED.
            dtcList = (List<DTC>) getCommandInvoker().invoke(new ReadAllDTCs());
            result = new Result(ResultState.POSITIVE, createDtcResponses(dtcList));
        } catch (Throwable e) {
            result = new Result(ResultState.FAILED, Collections.emptyList());
            LOGGER.error("Failed to read all DTCs", e);
        }

        if (resultVariable != null) {
            resultVariable.setValue(result);
        }
    }

    private List<Response> createDtcResponses(List<DTC> dtcList) {
        // Keeps the invoker's order: a list of three DTCs gives three DtcResponses, the first
        // wrapping the first DTC. An empty list gives a POSITIVE result with no responses.
        List<Response> dtcResponseList = new ArrayList<>();
        for (DTC dtc : dtcList) {
            dtcResponseList.add(new DtcResponse(dtc));
        }

        return dtcResponseList;
    }

    @Override
    public Result getFirstResult() {
        // Null until execute has run once, then the result of the latest run.
        return result;
    }
}
