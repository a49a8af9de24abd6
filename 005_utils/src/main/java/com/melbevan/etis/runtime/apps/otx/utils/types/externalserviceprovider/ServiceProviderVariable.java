/*
 * Wraps a service provider in a GuardedValue; executeService passes the name and arguments
 * straight to the provider returned by getValue, with no checks of its own.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ServiceProviderVariable extends GuardedValue<ServiceProvider> {
	
    public ServiceProviderVariable() {
        this(null);
    }

    public ServiceProviderVariable(ServiceProvider value) {
        super(value);
    }

	public void executeService(String serviceName,
			ServiceArguments serviceArguments) {
		getValue().executeService(serviceName, serviceArguments);
	}

}
