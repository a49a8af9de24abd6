/*
 * Stand-in for the UCL comms server API: the command that hands a CsCreateServiceByName to the comms server.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command.invoker;

import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateServiceByName;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsResponse;
import com.melbevan.otx.command.AbstractCommand;

public class CreateServiceByName extends AbstractCommand<CommsServerService, CsResponse, RuntimeException> {

    private final CsCreateServiceByName request;

    public CreateServiceByName(CsCreateServiceByName request) {
        this.request = request;
    }

    @Override
    public CsResponse execute(CommsServerService receiver) {
        return receiver.createServiceByName(request);
    }
}
