/*
 * Maps an MDX service description to the matching ISO 14229 service object for a CAN-based GGDS
 * diagnostic node. Construction is handed entirely to the CAN factory base, and the only added
 * behaviour is createService. It switches on the MDX service number, builds the implementation
 * from both the MDX and ODX descriptions, links it back to this factory and sets its
 * multiple-response flag. An unmatched number ends in a ServiceResolutionException rather than a
 * null return. GgdsServiceFactoryBuilder creates this factory from node communication info, and
 * GGDS2ServiceFactoryImpl extends it, handling RoutineControl itself and passing every other
 * number here.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.CANServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicallyDefineDataIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ReadDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ReadDataByPeriodicIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.WriteDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.ControlDTCSettingImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.DiagnosticSessionControlImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.EcuResetImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.SecurityAccessImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.TesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol.RoutineControlImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ClearDiagnosticInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.InputOutputControlByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadDTCInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadMemoryByAddressImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadScalingDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.WriteMemoryByAddressImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.RequestDownloadImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.RequestTransferExitImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.RequestUploadImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.TransferDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * This class implements the abstract factory giving a list of services under the common diagnostics implementation.
 */
public class GGDSServiceFactoryImpl extends CANServiceFactoryImpl {
    /**
     * Construct the CAN based service factory.
     *
     * @param protocol          specified protocol that describes the protocol instance
     * @param mdxUri            mdx Uri
     * @param odxUri            odx Uri
     * @param connectionProvider connectionProvider
     * @param xPathToPhy        xPathToPhy
     * @param scheme            Addressing scheme
     * @param networkInterface  network interface
     * @throws IOException                  IOException
     * @throws SAXException                 SAXException
     * @throws DiagnosticServerException    Diagnostic server exception
     * @throws XPathExpressionException     XPath expression exception
     */
    public GGDSServiceFactoryImpl(Protocol protocol,
                                  URI mdxUri,
                                  URI odxUri,
                                  DeviceConnectionProvider connectionProvider,
                                  String xPathToPhy,
                                  AddressingScheme scheme,
                                  NetworkInterface networkInterface)
            throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
        // All seven arguments go to the CAN factory unchanged, and its checked IO, SAX, XPath and
        // diagnostic server exceptions pass straight out; the builders wrap the first three into
        // DiagnosticServerException.
        super(protocol, mdxUri, odxUri, connectionProvider, xPathToPhy, scheme, networkInterface);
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
    protected ActiveServiceImpl createService(short serviceId, Service mdxService, OdxService odxService) throws ServiceResolutionException {
        // Typed as Object so one variable can hold whichever implementation the switch builds; it
        // stays null when no case matches, and the check after the switch relies on that null.
        Object svc = null;

        // The mdx service number is the ISO 14229 service identifier
        switch (mdxService.getNumber()) {
            case 0x14:
                svc = new ClearDiagnosticInformationImpl(mdxService, odxService);
                break;

            case 0x85:
                svc = new ControlDTCSettingImpl(mdxService, odxService);
                break;

            case 0x10:
                svc = new DiagnosticSessionControlImpl(mdxService, odxService);
                break;

            case 0x11:
                svc = new EcuResetImpl(mdxService, odxService);
                break;

            case 0x2C:
                svc = new DynamicallyDefineDataIdentifierImpl(mdxService, odxService);
                break;

            case 0x2F:
                svc = new InputOutputControlByIdentifierImpl(mdxService, odxService);
                break;

            case 0x22:
                svc = new ReadDataByIdentifierImpl(mdxService, odxService);
                break;

            case 0x2A:
                svc = new ReadDataByPeriodicIdentifierImpl(mdxService, odxService);
                break;

            case 0x19:
                svc = new ReadDTCInformationImpl(mdxService, odxService);
                break;

            case 0x23:
                svc = new ReadMemoryByAddressImpl(mdxService, odxService);
                break;

            case 0x24:
                svc = new ReadScalingDataByIdentifierImpl(mdxService, odxService);
                break;

            // Numbers 0x34 to 0x37 each build their own service object, and every call creates a
            // new instance, so no state is shared between the download, upload, transfer and exit
            // services made here.
            case 0x34:
                svc = new RequestDownloadImpl(mdxService, odxService);
                break;

            case 0x35:
                svc = new RequestUploadImpl(mdxService, odxService);
                break;

            case 0x37:
                svc = new RequestTransferExitImpl(mdxService, odxService);
                break;

            // The GGDS version 2 subclass intercepts 0x31 before delegating, so this
            // RoutineControl implementation is built only when the factory is a plain GGDS
            // factory.
            case 0x31:
                svc = new RoutineControlImpl(mdxService, odxService);
                break;

            case 0x27:
                svc = new SecurityAccessImpl(mdxService, odxService);
                break;

            case 0x3E:
                svc = new TesterPresentImpl(mdxService, odxService);
                break;

            case 0x36:
                svc = new TransferDataImpl(mdxService, odxService);
                break;

            case 0x2E:
                svc = new WriteDataByIdentifierImpl(mdxService, odxService);
                break;

            case 0x3D:
                svc = new WriteMemoryByAddressImpl(mdxService, odxService);
                break;

            // Any number without a case, for example 0x99, leaves svc null, so control falls
            // through to the exception below instead of returning null.
            default:
                break;
        }

        // Every class constructed above must extend ISO14229ServiceImpl, because svc is cast to it
        // to give the service a reference back to this factory. When reached through the GGDS
        // version 2 subclass, this is that subclass instance, which then sets the same reference
        // again.
        if (svc != null) {
            ((ISO14229ServiceImpl) svc).setServiceFactory(this);
            // Runs for each created service before it is returned; the GGDS version 2 subclass
            // repeats this call on services it gets from here.
            setMultipleResponseExpectedFlag((ActiveService) svc);
            return (ActiveServiceImpl) svc;
        }

        // The message carries serviceId, not the MDX number the switch tested; for serviceId 5 it
        // reads Unrecognised service ID=5.
        throw new ServiceResolutionException("Unrecognised service ID=" + serviceId);
    }
}
