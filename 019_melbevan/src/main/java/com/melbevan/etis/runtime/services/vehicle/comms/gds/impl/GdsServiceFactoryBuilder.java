/*
 * Adapts a node's communication settings into a GDSServiceFactoryImpl and also acts as the GDS
 * exception mapping, turning a negative response code into the matching exception. createInstance
 * unpacks NodeCommunicationInfo and converts the factory's file and parsing failures into
 * DiagnosticServerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.GDSExceptionEnum;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Returns a GDS service factory for processing diagnostic messages against an MDX file.
 *
 */
public class GdsServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {

    @Override
    public ServiceFactory createInstance(NodeCommunicationInfo nodeCommsInfo,
            DeviceConnectionProvider connectionProvider) throws DiagnosticServerException {

        try {
            // Each argument is read from nodeCommsInfo in the order the constructor expects, and a
            // new factory is built on every call.
            return new GDSServiceFactoryImpl(nodeCommsInfo.getProtocol(), nodeCommsInfo.getMdxUri(),
                    nodeCommsInfo.getOdxUri(), connectionProvider,
                    nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
                    nodeCommsInfo.getAddressingScheme(),
                    nodeCommsInfo.getNetworkInterface());
        } catch (IOException e) {
            // IOException, XPathExpressionException and SAXException are each wrapped with the
            // original as cause. A DiagnosticServerException from the constructor is declared and
            // passes through as it is.
            throw new DiagnosticServerException(e);
        } catch (XPathExpressionException e) {
            throw new DiagnosticServerException(e);
        } catch (SAXException e) {
            throw new DiagnosticServerException(e);
        }
    }

    @Override
    public CommsProtocolExceptionMapping getExceptionMapping() {
        // The builder has no fields, so the same instance can serve as its own mapping.
        return this;
    }

    @Override
    public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
        // The lookup by code is left entirely to GDSExceptionEnum.
        return GDSExceptionEnum.getExceptionInstanceForNRC(nrc);
    }

}
