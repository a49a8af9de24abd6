/*
 * Stand-in for the host platform: the platform's comms session: the one the program's core comms plugin provides.
 */
package com.melbevan.otx.services.comms;

import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.otx.services.comms.exception.CommsSessionServiceException;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

public class CommsSessionService {

    public CommsSession getCommsSession() {
        try {
            return ServiceManagerFactory.getInstance().getServiceManager().getService(CommsSession.class);
        } catch (Exception e) {
            throw new CommsSessionServiceException("No comms session: " + e.getMessage());
        }
    }
}
