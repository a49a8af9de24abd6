/*
 * Stand-in for the host platform's SDK: waits for OSGi services without blocking the bundle's
 * start, then hands them to a callback keyed by their class.
 */
package com.melbevan.otx.osgi.utils.async;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Initializer {

    private static final Logger LOG = LoggerFactory.getLogger(Initializer.class);

    private final BundleContext context;

    public Initializer(BundleContext context) {
        this.context = context;
    }

    /**
     * Calls back once every listed service is registered, at once when none is listed.
     */
    @SuppressWarnings("rawtypes")
    public void waitForServices(final ServiceWaitCallback callback, final Class... services) {
        final Object lock = new Object();
        final ServiceListener listener = new ServiceListener() {
            @Override
            public void serviceChanged(ServiceEvent event) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };
        Thread waiter = new Thread(() -> {
            try {
                context.addServiceListener(listener);
                Map<Class, Object> found;
                synchronized (lock) {
                    while ((found = lookUp(services)) == null) {
                        lock.wait(1000);
                    }
                }
                context.removeServiceListener(listener);
                callback.servicesAvailable(found, context);
            } catch (Exception e) {
                LOG.error("Service callback of bundle {} failed", context.getBundle().getSymbolicName(), e);
            }
        }, "service-wait-" + context.getBundle().getSymbolicName());
        waiter.setDaemon(true);
        waiter.start();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Map<Class, Object> lookUp(Class[] services) {
        Map<Class, Object> found = new HashMap<>();
        for (Class service : services) {
            ServiceReference reference = context.getServiceReference(service);
            Object instance = reference == null ? null : context.getService(reference);
            if (instance == null) {
                return null;
            }
            found.put(service, instance);
        }
        return found;
    }
}
