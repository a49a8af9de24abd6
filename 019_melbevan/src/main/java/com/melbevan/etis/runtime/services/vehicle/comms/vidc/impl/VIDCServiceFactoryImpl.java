/*
 * Extends the CAN service factory for the VEHICLEID protocol, adding transmit-flag setup and a
 * table from service id to service class. The constructor passes everything to the superclass,
 * then uses the addressing scheme and the first physical/link layer's address size to decide
 * whether to add ISO 15765 frame padding to the inherited txFlags. createService builds the
 * service for an id, gives it this factory as its owner, and then lets the superclass set its
 * multiple-response flag.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl;

import com.melbevan.etis.runtime.mdx.AddressSizeType;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.CANServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.gds.ReadDTCByStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.ggds.ReadDTCInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.ggds.ReadDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd.RequestCurrentPowertrainDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd.RequestOnboardTestResultsImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd.RequestVehicleInfoImpl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Implementation of VIDC Service Factory. Maps the service Id and creates the corresponding VIDC services.
 *
 */
public class VIDCServiceFactoryImpl extends CANServiceFactoryImpl {

    /**
     * Constructor. Called by builder
     *
     * @param mdxUri MDX URI
     * @param odxUri Open Diagnostic eXchange URI
     * @param connectionProvider {@link DeviceConnectionProvider} to interface with the device
     * @param xPathToPhy xpath to the Phy/LinkLayers
     * @param scheme {@link AddressingScheme} for this connection
     * @param networkInterface {@link NetworkInterface} used for communication
     * @throws IOException
     * @throws SAXException
     * @throws DiagnosticServerException
     * @throws XPathExpressionException
     */
    public VIDCServiceFactoryImpl(final URI mdxUri, final URI odxUri,
        final DeviceConnectionProvider connectionProvider, final String xPathToPhy,
        final AddressingScheme scheme, final NetworkInterface networkInterface)
        throws IOException, SAXException, DiagnosticServerException,
        XPathExpressionException {
        // This must run first because the lines below read the inherited txFlags and
        // physicalAndLinkLayerProvider.
        super(Protocol.VEHICLEID, mdxUri, odxUri, connectionProvider,
            xPathToPhy, scheme, networkInterface);

        // scheme must not be null, since equals is called on it. Functional addressing always gets
        // padding. Physical addressing gets padding only for 11-bit addresses. Any other scheme
        // keeps the flags left by the superclass.
        if(scheme.equals(AddressingScheme.FUNCTIONAL)) {
            this.txFlags.add(TxFlags.ISO15765_FRAME_PAD);
        } else if (scheme.equals(AddressingScheme.PHYSICAL)) {
            // Only the first configured layer is read, and get(0) throws if that list is empty.
            final AddressSizeType addrSize =
                physicalAndLinkLayerProvider
                    .getPhysicalAndLinkLayers().get(0)
                    .getAddressSize();

            // For example, a physical connection with 29-bit addressing adds no padding flag.
            if (addrSize.equals(AddressSizeType.SIZE_11_BIT)) {
                this.txFlags.add(TxFlags.ISO15765_FRAME_PAD);
            }
         }
    }

    /** {@inheritDoc} */
    @Override
    protected ActiveServiceImpl createService(final short serviceId, final Service mdxService,
        final OdxService odxService) throws ServiceResolutionException {
        // Every case either assigns a service or throws, so service is never null when the code
        // after the switch runs.
        ActiveServiceImpl service = null;

        // The OBD classes handle 0x01, 0x06 and 0x09. The generic diagnostic services handle 0x18,
        // 0x19 and 0x22. Any other id is rejected.
        switch (serviceId) {
            case 0x01:
                service = new RequestCurrentPowertrainDataImpl(mdxService, odxService);
                break;
            case 0x06:
                service = new RequestOnboardTestResultsImpl(mdxService, odxService);
                break;
            case 0x09:
                service = new RequestVehicleInfoImpl(mdxService, odxService);
                break;
            case 0x18:
                service = new ReadDTCByStatusImpl(mdxService, odxService);
                break;
            case 0x19:
                // The multiple-response flag is true only for functional addressing, where one
                // request can be answered by several nodes.
                service = new ReadDTCInformationImpl(mdxService,
                    odxService, getAddressingScheme() == AddressingScheme.FUNCTIONAL);
                break;
            case 0x22:
                service = new ReadDataByIdentifierImpl(mdxService, odxService);
                break;
            default:
                // The id is printed in decimal, so a serviceId of 0x10 gives "Unknown service ID =
                // 16".
                throw new ServiceResolutionException("Unknown service ID = " + serviceId);
        }

        // For 0x19, ReadDTCInformationImpl forwards this factory to its inner delegate.
        service.setServiceFactory(this);
        // This call runs after the owner is set and after the constructor, so it can override a
        // flag passed to the constructor.
        setMultipleResponseExpectedFlag(service);

        return service;
    }
}
