package com.melbevan.etis.runtime.services.vehicle.comms.core.session;

/**
 * An Interface that provides a service for an Interface that is needed by a
 * Diagnostic Server.
 */
public interface SessionServiceFactory {
    /**
     * Returns an instance of a service implementation registered for the
     * service type.
     *
     * @param serviceClass The service type class.
     * @return The service instance.
     */
    <T extends SessionService> T getService(Class<T> serviceClass);
}
