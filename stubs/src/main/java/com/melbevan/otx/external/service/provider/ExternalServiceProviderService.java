/*
 * Stand-in for the host platform: the platform's external service providers, in memory by name; each provider factory is handed the application's helper.
 */
package com.melbevan.otx.external.service.provider;

import com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider.ServiceProvider;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.external.service.provider.service.EspServiceHelper;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ExternalServiceProviderService {

    private final Map<String, Function<EspServiceHelper, ServiceProvider>> providers = new ConcurrentHashMap<>();

    public void register(String name, Function<EspServiceHelper, ServiceProvider> factory) {
        providers.put(name, factory);
    }

    public ServiceProvider getProvider(String name, EspServiceHelper helper) {
        Function<EspServiceHelper, ServiceProvider> factory = providers.get(name);
        if (factory == null) {
            throw new FdrsRuntimeException("No external service provider " + name);
        }
        return factory.apply(helper);
    }
}
