/*
 * Builds the VIDC service factory for one diagnostic node and also acts as that factory's
 * negative-response mapping. createInstance copies the node's MDX and ODX URIs,
 * physical/link-layer xpath, addressing scheme and network interface out of NodeCommunicationInfo
 * into a new VIDCServiceFactoryImpl. getExceptionMapping returns the builder itself, so every NRC
 * lookup ends in getExceptionInstanceForNRC, which uses the ISO 14229 exception table.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl;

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
 * An implementation of a CAN Service Factory builder. Builds instance of VIDCServiceFactoryImpl and provides
 * methods to map node level configuration instances.
 *
 */
public class VIDCServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {

    /** {@inheritDoc} */
    @Override
    public ServiceFactory createInstance(final NodeCommunicationInfo nodeCommsInfo,
                                         final DeviceConnectionProvider connectionProvider)
        throws DiagnosticServerException {
        // Building the factory can fail with I/O, XPath or XML parsing errors, so all of them are
        // caught here.
        try {
            return new VIDCServiceFactoryImpl(nodeCommsInfo.getMdxUri(), nodeCommsInfo.getOdxUri(),
                                                connectionProvider, nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
                                                nodeCommsInfo.getAddressingScheme(), nodeCommsInfo.getNetworkInterface());
        } catch (IOException e) {
            // Each checked failure is wrapped with its cause kept, so callers only have to handle
            // DiagnosticServerException.
            throw new DiagnosticServerException(e);
        } catch (XPathExpressionException e) {
            throw new DiagnosticServerException(e);
        } catch (SAXException e) {
            throw new DiagnosticServerException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CommsProtocolExceptionMapping getExceptionMapping() {
        // The builder holds no state, so it serves as its own mapping and needs no separate
        // object.
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public DiagnosticProtocolException getExceptionInstanceForNRC(final int nrc) throws DiagnosticServerException {
        // VIDC negative response codes resolve through the ISO 14229 table, so the same NRC maps
        // to the same exception as on an ISO 14229 node.
        return ISO14229ExceptionEnum.getExceptionInstanceForNRC(nrc);
    }

}
