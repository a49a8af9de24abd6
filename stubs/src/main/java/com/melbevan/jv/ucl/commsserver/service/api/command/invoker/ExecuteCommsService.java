/*
 * Stand-in for the UCL comms server API: the command that hands a CsExecuteService to the comms server.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command.invoker;

import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsExecuteService;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsResponse;
import com.melbevan.otx.command.AbstractCommand;

public class ExecuteCommsService extends AbstractCommand<CommsServerService, CsResponse, RuntimeException> {

    private final CsExecuteService request;

    public ExecuteCommsService(CsExecuteService request) {
        this.request = request;
    }

    @Override
    public CsResponse execute(CommsServerService receiver) {
        return receiver.executeService(request);
    }
}
