package com.melbevan.etis.runtime.services.vehicle.comms.core.session;

/**
 * An object that provides a service for an <code>Interface</code> and can be
 * closed.
 */
public interface SessionService {

    /**
     * Closes this <code>SessionService</code> and frees all resources claimed
     * by it.
     */
    void close();
}
