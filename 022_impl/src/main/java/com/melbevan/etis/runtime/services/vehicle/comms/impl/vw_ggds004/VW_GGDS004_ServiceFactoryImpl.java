/*
 * Resolves MDX services to ISO 14229 service objects for the VW GGDS 004 protocol. It reuses
 * CANServiceFactoryImpl for everything except the protocol tag and the service table. The
 * constructor forwards its arguments with Protocol.VW_GGDS_004. createService chooses a class from
 * the MDX service number and reads the SPR property from the ODX bean into the
 * suppress-positive-response flag. It then sets this factory on the service and finishes with the
 * inherited multiple-response step. Numbers with no case raise ServiceResolutionException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.vw_ggds004;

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
 * Apart from the constructor and createService, all behaviour comes from the CAN base factory.
 */
public class VW_GGDS004_ServiceFactoryImpl extends CANServiceFactoryImpl {

	public VW_GGDS004_ServiceFactoryImpl(URI mdxUri, URI odxUri, DeviceConnectionProvider connectionProvider, String physicalAndLinkLayerXpath,
			AddressingScheme addressingScheme, NetworkInterface networkInterface)
	throws IOException, SAXException, DiagnosticServerException,
	XPathExpressionException {

		// The protocol constant is the only difference from the JMC GGDS 2004 factory's
		// constructor; every other argument reaches the base class unchanged.
		super(Protocol.VW_GGDS_004, mdxUri, odxUri,
				connectionProvider, physicalAndLinkLayerXpath, addressingScheme, networkInterface);
	}

	/**
	 * Selection depends only on mdxService.getNumber(); the serviceIdentifier parameter appears
	 * only in the failure message.
	 */
	@Override
	protected ActiveServiceImpl createService(
			short serviceIdentifier, Service mdxService,
			OdxService serviceBean)
	throws ServiceResolutionException {

		// A null left here after the switch signals an unmapped number.
		ActiveServiceImpl service = null;

		// Maps the MDX service number to its ISO 14229 service implementation
		switch (mdxService.getNumber()) {
		// Labels are decimal: 16 is 0x10, 17 is 0x11 and so on. Every class constructed in these
		// cases has to be an ISO14229ServiceImpl, or the cast after the switch fails.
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

		// This is the largest number handled. Anything above it, like any other unlisted number,
		// reaches the exception.
		case 133: {
			service = new ControlDTCSettingImpl(mdxService,
					serviceBean);
			break;
		}
		}

		if (service != null) {

			// Only the first list entry counts, and the list must not be empty.
			// Boolean.parseBoolean treats just "true", ignoring case, as true. So "True" turns
			// suppression on, while "on" or a null value leaves it off.
			List<String> sprSetting =
					serviceBean.getProperty("SPR", "false");

			((ISO14229ServiceImpl) service).setPositiveResponseMessageSuppressed(
					Boolean.parseBoolean(sprSetting.get(0)));
			((ISO14229ServiceImpl) service).setServiceFactory(this);
			// Called after the SPR flag and the factory reference are set, as the last step before
			// the configured service is handed back.
			setMultipleResponseExpectedFlag(service);
			return service;
		} else {
			// Thrown for any unmatched number, with serviceIdentifier in its text.
			throw new ServiceResolutionException(
					"Unrecognised service ID=" + serviceIdentifier);
		}
	}
}
