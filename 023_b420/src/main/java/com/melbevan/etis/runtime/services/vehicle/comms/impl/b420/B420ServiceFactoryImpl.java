/*
 * Maps diagnostic service numbers from the MDX description to ISO 14229 service implementations on
 * top of the CAN service factory. The constructor only fixes the protocol to FSUDS20061 and
 * forwards everything else to CANServiceFactoryImpl. createService overrides the base factory's
 * hook and picks an implementation by switching on the MDX service number. It binds the chosen
 * instance back to this factory and sets its multiple-response flag before returning it. A number
 * without a case raises ServiceResolutionException. Routine control (0x31) uses this package's
 * RoutineControlImpl, while the other services come from the shared iso14229 packages.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.b420;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.CANServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.control.CommunicationControlImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ReadDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ReadDataByPeriodicIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.WriteDataByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.ControlDTCSettingImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.DiagnosticSessionControlImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.EcuResetImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.SecurityAccessImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt.TesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ClearDiagnosticInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.InputOutputControlByIdentifierImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadDTCInformationImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.RequestDownloadImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.RequestTransferExitImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload.TransferDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class B420ServiceFactoryImpl extends CANServiceFactoryImpl {

	public B420ServiceFactoryImpl(URI mdxUri, URI odxUri, DeviceConnectionProvider connectionProvider, String xPathToPhy, AddressingScheme scheme, NetworkInterface networkInterface) throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
		// The protocol is fixed here, so every factory built for B420 runs FSUDS20061 no matter
		// what NodeCommunicationInfo describes.
		super(Protocol.FSUDS20061, mdxUri, odxUri, connectionProvider, xPathToPhy, scheme, networkInterface);
	}

	@Override
	protected ActiveServiceImpl createService(final short serviceId, final Service mdxService, final OdxService odxService) throws ServiceResolutionException {
		// Null means no case matched, and that triggers the exception at the end.
		ISO14229ServiceImpl requestedInstance = null;

		// The choice depends on mdxService.getNumber(), not on the serviceId argument; serviceId
		// appears only in the error message.
		switch (mdxService.getNumber()) {
			case 0x10:
				requestedInstance = new DiagnosticSessionControlImpl(mdxService, odxService);
				break;
			case 0x11:
				requestedInstance = new EcuResetImpl(mdxService, odxService);
				break;
			case 0x14:
				requestedInstance = new ClearDiagnosticInformationImpl(mdxService, odxService);
				break;
			case 0x19:
				requestedInstance = new ReadDTCInformationImpl(mdxService, odxService);
				break;
			case 0x22:
				requestedInstance = new ReadDataByIdentifierImpl(mdxService, odxService);
				break;
			case 0x27:
				requestedInstance = new SecurityAccessImpl(mdxService, odxService);
				break;
			case 0x28:
				requestedInstance = new CommunicationControlImpl(mdxService, odxService);
				break;
			case 0x2A:
				requestedInstance = new ReadDataByPeriodicIdentifierImpl(mdxService, odxService);
				break;
			case 0x2E:
				requestedInstance = new WriteDataByIdentifierImpl(mdxService, odxService);
				break;
			case 0x2F:
				requestedInstance = new InputOutputControlByIdentifierImpl(mdxService, odxService);
				break;
			case 0x31:
				// Unlike the other cases, 0x31 resolves to the B420-specific RoutineControlImpl,
				// which builds its own request with a routine id and a sub-function byte.
				requestedInstance = new RoutineControlImpl(mdxService, odxService);
				break;
			case 0x34:
				requestedInstance = new RequestDownloadImpl(mdxService, odxService);
				break;
			case 0x36:
				requestedInstance = new TransferDataImpl(mdxService, odxService);
				break;
			case 0x37:
				requestedInstance = new RequestTransferExitImpl(mdxService, odxService);
				break;
			case 0x3E:
				requestedInstance = new TesterPresentImpl(mdxService, odxService);
				break;
			case 0x85:
				requestedInstance = new ControlDTCSettingImpl(mdxService, odxService);
				break;
			// Any number without a case, for example 0x3D, leaves requestedInstance null.
			default:
				break;
		}

		if (requestedInstance != null) {
			// The instance has to be bound before it is used: RoutineControlImpl later calls
			// getServiceFactory() for the target address and the MDX resolver when it builds a
			// request.
			requestedInstance.setServiceFactory(this);
			// The inherited helper sets the instance's multiple-response-expected flag before the
			// instance is handed out.
			setMultipleResponseExpectedFlag(requestedInstance);
			return requestedInstance;
		} else {
			// The message reports the serviceId argument, e.g. "Unrecognised/Unsupported service
			// ID=61" for 0x3D.
			throw new ServiceResolutionException("Unrecognised/Unsupported service ID=" + serviceId);
		}

	}
}
