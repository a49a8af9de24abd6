/*
 * Stand-in for the host platform: the ServiceManager over the framework's service registry.
 */
package com.melbevan.otx.platform;

import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class OsgiServiceManager implements ServiceManager {

    private final BundleContext context;

    public OsgiServiceManager(BundleContext context) {
        this.context = context;
    }

    @Override
    public <T> T getService(Class<T> type) throws ServiceNotAvailableException {
        ServiceReference<T> reference = context.getServiceReference(type);
        T service = reference == null ? null : context.getService(reference);
        if (service == null) {
            throw new ServiceNotAvailableException("No service of type " + type.getName());
        }
        return service;
    }

    @Override
    public <T> List<T> getServices(Class<T> type) throws ServiceNotAvailableException {
        return getServices(type, Map.of());
    }

    @Override
    public <T> List<T> getServices(Class<T> type, Map<String, ?> properties) throws ServiceNotAvailableException {
        Collection<ServiceReference<T>> references;
        try {
            references = context.getServiceReferences(type, null);
        } catch (InvalidSyntaxException e) {
            throw new ServiceNotAvailableException(e.getMessage());
        }
        List<T> services = new ArrayList<>();
        for (ServiceReference<T> reference : references) {
            if (properties.entrySet().stream()
                    .allMatch(e -> Objects.equals(String.valueOf(reference.getProperty(e.getKey())), String.valueOf(e.getValue())))) {
                T service = context.getService(reference);
                if (service != null) {
                    services.add(service);
                }
            }
        }
        return services;
    }
}
