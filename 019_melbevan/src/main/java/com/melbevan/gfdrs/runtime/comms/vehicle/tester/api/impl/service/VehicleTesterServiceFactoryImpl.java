/*
 * Process-wide factory that builds a new tester service bound to a given CommsSession from the
 * service interface a caller asks for. It matches on the interface's fully qualified name, handles
 * exactly four interfaces, and throws for any other.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterServiceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleTesterServiceFactoryImpl implements VehicleTesterServiceFactory {

    private static final Logger LOG = LoggerFactory.getLogger(VehicleTesterServiceFactory.class);

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static VehicleTesterServiceFactoryImpl singleton = null;

    /**
     * Gets the VehicleTesterServiceFactoryImpl Singleton Object reference.
     *
     * @return VehicleTesterServiceFactoryImpl the factory instance.
     */
    public static VehicleTesterServiceFactory getInstance() {
        if (singleton == null) {
            singleton = new VehicleTesterServiceFactoryImpl();
        }
        return singleton;
    }

    /**
     * Builds a fresh instance on every call, so two calls with the same session give two separate
     * services, and each keeps its own state, such as the tester-present started list.
     */
    @Override
    public <T extends VehicleTesterService> T getVehicleService(final CommsSession commsSession, final Class<T> serviceClass) throws DiagnosticServerException {
        // Matches on the exact binary class name string, so the case labels must be changed if one
        // of these interfaces is renamed or moved to another package.
        switch (serviceClass.getName()) {
            case "com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.ControlDTCSettingsService":
                return serviceClass.cast(new ControlDTCSettingsServiceImpl(commsSession));
            case "com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.DiagnosticSessionControlService":
                return serviceClass.cast(new DiagnosticSessionControlServiceImpl(commsSession));
            case "com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.EcuResetService":
                return serviceClass.cast(new EcuResetServiceImpl(commsSession));
            case "com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.TesterPresentService":
                return serviceClass.cast(new TesterPresentServiceImpl(commsSession));
            default:
                // Any other class is logged and then rejected with a DiagnosticServerException, so
                // callers never get null back.
                LOG.error("No service found for : {} ", serviceClass.getName());
                throw new DiagnosticServerException("No service found for : " + serviceClass.getName());
        }
    }

}
