package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds2;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.ISO14229ExceptionEnum;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * GGDS version 2 builder.
 */
public class GGDS02FactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {
    /**
     * Generate the new service factory instance.
     * @param nodeCommsInfo communication info
     * @param connectionProvider       connection provider
     * @return ServiceFactory
     * @throws DiagnosticServerException DiagnosticServerException
     */
    @Override
    public ServiceFactory createInstance(
            NodeCommunicationInfo nodeCommsInfo,
            DeviceConnectionProvider connectionProvider) throws DiagnosticServerException {
        // Parsing failures are wrapped in DiagnosticServerException so callers handle a single
        // declared exception type.
        try {
            // No protocol is passed because GGDS2ServiceFactoryImpl always fixes it to GGDS_002,
            // whatever the node info says.
            return new GGDS2ServiceFactoryImpl(
                    nodeCommsInfo.getMdxUri(), nodeCommsInfo.getOdxUri(),
                    connectionProvider, nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
                    nodeCommsInfo.getAddressingScheme(),
                    nodeCommsInfo.getNetworkInterface());
        } catch (XPathExpressionException e) {
            throw new DiagnosticServerException(e);
        } catch (IOException e) {
            throw new DiagnosticServerException(e);
        } catch (SAXException e) {
            throw new DiagnosticServerException(e);
        }
    }

    /**
     * Get the exception mapping instance for the protocol.
     *
     * @return exception mapping
     */
    @Override
    public CommsProtocolExceptionMapping getExceptionMapping() {
        // The builder is its own exception mapping, so this same instance is returned.
        return this;
    }

    /**
     * Getter instance method to retrieve an exception for the NRC code.
     * @param nrc nrc code
     * @return diagnostic protocol exception
     * @throws DiagnosticServerException DiagnosticServerException
     */
    public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
        // NRC handling is identical to the version 1 builder and uses the ISO 14229 enumeration.
        return ISO14229ExceptionEnum.getExceptionInstanceForNRC(nrc);
    }
}
