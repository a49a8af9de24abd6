package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds;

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
 * Factory builder for GGDS implementation of service factory.
 */
public class GgdsServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {
    /**
     * Create a new instance of the service factory given the supplied details.
     * @param nodeCommsInfo communication info
     * @param connectionProvider       connection provider.
     * @return NewInstance
     * @throws DiagnosticServerException DiagnosticServerException
     */
    @Override
    public ServiceFactory createInstance(
            NodeCommunicationInfo nodeCommsInfo,
            DeviceConnectionProvider connectionProvider) throws DiagnosticServerException {
        // The three checked parsing failures are wrapped in DiagnosticServerException, so callers
        // only deal with the one exception type this method declares.
        try {
            // The protocol is taken from the node info here, unlike the version 2 builder, whose
            // factory always uses GGDS_002.
            return new GGDSServiceFactoryImpl(
                    nodeCommsInfo.getProtocol(), nodeCommsInfo.getMdxUri(), nodeCommsInfo.getOdxUri(),
                    connectionProvider,
                    nodeCommsInfo.getPhysicalAndLinkLayerXpath(), nodeCommsInfo.getAddressingScheme(), nodeCommsInfo.getNetworkInterface());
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
        // This builder acts as its own exception mapping, so the same instance is returned and no
        // separate mapping object is created.
        return this;
    }

    /**
     * Getter instance method to retrieve an exception for the NRC code.
     *
     * @param nrc nrc code
     * @return diagnostic protocol exception
     * @throws DiagnosticServerException DiagnosticServerException
     */
    public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
        // NRC values are resolved through the ISO 14229 enumeration, the same mapping the version
        // 2 builder uses.
        return ISO14229ExceptionEnum.getExceptionInstanceForNRC(nrc);
    }
}
