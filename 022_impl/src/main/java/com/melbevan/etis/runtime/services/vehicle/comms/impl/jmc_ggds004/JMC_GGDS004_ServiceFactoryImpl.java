/*
 * Creates the CAN service factory tagged Protocol.JMC_GGDS_004, which builds ISO 14229 service
 * objects from MDX and ODX service descriptions. The constructor forwards the protocol tag and
 * connection settings to CANServiceFactoryImpl, and createService overrides the base class's
 * per-service hook. Its switch is the same as in GGDS4ServiceFactoryImpl: it maps the MDX service
 * number to an implementation. It then sets the SPR flag, the factory back-reference and the
 * multiple-response flag, in that order, and rejects unknown numbers with
 * ServiceResolutionException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.jmc_ggds004;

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

public class JMC_GGDS004_ServiceFactoryImpl extends CANServiceFactoryImpl
{
	/*
	 * Constructors
	 */
	public JMC_GGDS004_ServiceFactoryImpl(
		URI mdxUri,
		URI odxUri,
		DeviceConnectionProvider deviceConnectionProvider,
		String physicalAndLinkLayerXpath,
		AddressingScheme addressingScheme,
		NetworkInterface networkInterface)
		throws IOException, SAXException, DiagnosticServerException,
			XPathExpressionException
	{
		// This constructor only supplies Protocol.JMC_GGDS_004; every other argument is forwarded
		// as given, and the IOException, SAXException, XPathExpressionException and
		// DiagnosticServerException declared here come from the base constructor.
		super(
			Protocol.JMC_GGDS_004,
			mdxUri,
			odxUri,
			deviceConnectionProvider,
			physicalAndLinkLayerXpath,
			addressingScheme,
			networkInterface);
	}

	/*
	 * Implemented methods
	 */
	@Override
	protected ActiveServiceImpl createService(
		short serviceId,
		Service mdxService,
		OdxService odxService)
		throws ServiceResolutionException
	{
		// Null marks "no matching case"; the if after the switch relies on that to choose between
		// setup and the ServiceResolutionException.
		ISO14229ServiceImpl service = null;

		/* Map the ISO/KWP serviceId to service implementation to initialise */
		switch (mdxService.getNumber())
		{
			// Cases are keyed on mdxService.getNumber(), not on serviceId, using ISO 14229 service
			// identifiers: for example, 0x27 gives a SecurityAccessImpl and 0x3e a
			// TesterPresentImpl, while a number not listed, such as 0x28, falls through with
			// service still null.
			case 0x10:
				service = new DiagnosticSessionControlImpl(mdxService, odxService);
				break;

			case 0x11:
				service = new EcuResetImpl(mdxService, odxService);
				break;

			case 0x14:
				service = new ClearDiagnosticInformationImpl(mdxService, odxService);
				break;

			case 0x19:
				service = new ReadDTCInformationImpl(mdxService, odxService);
				break;

			case 0x22:
				service = new ReadDataByIdentifierImpl(mdxService, odxService);
				break;

			case 0x23:
				service = new ReadMemoryByAddressImpl(mdxService, odxService);
				break;

			case 0x24:
				service = new ReadScalingDataByIdentifierImpl(mdxService, odxService);
				break;

			case 0x27:
				service = new SecurityAccessImpl(mdxService, odxService);
				break;

			case 0x2a:
				service = new ReadDataByPeriodicIdentifierImpl(mdxService, odxService);
				break;

			case 0x2c:
				service = new DynamicallyDefineDataIdentifierImpl(mdxService, odxService);
				break;

			case 0x2e:
				service = new WriteDataByIdentifierImpl(mdxService, odxService);
				break;

			case 0x2f:
				service = new InputOutputControlByIdentifierImpl(mdxService, odxService);
				break;

			case 0x31:
				// This is the ISO 14229 RoutineControlImpl from the import list, not the ggds2
				// subclass with its single-argument routineStop.
				service = new RoutineControlImpl(mdxService, odxService);
				break;

			case 0x34:
				service = new RequestDownloadImpl(mdxService, odxService);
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

			case 0x3d:
				service = new WriteMemoryByAddressImpl(mdxService, odxService);
				break;

			case 0x3e:
				service = new TesterPresentImpl(mdxService, odxService);
				break;

			case 0x85:
				service = new ControlDTCSettingImpl(mdxService, odxService);
				break;
		}

		// Each matching case constructs a new service object, so the setup below applies only to
		// that instance.
		if (service != null)
		{
			/* parse the positiveResponseMessageSuppressed flag from the ODX file */
			List<String> sprFlag = odxService.getProperty("SPR", "false");
			// Only element 0 of the returned list is used, and Boolean.parseBoolean is true only
			// for "true", ignoring case. A value of "True" turns suppression on, while "on" or "1"
			// leaves it off, the same result the "false" default would give.
			service.setPositiveResponseMessageSuppressed(Boolean.parseBoolean(sprFlag.get(0)));

			/* initialise service factory reference */
			service.setServiceFactory(this);
			// Runs after the SPR flag and factory reference are assigned, so the inherited helper
			// sees a fully configured service.
			setMultipleResponseExpectedFlag(service);

			// Narrowed to ActiveServiceImpl, the return type the base class's hook requires.
			return (ActiveServiceImpl)service;
		}
		else
		{
			// The text carries the serviceId parameter, although the switch matched on
			// mdxService.getNumber().
			throw new ServiceResolutionException(
				"Unrecognised service ID=" + serviceId);
		}
	}
}
