/*
 * Creates a diagnostic service on an existing channel from the service's short name. It sends a
 * create-by-name command carrying the channel identifier, then wraps the returned handle in a
 * DServerDiagService inside a DiagServiceVariable, so later execute calls address that handle.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateServiceByName;
import com.melbevan.jv.ucl.commsserver.service.api.command.invoker.CreateServiceByName;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsCreateServiceByNameResponse;
import com.melbevan.otx.command.invoker.CommandInvoker;

public class ODXDiagServiceFactory {

    public static DiagServiceVariable createDiagcomServiceByName(ComChannel comChannel, String serviceShortName, CommandInvoker commandInvoker)
            throws FordEtisRuntimeException {
        // The channel identifier scopes the short-name lookup to that channel.
        CsCreateServiceByName createServiceByNameRequest = new CsCreateServiceByName(comChannel.getIdentifier(), serviceShortName);

        CsCreateServiceByNameResponse createServiceByNameResponse =
                (CsCreateServiceByNameResponse) commandInvoker.invoke(new CreateServiceByName(createServiceByNameRequest));

        // The short name becomes the service name that DServerDiagService writes to its error log,
        // and the invoker is shared so execution uses the same command path.
        DiagService diagService = new DServerDiagService(new ServiceFactoryReference(createServiceByNameResponse.getHandle()), serviceShortName, commandInvoker);
        return new DiagServiceVariable(diagService);
    }
}
