/*
 * Holds one process-wide RemoteCallPlugin that finds a RemoteCall provider by name. The
 * ServiceManager must be set first, which the bundle activator does. Each lookup then asks the
 * manager for all RemoteCall services and returns the first whose name matches.
 */
package com.melbevan.etis.runtime.services.remote.call;

import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteCallPlugin {

    private static final Logger LOG = LoggerFactory.getLogger(RemoteCallPlugin.class);
    private static final RemoteCallPlugin INSTANCE = new RemoteCallPlugin();
    private ServiceManager serviceManager;

    public static RemoteCallPlugin getDefault() {
        return INSTANCE;
    }

    /**
     * Returns null both when no provider has the given name and when the manager reports the
     * service as unavailable. A missing manager instead throws IllegalStateException to the
     * caller, since only ServiceNotAvailableException is caught.
     */
    public RemoteCall requestRemoteCallService(String name) {
        RemoteCall remoteCall;
        try {
            if (serviceManager == null) {
                throw new IllegalStateException("Null service manager");
            }
            List<RemoteCall> services = serviceManager.getServices(RemoteCall.class, new HashMap<>());
            LOG.debug("Performing lookup for valid remote call with name -> {}", name);
            for (RemoteCall service : services) {
                if (service.getName().equals(name)) {
                    remoteCall = service;
                    return remoteCall;
                }
            }
        } catch (ServiceNotAvailableException e) {
            LOG.error("Lookup for valid remote call with name {} failed.", name);
        }
        return null;
    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
