/*
 * Stand-in for the host platform: the command that asks the back end for a repair verification code.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;
import com.melbevan.otx.services.rest.client.fdsp.exception.RVCException;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.RVCResult;

public class RequestRVCCode extends AbstractCommand<FdspService, RVCResult, RVCException> {

    private final String vin;
    private final String componentId;
    private final String warrantyDealerCode;
    private final String source;

    public RequestRVCCode(String vin, String componentId, String warrantyDealerCode, String source) {
        this.vin = vin;
        this.componentId = componentId;
        this.warrantyDealerCode = warrantyDealerCode;
        this.source = source;
    }

    @Override
    public RVCResult execute(FdspService receiver) throws RVCException {
        return receiver.requestRvcCode(vin, componentId, warrantyDealerCode, source);
    }
}
