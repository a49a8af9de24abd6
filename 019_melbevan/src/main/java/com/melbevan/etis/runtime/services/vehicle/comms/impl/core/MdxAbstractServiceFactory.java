package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.Administration;
import com.melbevan.etis.runtime.mdx.EcuName;
import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxServiceImpl;
import com.melbevan.fdrs.core.odx.resolver.AbstractOdxResolver;
import com.melbevan.fdrs.core.odx.resolver.DefaultOdxResolverFactory;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * MDX Diagnostic Service Factory implementation.
 * This factory gives access to all valid MDX services for the specified module and device network.
 * The factory is used to obtain instances of ActiveService objects which are proxy objects representing
 * a valid diagnostic function (service). This class also provides some utility functions for resolving other
 * MDX elements and servicelets which may be required as part of the low level transport run time.
 * There is an implicit assumption in this class that the server has a single logical address and that all
 * service requests occur over a single channel.
 *
 */
public abstract class MdxAbstractServiceFactory extends AbstractServiceFactory {

    /**
     * Logger for this factory; trace output covers the channel settings read from the ODX,
     * warnings cover failed name lookups in toString.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MdxAbstractServiceFactory.class);

    private final MdxResolver resolver;
    private final Odx odx;
    private final URI odxUri;

    /**
     * This is the singleton cache.
     */
    private final HashMap<Short, ActiveServiceImpl> singletons = new HashMap<>();

    /**
     * ODX services already wrapped, keyed by service number, so each number is looked up in the
     * ODX resolver and given its parent only once.
     */
    private final HashMap<Integer, OdxService> odxServices = new HashMap<>();

    /**
     * Create and initialize the service factory for a specified protocol over a specified device connection provider.
     *
     * @param protocol           physical protocol for which a service factory instance is requested.
     * @param mdxUri             URI containing XML representation of MDX resources.
     * @param odxUri             URI to the ODX resource.
     * @param connectionProvider The connection provider to use..
     * @param xPathToPhy         XPath to the physical and link layer element(s) in the MDX.
     * @param scheme             The addressing scheme if specified.
     * @param networkInterface   The network interface the module is reached over.
     * @throws java.io.IOException
     * @throws org.xml.sax.SAXException
     */
    public MdxAbstractServiceFactory(final Protocol protocol,
                                     final URI mdxUri,
                                     final URI odxUri,
                                     final DeviceConnectionProvider connectionProvider,
                                     final String xPathToPhy,
                                     final AddressingScheme scheme,
                                     final NetworkInterface networkInterface)
            throws IOException, SAXException, DiagnosticServerException {
        super(protocol, connectionProvider, scheme, networkInterface);
        // The resolver must be ready before the physical and link layer provider is built below,
        // because that provider reads through it.
        this.resolver = getMdxResolver(mdxUri);
        this.odx = getOdx(odxUri);
        this.odxUri = odxUri;

        try {
            // With PHYSICAL addressing this resolves a single element; with any other scheme it
            // resolves a list, and the first entry is used wherever a single layer is needed.
            this.physicalAndLinkLayerProvider = new PhysicalAndLinkLayerProviderImpl(scheme, xPathToPhy, resolver);
            if (networkInterface.getProtocol() == PhysicalProtocol.ETHERNET) {
                // Only the first layer is forced to DoIP; any further layers in the list keep the
                // protocol the MDX gives them.
                PhysicalAndLinkLayer pll = physicalAndLinkLayerProvider.getPhysicalAndLinkLayers().get(0);

                /*
                 * MDX should specify this, but if it doesn't we need to handle it anyway
                 */
                if (pll.getName() != ProtocolName.DOIP) {
                    pll.setName(ProtocolName.DOIP);
                    // The response address is replaced only when the protocol name is changed
                    // here, so a layer that already names DoIP keeps its own value.
                    pll.setResponseAddress(0xE80L);
                }
            }

            // Only the first entry is used and it must parse as an integer, otherwise
            // NumberFormatException escapes the constructor. If the property is absent, the
            // default gives a size of 20.
            List<String> bufferSizeList = odx.getProperty("channel-buffer-size", "20");
            bufferSize = Integer.parseInt(bufferSizeList.get(0));
            if (LOG.isTraceEnabled()) {
                LOG.trace("Buffer Size set to : " + bufferSize);
                LOG.trace("ODX buffer list : " + bufferSizeList);
                for (String entry : bufferSizeList) {
                    LOG.trace("Entry: " + entry);
                }
            }

            // An empty default yields no flags. Each non-empty entry must match a
            // ChannelConfigFlag constant exactly, or valueOf throws IllegalArgumentException.
            List<String> flagList = odx.getProperty("channel-flag", "");
            channelFlags = new FlagSet();
            for (String flagStr : flagList) {
                if (flagStr != null && flagStr.length() > 0) {
                    channelFlags.add(ChannelConfigFlag.valueOf(flagStr));
                }
            }

            txFlags = new FlagSet();
            // Same rules as the channel flags: blank entries are skipped, and unknown names throw
            // from TxFlags.valueOf.
            flagList = odx.getProperty("tx-flag", "");
            for (String flagStr : flagList) {
                if (flagStr != null && flagStr.length() > 0) {
                    txFlags.add(TxFlags.valueOf(flagStr));
                }
            }
        } catch (MdxResolutionException e) {
            // MDX resolution failures from building the link layer provider surface to callers as
            // DiagnosticServerException.
            throw new DiagnosticServerException(e);
        }
    }

    /**
     * Obtain a DiagnosticService from the server by referring to the XPath to the Service object. This method
     * will resolve the Service object and its linked ODX service and return an ActiveService instance.
     *
     * @param xPath XPath to the MDX service block.
     * @return diagnostic service instance.
     * @throws com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException
     *
     */
    public ActiveService getService(final String xPath)
            throws ServiceResolutionException, DiagnosticServerException {

        Service mdxService = resolveMdxServiceInstance(xPath);
        // The ODX service is looked up by the number read from the resolved MDX service, so both
        // sides must use the same numbering.
        return getService(mdxService, getOdxService(mdxService.getNumber()));
    }

    private Service resolveMdxServiceInstance(String xPath)
            throws ServiceResolutionException {

        Service service;
        try {
            // Resolution failures are rethrown as ServiceResolutionException so the caller sees
            // one exception type for every lookup step.
            service = resolver.resolveInstance(Service.class, xPath);
            return service;
        } catch (MdxResolutionException e) {
            throw new ServiceResolutionException(e);
        }
    }

    /**
     * Resolve the ODX Service Object for the specified URI and supply a parent reference. Required for the
     * successful resolution of any inheritance links in the ODX.
     */
    private OdxService getOdxService(final int serviceId) throws ServiceResolutionException {
        // A cached entry is returned before any resolver is consulted, so later changes to the ODX
        // source are not seen for that number.
        if (odxServices.get(serviceId) != null) {
            return odxServices.get(serviceId);
        }

        OdxServiceImpl coreOdxService;
        // A resolver already registered for this URI is reused; a new one comes from the default
        // factory only when none is registered.
        if (AbstractOdxResolver.getResolver(odxUri) != null) {
            coreOdxService = (OdxServiceImpl) AbstractOdxResolver.getResolver(odxUri).getOdxService(serviceId);
        } else {
            DefaultOdxResolverFactory odxFactory = new DefaultOdxResolverFactory();
            coreOdxService = (OdxServiceImpl) odxFactory.getResolver(odxUri).getOdxService(serviceId);
        }

        if (coreOdxService == null) {
            // A missing number is an error here and never caches a null entry, so the next call
            // tries the lookup again.
            throw new ServiceResolutionException("unable to locate Odx service with number " + serviceId);
        }
        OdxService odxService = new OdxService(coreOdxService);
        odxServices.put(serviceId, odxService);

        // The parent is set after the wrapper is put in the cache, so it is set once per service
        // number.
        odxService.setParent(odx);

        return odxService;
    }

    /**
     * Obtain an ActiveService instance for a valid MDX Service object for which an ODX service object is linked.
     * This method ensures that singleton service instances are respected.
     *
     * @param mdxService The MDX Service object.
     * @param odxService The linked ODX Service object.
     * @return diagnostic service instance.
     * @throws com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException
     *
     */
    public synchronized ActiveService getService(final Service mdxService, final OdxService odxService)
            throws ServiceResolutionException, DiagnosticServerException {

        assert mdxService != null;
        assert odxService != null;

        // Addressing is checked before the singleton cache is read, so even a cached singleton is
        // refused if validation fails.
        validateServiceAddressing(mdxService);
        Short serviceId = mdxService.getNumber();
        // Check for an established singleton
        if (odxService.isSingleton() && singletons.containsKey(serviceId)) {
            return singletons.get(serviceId);
        }

        // Construct the appropriate Diagnostic Service implementation from the service number.
        ActiveServiceImpl serviceInstance = createService(mdxService.getNumber(), mdxService, odxService);
        if (serviceInstance != null) {

            if (odxService.isSingleton()) {
                //this is a singleton, caching it
                singletons.put(serviceId, serviceInstance);
            }

            return serviceInstance;
        }

        // Reached only when createService returned null.
        throw new ServiceResolutionException("MDX " + mdxService + "is not a recognised MDX diagnostic service");
    }

    /**
     * Obtain an ActiveService instance for the specified class implementation using the services .
     * While this will work providing the class instance is recognised by the system, the target calling method
     * must catch the appropriate exception if one cannot be located.
     *
     * @param <T>          ActiveService implementation. Class must have a ServiceID annotation specified.
     * @param serviceClass the MDX service class to which an instance is requested.
     * @return ActiveService instance.
     * @throws ServiceResolutionException Thrown if there is a problem mapping resolving the MDX service.
     */
    public <T extends ActiveService> T getService(final Class<T> serviceClass)
            throws ServiceResolutionException, DiagnosticServerException {
        // Overload depends on the presence of an annotation.
        final ServiceID idAnnotation = serviceClass.getAnnotation(ServiceID.class);
        if (idAnnotation == null) {
            throw new ServiceResolutionException("No ServiceID annotation present on class=" + serviceClass.getName());
        }

        // The annotation value becomes the NUMBER match in the XPath. For example, a value of 34
        // gives //SERVICE[NUMBER='34'].
        int serviceId = idAnnotation.value();
        String xPath = "//SERVICE[NUMBER='" + serviceId + "']";

        // Resolve the active service instance
        final ActiveService ds = getService(xPath);
        // A service number whose implementation is not the requested type is reported as a
        // resolution failure instead of causing a ClassCastException in the caller.
        if (serviceClass.isInstance(ds)) {
            @SuppressWarnings("unchecked")
            final T result = (T) ds;
            return result;
        }

        throw new ServiceResolutionException("Diagnostic service did not resolve to an instance of class " + serviceClass);
    }

    /**
     * Resolve a (single) MDX Object based on its XPath.
     */
    @Override
    public <T extends MdxObject> T resolveMdx(final Class<T> mdxClass, final String xPath)
            throws XPathExpressionException, MdxResolutionException {
        @SuppressWarnings("unchecked")
        final T object = resolver.resolveInstance(mdxClass, xPath);
        if (object == null) {
            // A null from the resolver is turned into an exception, so callers of this method
            // never receive null.
            throw new MdxResolutionException("MDX element at path " + xPath + " did not resolve to an instance of " + mdxClass);
        }
        return object;
    }

    /**
     * Returns the MDX resolver in use by this factory.
     *
     * @return mdx resolver instance.
     */
    @Override
    public MdxResolver getMdxResolver() {
        return resolver;
    }

    /**
     * Returns the usual return address of the service resolver in use by this factory.
     *
     * @return return address instance.
     */
    @Override
    public Long[] getResponseAddresses() {
        return physicalAndLinkLayerProvider.getResponseAddresses();
    }

    /**
     * Returns the functional addresses of the service resolver in use by this factory.
     *
     * @return functional address instance.
     */
    @Override
    public List<FunctionalResponder> getFunctionalResponder() {
        return physicalAndLinkLayerProvider.getFunctionalResponder();
    }

    @Override
    public Long getTargetAddress() {

        // When a main module provider is set, its target address takes precedence over this
        // module's own.
        if (mainModulePhysicalAndLinkLayerProvider != null) {
            // IO gateway module inside the module: use the main module's target address,
            // which is that of the IO gateway module
            return mainModulePhysicalAndLinkLayerProvider.getTargetAddress();
        }

        return physicalAndLinkLayerProvider.getTargetAddress();
    }

    @Override
    public PhysicalAndLinkLayer getPhysicalAndLinkLayer() {
        // Null is returned only if the provider was never assigned. Otherwise the first layer is
        // returned, as in the constructor.
        if (this.physicalAndLinkLayerProvider == null) {
            return null;
        }

        return physicalAndLinkLayerProvider.getPhysicalAndLinkLayers().get(0);
    }

    @Override
    protected synchronized Endpoint getEndPoint() {
        // The endpoint is built lazily and kept. addFunctionalResponder clears it, so the next
        // call rebuilds it with the new responder included.
        if (this.endpoint == null)
            this.endpoint = physicalAndLinkLayerProvider.getEndPoint();
        return this.endpoint;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String name;
        try {
            Administration admin = resolver.resolveInstance(Administration.class, "/MDX/ADMINISTRATION");
            // Only the first ECU name is shown. On a resolution failure the message is wrapped in
            // '?' marks so that toString itself never throws.
            name = admin.getEcuName().get(0).getValue();
        } catch (MdxResolutionException e) {
            name = "?" + e.getMessage() + "?";
            if (LOG.isWarnEnabled()) {
                LOG.warn("MdxResolutionException caught on " + name, e);
            }
        }
        sb.append("node=").append(name).append(", ");
        sb.append("addressing-method=").append(scheme);
        return sb.toString();
    }

    @Override
    protected Integer getSetSessionDefault(String param, Integer defaultValue) {
        return odx.getSetSessionDefault(param, defaultValue);
    }

    @Override
    protected Map<String, Integer> getSetSessionDefaults() {
        return odx.getSetSessionDefaults();
    }

    /***
     * Get SESSION out of MDX; returns null if it cannot be resolved.
     */
    @Override
    public Session getSession(String name) {
        Session session = null;
        try {
            // Resolution failures are logged at debug level only, and the method returns null.
            session = resolver.resolveByName(Session.class, name);
        } catch (MdxResolutionException err) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("MdxResolutionException caught when tried to get session", err);
            }
        }
        return session;
    }

    @Override
    protected List<String> getOdxProperty(final String name, final String defaultValue) {
        return odx.getProperty(name, defaultValue);
    }

    @Override
    public boolean addFunctionalResponder(long responderAddress) {
        // Clearing the cached endpoint first ensures the next getEndPoint call builds a group that
        // includes the responder added here.
        endpoint = null;
        return getPhysicalAndLinkLayerProvider().addFunctionalResponder(responderAddress);
    }
}
