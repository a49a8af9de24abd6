/*
 * Builds the B420 service factory from a node's communication details and doubles as that
 * factory's mapping from negative response codes to exceptions. createInstance passes the MDX and
 * ODX locations, connection provider, physical-layer XPath, addressing scheme and network
 * interface to B420ServiceFactoryImpl. getExceptionMapping hands back this builder, whose NRC
 * lookup goes to ISO14229ExceptionEnum.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.b420;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.ISO14229ExceptionEnum;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class B420ServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {

	@Override
	public ServiceFactory createInstance(NodeCommunicationInfo nodeCommsInfo, DeviceConnectionProvider connectionProvider) throws DiagnosticServerException {
		try {
			// The constructor parses and evaluates XML, so its checked XPath, IO and SAX failures
			// are each wrapped in DiagnosticServerException and callers handle one exception type.
			return new B420ServiceFactoryImpl(nodeCommsInfo.getMdxUri(), nodeCommsInfo.getOdxUri(), connectionProvider, nodeCommsInfo.getPhysicalAndLinkLayerXpath(), nodeCommsInfo.getAddressingScheme(), nodeCommsInfo.getNetworkInterface());
		} catch (XPathExpressionException e) {
			throw new DiagnosticServerException(e);
		} catch (IOException e) {
			throw new DiagnosticServerException(e);
		} catch (SAXException e) {
			throw new DiagnosticServerException(e);
		}
	}

	@Override
	public CommsProtocolExceptionMapping getExceptionMapping() {
		// Returning this works because the class implements CommsProtocolExceptionMapping itself.
		return this;
	}

	@Override
	public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
		// Resolution of the code is left entirely to the ISO 14229 enum, including any unknown
		// code.
		return ISO14229ExceptionEnum.getExceptionInstanceForNRC(nrc);
	}
}
