/*
 * Builds ISO service objects for one node on top of MdxAbstractServiceFactory, which receives the
 * ISO protocol tag and the node's MDX, ODX and link settings. For each MDX service the factory
 * picks an implementation class by the service's number, links the service back to this factory
 * and marks it as expecting multiple responses. Numbers without a case are rejected.
 * getResponseAddresses exposes the physical address of the first configured physical and link
 * layer.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.MdxAbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.freezeframe.FreezeFrameDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.memory.ReadMemoryBlockImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.memory.WriteMemoryBlockImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt.DiagnosticCommandImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt.DiagnosticStateImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt.SecurityAccessImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt.TesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.DiagnosticDataPacketDefinitionImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessByDataPacketImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessByMemoryAddressImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessByOffsetImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessByPIDImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessToScalingMaskImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.routine.RoutineImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes.StoredCodesImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution.ParameterSubstitutionByPIDImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution.ParameterSubstitutionImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.io.IOException;
import java.net.URI;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class ISOServiceFactoryImpl extends MdxAbstractServiceFactory {

   public ISOServiceFactoryImpl(URI mdxUri, URI odxUri, DeviceConnectionProvider connectionProvider,
         String xPathToPhy, AddressingScheme addressingScheme, NetworkInterface networkInterface)
   throws IOException, SAXException, DiagnosticServerException, XPathExpressionException {
      // All construction work happens in the superclass constructor, including the parsing that
      // can raise the declared I/O, SAX and XPath exceptions.
      super(Protocol.ISO, mdxUri, odxUri, connectionProvider, xPathToPhy,
            addressingScheme, networkInterface);
   }

   /**
    * Chooses the class from mdxService.getNumber(), not from the serviceId argument, which appears
    * only in the failure message. For example, an MDX service numbered 0x12 yields a
    * FreezeFrameDataImpl, while a number with no case, such as 0x11, leaves service null and ends
    * in ServiceResolutionException.
    */
   @Override
   protected ActiveServiceImpl createService(final short serviceId, final Service mdxService,
         final OdxService odxService) throws ServiceResolutionException {

      // Stays null when no case matches; the check after the switch relies on this to detect an
      // unsupported number.
      ISOServiceImpl service = null;

      switch (mdxService.getNumber()) {
      case 0x10:
         service = new DiagnosticStateImpl(mdxService, odxService);
         break;
      case 0x12:
         service = new FreezeFrameDataImpl(mdxService, odxService);
         break;
      case 0x14:
         service = new StoredCodesImpl(mdxService, odxService);
         break;
      case 0x21:
         service = new ParameterAccessByOffsetImpl(mdxService, odxService);
         break;
      case 0x22:
         service = new ParameterAccessByPIDImpl(mdxService, odxService);
         break;
      case 0x23:
         service = new ParameterAccessByMemoryAddressImpl(mdxService, odxService);
         break;
      case 0x24:
         service = new ParameterAccessToScalingMaskImpl(mdxService, odxService);
         break;
      case 0x27:
         service = new SecurityAccessImpl(mdxService, odxService);
         break;
      case 0x2a:
         service = new ParameterAccessByDataPacketImpl(mdxService, odxService);
         break;
      case 0x2c:
         service = new DiagnosticDataPacketDefinitionImpl(mdxService, odxService);
         break;
      case 0x2f:
         service = new ParameterSubstitutionByPIDImpl(mdxService, odxService);
         break;
      case 0x30:
         service = new ParameterSubstitutionImpl(mdxService, odxService);
         break;
      case 0x31:
         service = new RoutineImpl(mdxService, odxService);
         break;
      case 0x3b:
         service = new WriteMemoryBlockImpl(mdxService, odxService);
         break;
      case 0x3c:
         service = new ReadMemoryBlockImpl(mdxService, odxService);
         break;
      case (0x3f):
         service = new TesterPresentImpl(mdxService, odxService);
         break;
      case 0xb1:
         service = new DiagnosticCommandImpl(mdxService, odxService);
         break;
      // Unknown numbers fall through to the null check below instead of throwing here, so the
      // error is raised in one place.
      default:
         break;
      }

      // Each created service gets this factory as its back-reference before it is returned;
      // services use it for calls such as getServiceFactory().getTargetAddress(). Each is also
      // flagged to accept multiple responses.
      if (service != null) {
         service.setServiceFactory(this);
         service.setMultipleResponsesExpected(true);
         return service;
      } else {
         throw new ServiceResolutionException("Unrecognised service ID=" + serviceId);
      }
   }

   /**
    * Returns a one-element array holding only the physical address of the first layer from the
    * provider; any further layers are ignored. Each element is cast to PhysicalAndLinkLayer, so
    * the provider's list must hold that type. If the list is empty, get(0) throws instead of
    * yielding an empty array.
    */
   public Long[] getResponseAddresses() {
      return new Long[] {
         ((PhysicalAndLinkLayer) physicalAndLinkLayerProvider.getPhysicalAndLinkLayers()
         .get(0)).getPhysicalAddress()
      };
   }

}
