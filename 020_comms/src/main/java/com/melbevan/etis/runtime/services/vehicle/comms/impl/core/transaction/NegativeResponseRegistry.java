/*
 * Finds the exception that stands for a negative response code under a given protocol. The
 * protocol identifier's literal is parsed into a Protocol, and the comms plugin supplies that
 * protocol's exception mapping. The mapping then yields the exception instance for the code.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.mdx.ProtocolIdentifiers;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NegativeResponseRegistry {
    private static final Logger LOG = LoggerFactory.getLogger(NegativeResponseRegistry.class);

    /**
     * Gets an exception that corresponds to the given nrc for the given
     * protocol.
     * 
     * @param protocolId
     * @param nrc
     * @return
     * @throws DiagnosticServerException 
     */
    public static DiagnosticProtocolException getExceptionFor(ProtocolIdentifiers protocolId, Integer nrc) throws DiagnosticServerException {
        // Parsing and the mapping lookup run on every call; nothing is cached here.
        Protocol protocol = Protocol.parse(protocolId.getLiteral());
        CommsProtocolExceptionMapping exMapping = CoreCommsPlugin.getCommsProtocolExceptionMapping(protocol);
        // The result comes straight from the mapping, so its behaviour for unmapped codes is
        // decided there.
        return exMapping.getExceptionInstanceForNRC(nrc);
    }
}
