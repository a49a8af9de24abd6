/*
 * Keeps one process-wide registry of comms services: ServiceFactoryBuilders keyed by protocol, the
 * bootstrap Comms, the data value factory service and the chosen SystemTimeService. Instance bind
 * and unbind methods fill and clear these slots as services come and go. Static getters read them
 * through SINGLETON and throw FordEtisRuntimeException, or DiagnosticServerException for exception
 * mappings, when the slot is empty. The constructor must run before any static getter, because
 * each getter dereferences SINGLETON.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValueFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.IDataValueFactoryService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreCommsPlugin {

    private static final Logger LOG = LoggerFactory.getLogger(CoreCommsPlugin.class);

    /**
     * Property key whose value is a comma-separated list of protocols served by one builder; both
     * bind and unbind read the same key.
     */
    private static final String PROTOCOL_ATTRIBUTE = "service.factory.builder.protocol";

    /**
     * Each protocol maps to the builder that bound it last, so a later bind naming the same
     * protocol replaces the earlier builder.
     */
    private HashMap<Protocol, ServiceFactoryBuilder> cache = new HashMap<>();

    private IDataValueFactoryService dataValueFactoryService;

    private DataValueFactory dataValueFactory;

    private Comms bootstrapComms;

    /**
     * Holds the highest-priority time service bound so far, or null when none is bound.
     */
    private SystemTimeService systemTimeService = null;

    private static CoreCommsPlugin SINGLETON;

    /**
     * The first instance becomes SINGLETON, and constructing a second one throws
     * IllegalStateException.
     */
    public CoreCommsPlugin() {
        if(SINGLETON != null) {
            throw new IllegalStateException("Already instantiated");
        } else {
            SINGLETON = this;
        }
    }

    public static CoreCommsPlugin getSingleton() {
        return SINGLETON;
    }

    /**
     * Looks up the builder for the node's protocol and calls createInstance on it, so each call
     * returns a factory the builder produces for that node and connection provider. An
     * unregistered protocol throws FordEtisRuntimeException naming the node info.
     */
    public static synchronized ServiceFactory getServiceFactory(NodeCommunicationInfo nodeCommsInfo, DeviceConnectionProvider connectionProvider) throws FordEtisRuntimeException {
        if(SINGLETON.cache == null) {
            LOG.error("No ServiceFactoryBuilder Services registered");
            throw new FordEtisRuntimeException("No ServiceFactoryBuilder Services registered");
        } else {
            ServiceFactory serviceFactory;
            if(SINGLETON.cache.containsKey(nodeCommsInfo.getProtocol())) {
                ServiceFactoryBuilder builder = SINGLETON.cache.get(nodeCommsInfo.getProtocol());
                serviceFactory = builder.createInstance(nodeCommsInfo, connectionProvider);
                LOG.trace("Returning service factory builder for protocol " + nodeCommsInfo.getProtocol());
                return serviceFactory;
            } else {
                throw new FordEtisRuntimeException("No service factory available for " + nodeCommsInfo.toString());
            }
        }
    }

    public synchronized void bindBootstrap(Comms comms, Map props) {
        this.bootstrapComms = comms;
    }

    public synchronized void unbindBootstrap(Comms comms, Map props) {
        this.bootstrapComms = null;
    }

    public synchronized void bindServiceFactoryBuilder(ServiceFactoryBuilder builder, Map props) {
        // A value such as "X, Y" splits into "X" and " Y", and each is trimmed before parsing. If
        // the key is absent, protocols is null and split throws NullPointerException.
        String protocols = (String)props.get("service.factory.builder.protocol");
        String[] protocolArr = protocols.split(",");

        for(String protocolName : protocolArr) {
            protocolName = protocolName.trim();
            LOG.trace("Adding service factory builder for protocol " + protocolName);
            Protocol protocol = Protocol.parse(protocolName);
            this.cache.put(protocol, builder);
        }

    }

    /**
     * Removes each listed protocol only while this builder still owns it.
     */
    public synchronized void unbindServiceFactoryBuilder(ServiceFactoryBuilder builder, Map props) {
        String protocols = (String)props.get("service.factory.builder.protocol");
        String[] protocolList = protocols.split(",");

        for(String protocolName : protocolList) {
            protocolName = protocolName.trim();
            LOG.trace("Removing service factory builder for protocol " + protocolName);
            Protocol protocol = Protocol.parse(protocolName);
            // The containsKey test only decides whether to log a warning; SINGLETON is this
            // instance, so it checks the same map.
            if(SINGLETON.cache.containsKey(protocol)) {
                // The two-argument remove deletes the entry only if it still maps to this builder,
                // so a builder that a later bind replaced cannot remove its successor.
                this.cache.remove(protocol, builder);
            } else {
                LOG.warn("No service factory builder for protocol " + protocolName + "found in cache");
            }
        }

    }

    /**
     * A new service replaces any earlier one without comparison.
     */
    public synchronized void bindDataValueFactory(IDataValueFactoryService factoryService) {
        this.dataValueFactoryService = factoryService;
        LOG.trace("Added dataValueFactory");
    }

    public synchronized void unbindDataValueFactory(IDataValueFactoryService factoryService) {
        // The identity check means unbinding a service that was already replaced leaves the
        // current one bound.
        if(this.dataValueFactoryService == factoryService) {
            this.dataValueFactory = null;
            this.dataValueFactoryService = null;
            LOG.trace("Removed dataValueFactory Service");
        } else {
            LOG.warn("DataValueFactory service is not a match for bound service");
        }

    }

    public synchronized void bindSystemTimeService(SystemTimeService newService) {
        if(LOG.isTraceEnabled()){
            LOG.trace("Binding SystemTimeService: " + newService.getName());
        }
        // Worked case: with a bound priority of 5, a new service of priority 3 is ignored and one
        // of priority 7 replaces it; an equal priority keeps the existing service because the test
        // is strict.
        if(systemTimeService == null || systemTimeService.getPriority() < newService.getPriority()){
            //newService is either the first one created
            //or it is a higher priority service
            systemTimeService = newService;
        }
    }

    public synchronized void unbindSystemTimeService(SystemTimeService newService){
        if(LOG.isTraceEnabled()){
            LOG.trace("Unbinding SystemTimeService: " + newService.getName());
        }
        // Only the current service is cleared, and lower-priority services bound earlier are not
        // reinstated, so getSystemTimeService throws until another service binds.
        if(systemTimeService == newService){
            systemTimeService = null;
        }
    }

    public static synchronized DataValueFactory getDataValueFactory() throws FordEtisRuntimeException {
        if(SINGLETON.dataValueFactoryService == null) {
            throw new FordEtisRuntimeException("No DataValueFactory Service");
        } else {
            // Returns the service's own factory on each call.
            return SINGLETON.dataValueFactoryService.getDataValueFactory();
        }
    }

    public static synchronized Comms getBootstrapComms() throws FordEtisRuntimeException {
        if(SINGLETON.bootstrapComms == null) {
            throw new FordEtisRuntimeException("No bootstrap Comms Service");
        } else {
            return SINGLETON.bootstrapComms;
        }
    }

    /**
     * Returns the exception mapping from the builder registered for the protocol.
     */
    public static CommsProtocolExceptionMapping getCommsProtocolExceptionMapping(Protocol protocol) throws DiagnosticServerException {

        if(!SINGLETON.cache.containsKey(protocol)){
            throw new DiagnosticServerException("Error retrieveing  nrc mapping, Protocol not found in cache");
        }else {
            return SINGLETON.cache.get(protocol).getExceptionMapping();
        }
    }

    public static synchronized SystemTimeService getSystemTimeService() throws FordEtisRuntimeException {
        // Time's no-argument constructor catches this exception to fall back to the JVM clock.
        if(SINGLETON.systemTimeService == null){
            throw new FordEtisRuntimeException("No SystemTimeService Service");
        }else{
            return SINGLETON.systemTimeService;
        }
    }
}
