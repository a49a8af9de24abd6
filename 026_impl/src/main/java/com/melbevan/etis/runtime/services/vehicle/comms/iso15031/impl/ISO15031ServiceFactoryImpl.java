package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.MdxAbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Service factory for the ISO15031 protocol; it maps MDX service IDs to the concrete request
 * classes of this package.
 */
public class ISO15031ServiceFactoryImpl extends MdxAbstractServiceFactory
{
    /**
     * Create ISO15031 service factory instance to control network interface access
     *
     * @param mdxUri                Node MDX uri
     * @param odxUri                Node ODX uri
     * @param connectionProvider    Connection provider
     * @param xPathToCan            XPATH to the physical and link layer
     * @param scheme                Physical / Functional
     * @param networkInterface      Network interface instance
     *
     * @throws IOException                  If specified Resource not found
     * @throws DiagnosticServerException    when Diagnostic server fails to initialize the Behavior
     * @throws XPathExpressionException     when parsing the MDX service
     */
    public ISO15031ServiceFactoryImpl(
        URI mdxUri,
        URI odxUri,
        DeviceConnectionProvider connectionProvider,
        String xPathToCan,
        AddressingScheme scheme,
        NetworkInterface networkInterface
    )
        throws IOException, SAXException, DiagnosticServerException, XPathExpressionException
    {
        super(Protocol.ISO15031,
              mdxUri,
              odxUri,
              connectionProvider,
              xPathToCan,
              scheme,
              networkInterface);

        // Frame padding is added only for functional addressing; physically addressed requests
        // keep the transmit flags set up by the superclass.
        if (scheme.equals(AddressingScheme.FUNCTIONAL))
        {
          txFlags.add(TxFlags.ISO15765_FRAME_PAD);
        }
    }

    /**
     * Create ISO 15031 services
     *
     * @param id           integer representing the service ID as found in the MDX
     * @param mdxService   MDX service that exposes the service capabilities
     * @param odxService   ODX service that exposes the obd-specific service information
     */
    @Override
    protected ActiveServiceImpl createService(
        short id,
        Service mdxService,
        OdxService odxService)
        throws ServiceResolutionException
    {
        ISO15031ServiceImpl service = null;
        // Only service IDs 0x01, 0x02, 0x06, 0x07, 0x08, 0x09 and 0x0A are supported; any other ID
        // fails resolution instead of yielding a partly configured service.
        switch (id)
        {
            case 0x01:
                service = new RequestCurrentPowertrainDataImpl(mdxService,
                                                               odxService);
                break;
            case 0x02:
                service = new RequestPowertrainFreezeFrameDataImpl(mdxService,
                                                                   odxService);
                break;
            case 0x06:
                service = new RequestOnboardTestResultsImpl(mdxService,
                                                            odxService);
                break;
            case 0x07:
                service = new RequestLastCycleemDTCsImpl(mdxService,
                                                         odxService);
                break;
            case 0x08:
                service = new RequestControlImpl(mdxService,
                                                 odxService);
                break;
            case 0x09:
                service = new RequestVehicleInfoImpl(mdxService,
                                                     odxService);
                break;
            case 0x0A:
                service = new RequestPermanentEmDTCsImpl(mdxService,
                                                         odxService);
                break;
            default:
                throw new ServiceResolutionException("Unknown service ID = " + id);
        }
        // Every created service is tied back to this factory and expects multiple responses,
        // because a request may be answered by more than one node.
        service.setServiceFactory(this);
        service.setMultipleResponsesExpected(true);
        return service;
    }
}
