/*
 * Stand-in for the UCL comms server API: the command that hands a CsCreateRequest to the comms server.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command.invoker;

import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateRequest;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsResponse;
import com.melbevan.otx.command.AbstractCommand;

public class CreateCommsRequest extends AbstractCommand<CommsServerService, CsResponse, RuntimeException> {

    private final CsCreateRequest request;

    public CreateCommsRequest(CsCreateRequest request) {
        this.request = request;
    }

    @Override
    public CsResponse execute(CommsServerService receiver) {
        return receiver.createRequest(request);
    }
}
