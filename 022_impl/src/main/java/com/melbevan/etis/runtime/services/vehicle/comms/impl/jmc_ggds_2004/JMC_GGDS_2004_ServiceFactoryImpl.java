/*
 * Turns MDX service entries into ISO 14229 service objects for the JMC GGDS 2004 protocol, built
 * on the shared CAN factory. The constructor only tags the base CANServiceFactoryImpl with
 * Protocol.JMC_GGDS_2004 and forwards the node's description locations and link settings.
 * createService picks a concrete service class by the MDX service number and applies the ODX
 * bean's SPR property as the suppress-positive-response setting. It then links the service back to
 * this factory and lets the inherited setMultipleResponseExpectedFlag finish it. An unknown number
 * ends in a ServiceResolutionException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.jmc_ggds_2004;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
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
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Protocol-specific subclass of the CAN factory. Its only additions are the fixed protocol tag and
 * the number-to-class table in createService.
 */
public class JMC_GGDS_2004_ServiceFactoryImpl extends CANServiceFactoryImpl {

    /**
     * The checked exceptions declared here come from the base constructor, which receives all six
     * arguments unchanged. JMC_GGDS_2004_ServiceFactoryBuilder wraps three of them for its
     * callers.
     */
    public JMC_GGDS_2004_ServiceFactoryImpl(
            URI mdxUri,
            URI odxUri,
            DeviceConnectionProvider connectionProvider,
            String physicalAndLinkLayerXpath, 
            AddressingScheme addressingScheme,
    		NetworkInterface networkInterface)
            throws IOException, SAXException, DiagnosticServerException,
            XPathExpressionException {

        super(Protocol.JMC_GGDS_2004, mdxUri, odxUri,
                connectionProvider, physicalAndLinkLayerXpath, addressingScheme, networkInterface);
    }

    /**
     * Builds one active service from the MDX definition and its ODX bean. Only the number returned
     * by mdxService.getNumber() selects the class; serviceIdentifier is used solely in the error
     * message when no case matches.
     */
    @Override
    protected ActiveServiceImpl createService(
            short serviceIdentifier, Service mdxService,
            OdxService serviceBean)
            throws ServiceResolutionException {

        // Stays null unless a case below matches, and that null is what routes control to the
        // exception at the end.
        ActiveServiceImpl service = null;

        // Maps the MDX service number to its ISO 14229 service implementation
        switch (mdxService.getNumber()) {
            // Case labels are decimal, so 16 here is 0x10 and 133 further down is 0x85. Each case
            // only constructs its class from the same two arguments. Any class added here must be
            // an ISO14229ServiceImpl, because the code after the switch casts to it.
            case 16: {
                service = new DiagnosticSessionControlImpl(mdxService, serviceBean);
                break;
            }

            case 17: {
                service = new EcuResetImpl(mdxService, serviceBean);
                break;
            }

            case 20: {
                service = new ClearDiagnosticInformationImpl(mdxService,
                        serviceBean);
                break;
            }

            case 25: {
                service = new ReadDTCInformationImpl(mdxService,
                        serviceBean);
                break;
            }

            case 34: {
                service = new ReadDataByIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 35: {
                service = new ReadMemoryByAddressImpl(mdxService,
                        serviceBean);
                break;
            }

            case 36: {
                service = new ReadScalingDataByIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 39: {
                service = new SecurityAccessImpl(mdxService,
                        serviceBean);
                break;
            }

            case 42: {
                service = new ReadDataByPeriodicIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 44: {
                service = new DynamicallyDefineDataIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 46: {
                service = new WriteDataByIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 47: {
                service = new InputOutputControlByIdentifierImpl(mdxService,
                        serviceBean);
                break;
            }

            case 49: {
                service = new RoutineControlImpl(mdxService,
                        serviceBean);
                break;
            }

            case 52: {
                service = new RequestDownloadImpl(mdxService,
                        serviceBean);
                break;
            }

            case 53: {
                service = new RequestUploadImpl(mdxService,
                        serviceBean);
                break;
            }

            case 54: {
                service = new TransferDataImpl(mdxService,
                        serviceBean);
                break;
            }

            case 55: {
                service = new RequestTransferExitImpl(mdxService,
                        serviceBean);
                break;
            }

            case 61: {
                service = new WriteMemoryByAddressImpl(mdxService,
                        serviceBean);
                break;
            }

            case 62: {
                service = new TesterPresentImpl(mdxService,
                        serviceBean);
                break;
            }

            // A number missing from this list, such as 18, leaves service null and falls through
            // to the ServiceResolutionException below.
            case 133: {
                service = new ControlDTCSettingImpl(mdxService,
                        serviceBean);
                break;
            }
        }

        if (service != null) {

            // The SPR property arrives as a list and only its first element is read, so the list
            // must hold at least one entry. Boolean.parseBoolean yields true only for "true" in
            // any letter case. "TRUE" suppresses positive responses, while "yes", "1" or null
            // leave them enabled.
            List<String> sprSetting =
                    serviceBean.getProperty("SPR", "false");

            ((ISO14229ServiceImpl) service).setPositiveResponseMessageSuppressed(
                    Boolean.parseBoolean(sprSetting.get(0)));
            ((ISO14229ServiceImpl) service).setServiceFactory(this);
            // This inherited base-class step runs last, once the SPR flag and the factory link are
            // set, and the service is returned only after it completes.
            setMultipleResponseExpectedFlag(service);
            return service;
        } else {
            // Reached for every MDX number that matched no case. The message reports the
            // serviceIdentifier argument rather than the MDX number the switch tested.
            throw new ServiceResolutionException(
                    "Unrecognised service ID=" + serviceIdentifier);
        }
    }
}
