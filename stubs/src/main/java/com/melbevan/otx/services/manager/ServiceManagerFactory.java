/*
 * Stand-in for the host platform's SDK: holds the service manager that the platform bundle
 * started.
 */
package com.melbevan.otx.services.manager;

import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;

public final class ServiceManagerFactory {

    private static final ServiceManagerFactory INSTANCE = new ServiceManagerFactory();

    private volatile ServiceManager serviceManager;

    private ServiceManagerFactory() {
    }

    public static ServiceManagerFactory getInstance() {
        return INSTANCE;
    }

    public ServiceManager getServiceManager() throws ServiceManagerNotFoundException {
        if (serviceManager == null) {
            throw new ServiceManagerNotFoundException("The platform's service manager is not started");
        }
        return serviceManager;
    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
