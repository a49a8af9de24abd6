/*
 * Builds the JMC GGDS 2004 service factory for one node and also acts as that protocol's
 * negative-response mapping. createInstance takes five values from the NodeCommunicationInfo: the
 * MDX and ODX locations, the physical and link layer XPath, the addressing scheme and the network
 * interface. It passes them, together with the connection provider, to
 * JMC_GGDS_2004_ServiceFactoryImpl. getExceptionMapping returns the builder itself, so a request
 * for the mapping reaches getExceptionInstanceForNRC here, which defers to ISO14229ExceptionEnum.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.jmc_ggds_2004;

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

public class JMC_GGDS_2004_ServiceFactoryBuilder implements
        ServiceFactoryBuilder, CommsProtocolExceptionMapping {

    /**
     * Any failure to load or parse the description files comes out as a DiagnosticServerException.
     * A DiagnosticServerException thrown by the constructor itself is not caught and propagates
     * unchanged.
     */
    @Override
    public ServiceFactory createInstance(
            NodeCommunicationInfo nodeCommsInfo,
            DeviceConnectionProvider connectionProvider)
            throws DiagnosticServerException {
        ServiceFactory serviceFactory;

        try {
            serviceFactory = new JMC_GGDS_2004_ServiceFactoryImpl(
                    nodeCommsInfo.getMdxUri(),
                    nodeCommsInfo.getOdxUri(),
                    connectionProvider,
                    (nodeCommsInfo).getPhysicalAndLinkLayerXpath(),
                    nodeCommsInfo.getAddressingScheme(),
            		nodeCommsInfo.getNetworkInterface());
        } catch (XPathExpressionException e) {
            // Each of the three checked parse and I/O exceptions is wrapped with the original as
            // its cause, so the caller only deals with one exception type.
            throw new DiagnosticServerException(e);
        } catch (IOException e) {
            throw new DiagnosticServerException(e);
        } catch (SAXException e) {
            throw new DiagnosticServerException(e);
        }

        return serviceFactory;
    }

    @Override
    public CommsProtocolExceptionMapping getExceptionMapping() {
        return this;
    }

    @Override
    public DiagnosticProtocolException getExceptionInstanceForNRC(int code)
            throws DiagnosticServerException {
        return ISO14229ExceptionEnum.getExceptionInstanceForNRC(code);

    }
}
