/*
 * Builds ISO 15031 service factories from a node's communication settings, and serves as its own
 * mapping from negative response codes to exception types. createInstance hands the node's MDX and
 * ODX URIs, physical and link layer XPath, addressing scheme and network interface to the
 * ISO15031ServiceFactoryImpl constructor. IO, XPath and SAX failures from that constructor are
 * wrapped in DiagnosticServerException. getExceptionMapping returns the builder itself, so
 * getExceptionInstanceForNRC is the mapping callers use.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception.BusyRepeatRequestException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception.ISO15031Exception;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.exception.RequestCorrectlyReceivedResponsePendingException;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class ISO15031ServiceFactoryBuilder implements ServiceFactoryBuilder,
    CommsProtocolExceptionMapping
{
    private String generalExceptionDescription = "ISO15031 general exception";

    public ServiceFactory createInstance(
        NodeCommunicationInfo nodeCommsInfo,
        DeviceConnectionProvider connectionProvider)
        throws DiagnosticServerException
    {
        // A DiagnosticServerException thrown by the constructor passes through unwrapped; the
        // three parse and IO exceptions below are each wrapped with the original as cause.
        try
        {
            return new ISO15031ServiceFactoryImpl(
                nodeCommsInfo.getMdxUri(),
                nodeCommsInfo.getOdxUri(),
                connectionProvider,
                nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
                nodeCommsInfo.getAddressingScheme(),
                nodeCommsInfo.getNetworkInterface());
        }
        catch (IOException e)
        {
            throw new DiagnosticServerException(e);
        }
        catch (XPathExpressionException e)
        {
            throw new DiagnosticServerException(e);
        }
        catch (SAXException e)
        {
            throw new DiagnosticServerException(e);
        }
    }

    /**
     * @return instance of exception mapping
     */
    public CommsProtocolExceptionMapping getExceptionMapping()
    {
        // The builder keeps no state beyond a fixed description string, so sharing this one
        // instance as the mapping needs no extra object.
        return this;
    }

    /**
     * Retrieve specific diagnostic exception that corresponds to the given
     * negative response code
     *
     * @param nrc the diagnostic server negative response code
     *
     * @return the Communication diagnostic exception that corresponds to the given nrc
     */
    public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc)
        throws DiagnosticServerException
    {
        // Each call builds a new exception. For example, 0x21 gives BusyRepeatRequestException,
        // while 0x31 falls to the default and gives an ISO15031Exception carrying 0x31 and the
        // general description.
        switch (nrc)
        {
            case 0x21:      // Similar to ISO14229 Busy Repeat Request
                return new BusyRepeatRequestException();
            case 0x78:      // Same as ISO14229
                return new RequestCorrectlyReceivedResponsePendingException();
            default:
                return new ISO15031Exception(
                    nrc, generalExceptionDescription);
        }
    }
}
