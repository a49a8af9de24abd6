/*
 * Asks the comms server, through the command invoker, to create a communication channel by name.
 * It wraps the returned handle in a ComChannelVariable for later service creation.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateComChannel;
import com.melbevan.jv.ucl.commsserver.service.api.command.invoker.CreateComChannel;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsCreateComChannelResponse;
import com.melbevan.otx.command.invoker.CommandInvoker;

public class ODXComChannelFactory {

    public static ComChannelVariable getComChannel(String comChannelName, CommandInvoker commandInvoker) throws FordEtisRuntimeException {
        // Invoker exceptions are not caught here and reach the caller; the cast assumes a
        // create-channel response.
        CsCreateComChannelResponse response = (CsCreateComChannelResponse) commandInvoker.invoke(new CreateComChannel(new CsCreateComChannel(comChannelName)));

        return new ComChannelVariable(response.getHandle());
    }
}
