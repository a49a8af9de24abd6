package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds2;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds.GGDSServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds2.routinecontrol.RoutineControlImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * This class implements the abstract factory giving a list of services under the common diagnostics implementation.
 */
public class GGDS2ServiceFactoryImpl extends GGDSServiceFactoryImpl {
    /**
     * Construct the CAN based service factory.
     * @param mdxUri mdx uri
     * @param odxUri odx uri
     * @param connectionProvider connection provider
     * @param xPathToPhy xpath
     * @param scheme addressing scheme
     * @param networkInterface network interface
     * @throws IOException IO exception
     * @throws SAXException SAX exception
     * @throws DiagnosticServerException Diagnostics server exception
     * @throws XPathExpressionException XPath expression exception
     */
    public GGDS2ServiceFactoryImpl(URI mdxUri,
                                   URI odxUri,
                                   DeviceConnectionProvider connectionProvider,
                                   String xPathToPhy,
                                   AddressingScheme scheme,
                                   NetworkInterface networkInterface)
            throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
        // The protocol is always GGDS_002, whatever the caller's node info holds.
        super(Protocol.GGDS_002, mdxUri, odxUri, connectionProvider, xPathToPhy, scheme, networkInterface);
    }

    /**
     * Create a service implementation using the service ID with the supplied mdx and odx services.
     *
     * @param serviceId  short
     * @param mdxService service
     * @param odxService service
     * @return ActiveService
     * @throws ServiceResolutionException Service resolution exception
     */
    @Override
    protected ActiveServiceImpl createService(
            short serviceId, Service mdxService, OdxService odxService) throws ServiceResolutionException {
        // The superclass call already sets the factory and the multiple-response flag; for those
        // services the steps below repeat them with this version 2 factory as the reference.
        ActiveServiceImpl svc = null;

        // Only 0x31 is overridden here; every other number is delegated to the version 1 switch.
        switch (mdxService.getNumber()) {
            // RoutineControl uses the GGDS version 2 implementation
            case 0x31:
                svc = new RoutineControlImpl(mdxService, odxService);
                break;

            default:
                // The superclass throws ServiceResolutionException for unknown numbers, so svc is
                // never null after this branch and the throw below is reached only if that
                // behaviour changes.
                svc = super.createService(serviceId, mdxService, odxService);
                break;
        }

        if (svc != null) {
            svc.setServiceFactory(this);
            setMultipleResponseExpectedFlag(svc);
            return svc;
        }

        throw new ServiceResolutionException("Unrecognised service ID=" + serviceId);
    }
}
