package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;

/**
 * The builder carries the shared settings. Each createInstance call binds them to one node's
 * communication info and one device connection provider, so a single builder can produce factories
 * for many nodes.
 */
public interface ServiceFactoryBuilder {

    /**
     * Creates an instance of ServiceFactory for the given node network communication info and device connection
     * provider, using the inner attributes of this builder.
     * 
     * @param nci Node Communication Info
     * @param dcp Device Connection Provider
     * @return ServiceFactory
     * @throws DiagnosticServerException
     */
    public ServiceFactory createInstance(NodeCommunicationInfo nci, DeviceConnectionProvider dcp)
            throws DiagnosticServerException;

    /**
     * Getter for Exception Mapping associated with this builder.
     * 
     * @return Exception mapping
     */
    public CommsProtocolExceptionMapping getExceptionMapping();

}
