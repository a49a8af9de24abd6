/*
 * Builds JAXB reference-implementation contexts whose annotation reading depends on an XmlContext
 * value. The one-argument method supplies the fixed set of vehicle, topology, flash and wrapper
 * classes the application marshals and delegates to the two-argument method. That method wraps the
 * context in an EtisInlineAnnotationReader and hands it to the implementation's ContextFactory. No
 * context is cached, so every call builds a new one.
 */
package com.melbevan.etis.jaxb.util;

import com.melbevan.etis.jaxb.beans.RequestWrapper;
import com.melbevan.etis.jaxb.beans.ResponseWrapper;
import com.melbevan.etis.services.rest.vehicle.VehicleOptions;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.service.vehicle.flash.B420AssemblyImpl;
import com.melbevan.service.vehicle.flash.B420AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.B420FlashActionImpl;
import com.melbevan.service.vehicle.flash.EU5AssemblyImpl;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.EU5FlashActionImpl;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.did.DidImpl;
import com.melbevan.service.vehicle.topology.did.DidRequestImpl;
import com.melbevan.service.vehicle.topology.did.DidResponseImpl;
import com.melbevan.service.vehicle.topology.did.ModifiedResponseImpl;
import com.melbevan.service.vehicle.topology.node.ModifiedConfigImpl;
import com.melbevan.service.vehicle.topology.node.NodeImpl;
import com.melbevan.service.vehicle.topology.node.NodeRequestImpl;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterfaceImpl;
import com.melbevan.service.vehicle.topology.part.ConfigurationImpl;
import com.melbevan.service.vehicle.topology.part.PartNumberImpl;
import com.melbevan.service.vehicle.topology.part.SerialNumberImpl;
import com.melbevan.service.vehicle.utils.UserVehicle;
import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.ContextFactory;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public final class EtisJAXBContextFactory {

    private EtisJAXBContextFactory() {
    }

    /**
     * The class list is the only registration point for the default context. JAXB also binds
     * classes reachable from these, but a root type that is neither listed nor reachable cannot be
     * marshalled by the EtisJAXB default overloads.
     */
    public static JAXBContext getStandardJAXBContext( XmlContext xmlContext) throws JAXBException {
        return getStandardJAXBContext( xmlContext,
                new Class[] { PhysicalVehicle.class,
                              VehicleTopologyImpl.class,
                              NodeRequestImpl.class,
                              NodeImpl.class,
                              DidRequestImpl.class,
                              DidImpl.class,
                              NodeResponseImpl.class,
                              DidResponseImpl.class,
                              PartNumberImpl.class,
                              SerialNumberImpl.class,
                              ConfigurationImpl.class,
                              EU5FlashActionImpl.class,
                              EU5AssemblyImpl.class,
                              EU5AssemblySoftwareImpl.class,
                              UserVehicle.class,
                              VehicleOptions.class,
                              ResponseWrapper.class,
                              RequestWrapper.class,
                              B420FlashActionImpl.class,
                              B420AssemblyImpl.class,
                              B420AssemblySoftwareImpl.class,
                              ModifiedResponseImpl.class,
                              TesterAccessInterfaceImpl.class,
                              ModifiedConfigImpl.class,
                } );
    }

    /**
     * The caller chooses both the classes and the context value, so one class set can produce
     * different contexts, for example DEFAULT or SESSION_FILE.
     */
    public static JAXBContext getStandardJAXBContext( XmlContext xmlContext, Class[] classesToBeBound ) throws JAXBException {

        EtisInlineAnnotationReader etisInlineAnnotationReader = new EtisInlineAnnotationReader( xmlContext );
        Map<String, Object> jaxbConfig = new HashMap<String, Object>();
        // Under this key the reference implementation uses the supplied reader in place of its
        // default annotation reader when it builds the binding model.
        jaxbConfig.put( JAXBRIContext.ANNOTATION_READER, etisInlineAnnotationReader );
        // Calling the implementation's factory directly means no provider lookup is done, so this
        // key is honoured.
        return ContextFactory.createContext( classesToBeBound, jaxbConfig );
    }
}
