/*
 * Stand-in for the UCL comms server API: the command that hands a CsCreateComChannel to the comms server.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command.invoker;

import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateComChannel;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsResponse;
import com.melbevan.otx.command.AbstractCommand;

public class CreateComChannel extends AbstractCommand<CommsServerService, CsResponse, RuntimeException> {

    private final CsCreateComChannel request;

    public CreateComChannel(CsCreateComChannel request) {
        this.request = request;
    }

    @Override
    public CsResponse execute(CommsServerService receiver) {
        return receiver.createComChannel(request);
    }
}
