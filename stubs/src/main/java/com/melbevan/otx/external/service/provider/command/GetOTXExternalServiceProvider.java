/*
 * Stand-in for the host platform: the command that answers an external service provider by name.
 */
package com.melbevan.otx.external.service.provider.command;

import com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider.ServiceProvider;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.external.service.provider.ExternalServiceProviderService;
import com.melbevan.otx.external.service.provider.service.EspServiceHelper;

public class GetOTXExternalServiceProvider extends AbstractCommand<ExternalServiceProviderService, ServiceProvider, RuntimeException> {

    private final String name;
    private final EspServiceHelper helper;

    public GetOTXExternalServiceProvider(String name, EspServiceHelper helper) {
        this.name = name;
        this.helper = helper;
    }

    @Override
    public ServiceProvider execute(ExternalServiceProviderService receiver) {
        return receiver.getProvider(name, helper);
    }
}
