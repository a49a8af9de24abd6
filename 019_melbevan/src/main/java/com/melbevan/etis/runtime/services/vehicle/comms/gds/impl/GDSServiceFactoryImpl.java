/*
 * Maps a diagnostic service id to the GDS service object that handles it, building each one from
 * that service's MDX and ODX descriptions. The constructor passes loading and physical-layer setup
 * to CANServiceFactoryImpl, and this class only overrides the createService hook. Each created
 * service gets a back-reference to this factory, which request code later uses to find the target
 * address. Its multiple-response flag is then set before it is returned. Any id not listed in the
 * switch ends in a ServiceResolutionException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.DiagnosticCommandImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.DynamicallyDefineDiagnosticDataPacketImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.ReadDTCByStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.ReadDataByCommonIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.ReadDataByLocalIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.ReadMemoryByAddressImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.RequestCommonIDScalingMaskingImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.RequestDiagnosticDataPacketImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.WriteDataByLocalIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt.ControlDTCSettingImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt.EcuResetImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt.SecurityAccessImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt.StartDiagnosticSessionImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt.TesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.routinecontrol.RequestRoutineResultsByLocalIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.routinecontrol.StartRoutineByLocalIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.routinecontrol.StopRoutineByLocalIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata.ClearDiagnosticInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata.InputOutputCtrlByCommonIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata.ReadFreezeFrameDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata.WriteDataByCommonIdImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata.WriteMemoryByAddressImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.RequestDownLoadImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.RequestTransferExitImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.RequestUploadImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.TransferDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.CANServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Service factory creating the GDS service implementations.
 */
public class GDSServiceFactoryImpl extends CANServiceFactoryImpl {

    /**
     * Create the top level {@link GDSServiceFactoryImpl} object using the MDX file to load all of the available services.
     *
     *
     * @param protocol                      protocol of the node
     * @param mdxUri                        mdx file from which to load the protocol
     * @param odxUri                        file which contains CANBUS odx information
     * @param connectionProvider            vci device
     * @param xPathToPhy                    xpath expression to lookup protocol from MDX
     * @param scheme                        addressing scheme of the node
     * @param networkInterface              network interface of the node
     */
    public GDSServiceFactoryImpl(Protocol protocol, URI mdxUri, URI odxUri,
                                 DeviceConnectionProvider connectionProvider, String xPathToPhy,
                                 AddressingScheme scheme, NetworkInterface networkInterface) throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
        // All seven arguments go to CANServiceFactoryImpl unchanged, and the four declared checked
        // exceptions come from there. GdsServiceFactoryBuilder wraps three of them and lets
        // DiagnosticServerException through as it is.
        super(protocol, mdxUri, odxUri, connectionProvider, xPathToPhy, scheme, networkInterface);
    }

    /**
     * {@inheritDoc}
     */
    protected ActiveServiceImpl createService(short serviceId, Service mdxService, OdxService odxService) throws ServiceResolutionException {
        // Stays null only until a case below assigns it; the default branch throws instead.
        GDSServiceImpl service = null;
        // serviceId is a short compared against int case labels. The ids above 0x7F (0x85, 0xA0,
        // 0xA1, 0xB1) therefore match only when the caller passes the unsigned value: 0xA1 must
        // arrive as 161, while a sign-extended byte, -95, falls to the default branch. The order
        // of cases has no effect on which branch runs.
        switch (serviceId) {

            // Every case passes the same two descriptions to a constructor and only the class
            // differs; 0x12 and 0x18 build the freeze-frame and DTC-by-status readers.
            case 0x12:
                service = new ReadFreezeFrameDataImpl(mdxService, odxService);
                break;
            case 0x18:
                service = new ReadDTCByStatusImpl(mdxService, odxService);
                break;

            // 0x21 to 0x24 form a contiguous block of read services: by local id, by common id, by
            // memory address, and the common-id scaling request.
            case 0x21:
                service = new ReadDataByLocalIdImpl(mdxService, odxService);
                break;
            case 0x22:
                service = new ReadDataByCommonIdImpl(mdxService, odxService);
                break;
            case 0x23:
                service = new ReadMemoryByAddressImpl(mdxService, odxService);
                break;
            case 0x24:
                service = new RequestCommonIDScalingMaskingImpl(mdxService, odxService);
                break;

            // This block mixes clearing stored information (0x14), writing by local id (0x3B),
            // input/output control (0x2F) and the three routine-control services 0x31 to 0x33 for
            // start, stop and fetching results.
            case 0x14:
                service = new ClearDiagnosticInformationImpl(mdxService, odxService);
                break;
            case 0x3B:
                service = new WriteDataByLocalIdentifierImpl(mdxService, odxService);
                break;
            case 0x2F:
                service = new InputOutputCtrlByCommonIdImpl(mdxService, odxService);
                break;
            case 0x31:
                service = new StartRoutineByLocalIdImpl(mdxService, odxService);
                break;
            case 0x32:
                service = new StopRoutineByLocalIdImpl(mdxService, odxService);
                break;
            case 0x33:
                service = new RequestRoutineResultsByLocalIdImpl(mdxService, odxService);
                break;

            // 0x85 and the two write services are grouped here although their ids are not
            // adjacent; the numeric value, not the position in the switch, decides the branch.
            case 0x85:
                service = new ControlDTCSettingImpl(mdxService, odxService);
                break;
            case 0x2E:
                service = new WriteDataByCommonIdImpl(mdxService, odxService);
                break;
            case 0x3D:
                service = new WriteMemoryByAddressImpl(mdxService, odxService);
                break;

            // This block covers packet definition and request (0xA1, 0xA0), the four
            // upload/download services 0x34 to 0x37, and 0xB1, whose DiagnosticCommandImpl sends a
            // two-byte command id plus free parameter bytes.
            case 0xA1:
                service = new DynamicallyDefineDiagnosticDataPacketImpl(mdxService, odxService);
                break;
            case 0xA0:
                service = new RequestDiagnosticDataPacketImpl(mdxService, odxService);
                break;
            case 0x34:
                service = new RequestDownLoadImpl(mdxService, odxService);
                break;
            case 0x35:
                service = new RequestUploadImpl(mdxService, odxService);
                break;
            case 0x36:
                service = new TransferDataImpl(mdxService, odxService);
                break;
            case 0x37:
                service = new RequestTransferExitImpl(mdxService, odxService);
                break;
            case 0xB1:
                service = new DiagnosticCommandImpl(mdxService, odxService);
                break;

            // Session start, ECU reset, security access and tester present complete the set of 26
            // ids this switch accepts.
            case 0x10:
                service = new StartDiagnosticSessionImpl(mdxService, odxService);
                break;
            case 0x11:
                service = new EcuResetImpl(mdxService, odxService);
                break;
            case 0x27:
                service = new SecurityAccessImpl(mdxService, odxService);
                break;
            case 0x3E:
                service = new TesterPresentImpl(mdxService, odxService);
                break;

            // An unlisted id cannot be resolved to a service implementation.
            default:
                // The message masks the id to its low byte and prints it in lowercase hex without
                // padding. An id of 5 gives "Unsupported service id: 0x5", and -95 gives "0xa1"
                // because -95 & 0xFF = 161.
                throw new ServiceResolutionException("Unsupported service id: 0x" + Integer.toHexString(serviceId & 0xFF));
        }

        // This must happen before the service sends anything, because DiagnosticCommandImpl reads
        // the target address through getServiceFactory() each time it builds a request.
        service.setServiceFactory(this);
        // The inherited method receives the finished service with its factory already attached; it
        // runs for every id that got past the switch and never for the default branch.
        setMultipleResponseExpectedFlag(service);
        // The service is returned as ActiveServiceImpl, the supertype of GDSServiceImpl, so
        // callers of the hook see only the common service type.
        return service;
    }

}
