/*
 * Creates the VW GGDS 004 service factory for one node from its NodeCommunicationInfo and
 * connection provider. It also serves as that protocol's mapping from ISO 14229 negative response
 * codes to exceptions. Because getExceptionMapping returns the builder itself, mapping requests
 * land in getExceptionInstanceForNRC, which passes the code straight to ISO14229ExceptionEnum.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.vw_ggds004;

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

public class VW_GGDS004_ServiceFactoryBuilder implements
		ServiceFactoryBuilder, CommsProtocolExceptionMapping {

	/**
	 * Copies five values from the node info into the factory constructor in the order the
	 * constructor declares them, with the connection provider in third place.
	 */
	@Override
	public ServiceFactory createInstance(
			NodeCommunicationInfo nodeCommsInfo,
			DeviceConnectionProvider connectionProvider)
	throws DiagnosticServerException {
		ServiceFactory serviceFactory;

		// Only XPath, I/O and SAX failures are caught and rethrown wrapped in
		// DiagnosticServerException. A DiagnosticServerException from the constructor passes
		// through untouched.
		try {
			serviceFactory = new VW_GGDS004_ServiceFactoryImpl(
					nodeCommsInfo.getMdxUri(),
					nodeCommsInfo.getOdxUri(),
					connectionProvider,
					nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
					nodeCommsInfo.getAddressingScheme(),
					nodeCommsInfo.getNetworkInterface());
		} catch (XPathExpressionException e) {
			throw new DiagnosticServerException(e);
		} catch (IOException e) {
			throw new DiagnosticServerException(e);
		} catch (SAXException e) {
			throw new DiagnosticServerException(e);
		}

		return serviceFactory;
	}

	@Override
	public CommsProtocolExceptionMapping getExceptionMapping() {
		return this;
	}

	@Override
	public DiagnosticProtocolException getExceptionInstanceForNRC(int code)
			throws DiagnosticServerException {
		return ISO14229ExceptionEnum.getExceptionInstanceForNRC(code);

	}
}
