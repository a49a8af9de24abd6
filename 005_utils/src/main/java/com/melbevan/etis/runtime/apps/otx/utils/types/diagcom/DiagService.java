/*
 * Abstract base for diagnostic services bound to a channel reference and a name. Subclasses
 * implement execute and getFirstResult and use the protected helpers to check request parameters,
 * turn transaction results into exceptions, test for functional addressing and fetch vehicle
 * tester services. Those services come from one static cache shared by every instance. The cache
 * is keyed by service class and filled lazily from a comms session obtained through the command
 * invoker. One listener slot holds the DiagServiceEventListener that subclasses can notify, and
 * instances order by name with unnamed ones last.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.exception.DiagcomRuntimeException;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.NoPositiveResponsesException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterServiceFactory;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.util.VehicleTesterServiceFactoryRegistry;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.comms.command.GetCommsSession;
import com.melbevan.otx.services.comms.exception.CommsSessionServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public abstract class DiagService implements Comparable<DiagService> {

    private static final String FUNCTIONAL_IDENTIFIER = "Functional";
    /**
     * Random for each instance; toString shows it, which tells apart services that share a name.
     */
    protected final UUID uuid = UUID.randomUUID();
    protected ServiceFactoryReference comChannel;
    protected String name;
    private CommandInvoker commandInvoker;
    /**
     * Holds at most one listener: setting replaces any earlier one, and removing clears the slot
     * no matter who registered.
     */
    protected DiagServiceEventListener diagServiceEventListener;
    /**
     * Static, so entries outlive any single DiagService and are shared by all subclasses. The
     * comms session that builds a class's service is the one current when that class is first
     * requested, and it stays in use until clearVehicleServiceCache runs. Access is guarded by
     * synchronizing on the map itself.
     */
    private static final Map<Class<? extends VehicleTesterService>, Object> VEHICLE_SERVICE_CACHE = new HashMap<>();

    public DiagService(ServiceFactoryReference comChannel, String name, CommandInvoker commandInvoker) {
        this.comChannel = comChannel;
        this.name = name;
        this.commandInvoker = commandInvoker;
    }

    public void setDiagServiceEventListener(DiagServiceEventListener diagServiceEventListener) {
        this.diagServiceEventListener = diagServiceEventListener;
    }

    public void removeDiagServiceEventListener() {
        this.diagServiceEventListener = null;
    }

    public abstract void execute(boolean suppressResponse, boolean multipleResponses, RequestParameters requestParameters, ResponseParameters responseParameters) throws Exception;

    public abstract void execute(boolean suppressResponse, boolean multipleResponses, RequestParameters requestParameters, ResponseParameters responseParameters, ResultVariable resultVariable) throws Exception;

    public abstract Result getFirstResult();

    /**
     * Order matters. A negative response is thrown as-is even when positive ones also arrived.
     * Otherwise NoPositiveResponsesException is thrown only when there is no positive response and
     * positive replies were not suppressed. Example: suppressed positive replies with nothing read
     * returns normally.
     */
    protected static void throwNegativeResponse(TransactionResult<?> txResult) throws Exception {
        final DiagnosticProtocolException firstNegativeResponse = txResult.getFirstNegativeResponse();
        if (firstNegativeResponse != null) {
            throw firstNegativeResponse;
        } else if (!txResult.isPositiveResponseMessageSuppressed() &&
                !txResult.hasPositiveResponse()) {
            throw new NoPositiveResponsesException("No positive responses read.");
        }
    }

    /**
     * Fails when the wrapper is null, its list is null or it holds fewer than required entries;
     * exactly required entries pass. Example: required 2, names "A" and "B", one entry gives
     * "Insufficient amount of request parameters! Required parameters are: A, B", which is logged
     * and then thrown.
     */
    protected void validateRequestParameters(RequestParameters requestParameters, int required, Logger logger, String... requiredParameters) {
        if (requestParameters == null
                || requestParameters.getRequestParameters() == null
                || requestParameters.getRequestParameters().size() < required) {
            String message = "Insufficient amount of request parameters!";
            if (requiredParameters.length > 0) {
                message = message + " Required parameters are: " + StringUtils.join(requiredParameters, ", ");
            }
            logger.error(message);
            throw new DiagcomRuntimeException(message);
        }
    }

    protected boolean isFunctional() {
        // Case-sensitive match against "Functional"; a null anywhere along the chain from
        // comChannel throws NullPointerException.
        return comChannel.getChannelProtocolIdentifier().getChannelProtocol().equals(FUNCTIONAL_IDENTIFIER);
    }

    /**
     * Look up a vehicleTesterService. If one is not found in the map/cache,
     * then it will be created from the factory and then returned
     *
     * @param serviceClass - the service to be retrieved/created
     * @param <T> - the type of service
     * @return the vehicleTesterService
     */
    protected <T extends VehicleTesterService> T getService(Class<T> serviceClass) throws FordEtisRuntimeException {
        // Check then put under the cache lock, so each service is built once and stored once.
        synchronized (VEHICLE_SERVICE_CACHE) {
        if (!VEHICLE_SERVICE_CACHE.containsKey(serviceClass)) {

            VehicleTesterServiceFactoryRegistry.getSingleton();
            VehicleTesterServiceFactory vtsFactory = VehicleTesterServiceFactoryRegistry.getVehicleTesterServiceFactory();
            // Building a service needs a comms session, so the first miss for each class invokes
            // GetCommsSession while still holding the cache lock. That blocks every other lookup
            // and clear until the call returns.
            VEHICLE_SERVICE_CACHE.put(serviceClass, vtsFactory.getVehicleService(getCommsSession(), serviceClass));
        }
        return (T) VEHICLE_SERVICE_CACHE.get(serviceClass);
        }
    }

    /**
     * Clear the map/cache for the vehicleTesterServices.
     */
    public static void clearVehicleServiceCache() {
        synchronized (VEHICLE_SERVICE_CACHE) {
            VEHICLE_SERVICE_CACHE.clear();
        }
    }

    /**
     * Retrieve the CommsSession. Currently using GetCommsSession command for this
     * @return - the CommsSession
     * @throws FordEtisRuntimeException - problem obtaining the CommsSession
     */
    private CommsSession getCommsSession() throws FordEtisRuntimeException {
        try {
            return getCommandInvoker().invoke(new GetCommsSession());
        } catch (CommsSessionServiceException e) {
            throw new FordEtisRuntimeException("Unable to obtain CommsSession", e);
        }
    }

    protected CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    @Override
    public int compareTo(DiagService diagService) {
        // A null argument gives -1, so null sorts after this. Named services come before unnamed
        // ones, and two unnamed services compare equal. Otherwise names are compared with
        // String.compareTo, so "Alpha" against "Beta" gives a negative value.
        if (diagService == null) {
            return -1;
        } else if (diagService.name == null && this.name == null) {
            return 0;
        } else if (diagService.name == null) {
            return -1;
        } else if (this.name == null) {
            return 1;
        } else {
            return name.compareTo(diagService.name);
        }
    }

    @Override
    public String toString() {
        return "DiagService{" +
                "uuid=" + uuid +
                ", comChannel=" + comChannel +
                ", name='" + name + '\'' +
                ", diagServiceEventListener=" + diagServiceEventListener +
                '}';
    }
}
