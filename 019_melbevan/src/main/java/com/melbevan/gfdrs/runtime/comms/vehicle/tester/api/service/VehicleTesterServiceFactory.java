/*
 * Declares how callers obtain a typed vehicle tester service for a given CommsSession.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;

/**
 * The class argument fixes the return type, so callers need no cast.
 */
public interface VehicleTesterServiceFactory {
    <T extends VehicleTesterService> T getVehicleService(CommsSession commsSession, Class<T> service)
            throws ServiceResolutionException, DiagnosticServerException;

}
