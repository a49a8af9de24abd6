/*
 * Abstract CAN service factory that hands every constructor argument unchanged to
 * MdxAbstractServiceFactory and adds one helper that turns the factory's addressing scheme into a
 * service's multiple-responses flag. The flag is set explicitly either way, so it replaces the
 * default that ActiveServiceImpl reports while its flag is unset, which is true.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public abstract class CANServiceFactoryImpl extends MdxAbstractServiceFactory
{
    public CANServiceFactoryImpl(Protocol protocol, URI mdxUri, URI odxUri, DeviceConnectionProvider connectionProvider, String xPathToPhy, AddressingScheme scheme, NetworkInterface networkInterface)
            throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
        // Any IOException, SAXException, XPathExpressionException or DiagnosticServerException
        // from the superclass constructor propagates, so no factory is created.
        super(protocol, mdxUri, odxUri, connectionProvider, xPathToPhy, scheme, networkInterface);
    }

    /**
     *
     * Sets the ActiveService Multiple Response Expected flag based on Addressing Scheme of Service Factory
     * @param service the service to set the flag for
     */
    protected void setMultipleResponseExpectedFlag(ActiveService service){
        // Only FUNCTIONAL gives true; every other scheme, and a null scheme (the == test on an
        // enum constant cannot throw), gives false.
        if (this.getAddressingScheme() == AddressingScheme.FUNCTIONAL) {
            service.setMultipleResponsesExpected(true);
        } else {
            service.setMultipleResponsesExpected(false);
        }
    }
}
