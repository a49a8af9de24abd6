/*
 * Adapts node communication info into an ISO service factory and also serves as that factory's
 * protocol exception mapping. createInstance takes the MDX and ODX locations, layer XPath,
 * addressing scheme and network interface from the node info and passes them, with the connection
 * provider, to ISOServiceFactoryImpl. getExceptionMapping hands back this same builder, whose NRC
 * lookup defers to ISOExceptionEnum.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.CommsProtocolExceptionMapping;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ISOExceptionEnum;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class ISOServiceFactoryBuilder implements ServiceFactoryBuilder, CommsProtocolExceptionMapping {

   @SuppressWarnings("PMD.AvoidCatchingGenericException")
   @Override
   public ServiceFactory createInstance(NodeCommunicationInfo nodeCommsInfo, DeviceConnectionProvider connectionProvider)
   throws DiagnosticServerException {
      // Each of the three checked parsing and I/O failures raised while building the factory is
      // wrapped in DiagnosticServerException, so callers see one exception type. A
      // DiagnosticServerException thrown by the constructor itself passes through unwrapped.
      try {

         return new ISOServiceFactoryImpl(nodeCommsInfo.getMdxUri(), nodeCommsInfo.getOdxUri(),
               connectionProvider, nodeCommsInfo.getPhysicalAndLinkLayerXpath(),
               nodeCommsInfo.getAddressingScheme(), nodeCommsInfo.getNetworkInterface());

      } catch (final IOException ex) {
         throw new DiagnosticServerException(ex);
      } catch (final XPathExpressionException ex) {
         throw new DiagnosticServerException(ex);
      } catch (final SAXException ex) {
         throw new DiagnosticServerException(ex);
      }
   }

   @Override
   public CommsProtocolExceptionMapping getExceptionMapping() {
      // The builder implements CommsProtocolExceptionMapping itself, so it returns itself.
      return this;
   }

   @Override
   public DiagnosticProtocolException getExceptionInstanceForNRC(int responseCode) throws DiagnosticServerException {
      return ISOExceptionEnum.getExceptionInstanceForNRC(responseCode);
   }

}
