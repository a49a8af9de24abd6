/*
 * Builds the service factory for the GGDS_004 protocol and also acts as its own map from NRC
 * values to protocol exceptions. createInstance copies the MDX and ODX locations, link-layer
 * XPath, addressing scheme and network interface from the node info into a new
 * GGDS4ServiceFactoryImpl. getExceptionMapping hands back this same object, and its NRC lookup
 * defers to the shared ISO 14229 table.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds4;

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

public class GGDS4ServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping
{
	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder#createInstance(com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo, com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider)
	 */
	@Override
	public ServiceFactory createInstance(NodeCommunicationInfo nodeCommsInfo, DeviceConnectionProvider connectionProvider)
		throws DiagnosticServerException
	{
		// The factory constructor can raise XPath, I/O or SAX errors; each one is wrapped below so
		// callers only ever see DiagnosticServerException, while a DiagnosticServerException
		// thrown by the constructor propagates unwrapped.
		try
		{
			return new GGDS4ServiceFactoryImpl(
				nodeCommsInfo.getMdxUri(),
				nodeCommsInfo.getOdxUri(),
				connectionProvider,
				nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
				nodeCommsInfo.getAddressingScheme(),
				nodeCommsInfo.getNetworkInterface());
		}
		catch (XPathExpressionException e)
		{
			throw new DiagnosticServerException(e);
		}
		catch (IOException e)
		{
			throw new DiagnosticServerException(e);
		}
		catch (SAXException e)
		{
			throw new DiagnosticServerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder#getExceptionMapping()
	 */
	@Override
	public CommsProtocolExceptionMapping getExceptionMapping()
	{
		// The builder implements CommsProtocolExceptionMapping itself, so no separate mapping
		// object is created and every call returns the same instance.
		return this;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping#getExceptionInstanceForNRC(int)
	 */
	@Override
	public DiagnosticProtocolException getExceptionInstanceForNRC(int nrc)
		throws DiagnosticServerException
	{
		// NRC values go to the ISO 14229 lookup, so this protocol reports the same exception types
		// as the JMC_GGDS004 builder, which makes the identical call.
		return ISO14229ExceptionEnum.getExceptionInstanceForNRC(nrc);
	}
}
