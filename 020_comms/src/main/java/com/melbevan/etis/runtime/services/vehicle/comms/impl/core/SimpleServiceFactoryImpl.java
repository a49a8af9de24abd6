/*
 * A service factory fixed to one target address and an optional response address that are supplied
 * directly, not resolved from diagnostic data. The constructors pass the protocol, connection
 * provider, addressing scheme and network interface to the base factory. They then store the
 * addresses and add ISO 15765 frame padding to the inherited transmit flags. Service and MDX
 * lookups throw UnsupportedOperationException. Session, default and property queries return null,
 * empty or the caller's default. The endpoint is built on first request and cached in the
 * inherited field, as a physical node or a functional group depending on the scheme.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.FunctionalGroup;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows a simple CAN service factory to be constructed should the need arise
 * Note this does not have the capability to resolve Diagnostic Objects.
 *
 */
public class SimpleServiceFactoryImpl extends AbstractServiceFactory {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleServiceFactoryImpl.class);
    /**
     * Required; the constructor rejects null. Used both for the endpoint and as the fallback for
     * getTargetAddress.
     */
    private Long targetAddress;
    /**
     * May be null; the constructor stores it unchecked and it flows unchanged into
     * getResponseAddresses and the endpoint.
     */
    private Long responseAddress;

    /**
     * @param protocol          - the protocol to use
     * @param connectionProvider - the specific VCI connection provider
     * @param networkInterface  -  the network/physical interface to use
     *@param targetAddress    = target address
     * @param responseAddress   = response address
     */
    public SimpleServiceFactoryImpl(final Protocol protocol,
                                    final DeviceConnectionProvider connectionProvider,
                                    final NetworkInterface networkInterface,
                                    final Long targetAddress,
                                    final Long responseAddress) throws DiagnosticServerException {
        // Physical addressing; this factory never resolves functional responders, so the
        // functional accessors below return null or false.
        this(protocol, connectionProvider, AddressingScheme.PHYSICAL, networkInterface, targetAddress, responseAddress);
    }

    /**
     * @param protocol          - the protocol to use
     * @param connectionProvider - the specific VCI connection provider
     * @param scheme            - physical, or functional to a group of the target and response address
     * @param networkInterface  -  the network/physical interface to use
     * @param targetAddress    = target address
     * @param responseAddress   = response address
     */
    public SimpleServiceFactoryImpl(final Protocol protocol,
                                    final DeviceConnectionProvider connectionProvider,
                                    final AddressingScheme scheme,
                                    final NetworkInterface networkInterface,
                                    final Long targetAddress,
                                    final Long responseAddress) throws DiagnosticServerException {
        // The base constructor runs before the address check, so a null target is rejected only
        // after the base factory has been set up.
        super(protocol, connectionProvider, scheme, networkInterface);

        // Only the target is validated; the response address is allowed to be null.
        if (null == targetAddress) {
            throw new NullPointerException("TargetAddress is null!");
        }
        this.targetAddress = targetAddress;
        this.responseAddress = responseAddress;
        // Adds the padding flag to the transmit flag collection inherited from the base factory,
        // after it has been initialised by super.
        this.txFlags.add(TxFlags.ISO15765_FRAME_PAD);
    }

    /**
     * Path-based lookup needs a factory that can resolve diagnostic data, which this one cannot.
     */
    public ActiveService getService(final String xPath) throws ServiceResolutionException, DiagnosticServerException {
        throw new UnsupportedOperationException("This method is not supported. Use MdxAbstractServiceFactory implementations");
    }

    public <T extends ActiveService> T getService(final Class<T> serviceClass) throws ServiceResolutionException, DiagnosticServerException {
        throw new UnsupportedOperationException("This method is not supported. Use MdxAbstractServiceFactory implementations");
    }

    @Override
    protected ActiveServiceImpl createService(short serviceId, Service mdxService, OdxService odxService) throws ServiceResolutionException {
        throw new UnsupportedOperationException("This method is not supported. Use MdxAbstractServiceFactory implementations");
    }

    @Override
    public <T extends MdxObject> T resolveMdx(final Class<T> mdxClass, final String xPath) throws XPathExpressionException, MdxResolutionException {
        throw new UnsupportedOperationException("This method is not supported. Use MdxAbstractServiceFactory implementations");
    }

    /**
     * Returns null, so callers of this factory must not assume a resolver exists.
     */
    @Override
    public MdxResolver getMdxResolver() {
        return null;
    }

    @Override
    public Long[] getResponseAddresses() {
        return new Long[]{responseAddress};
    }

    /**
     * Returns null rather than an empty list.
     */
    public List<FunctionalResponder> getFunctionalResponder() {
        return null;
    }

    /**
     * A main-module provider, when set, takes precedence. With a provider reporting 0x7E0 and a
     * stored target of 0x7E1, the result is 0x7E0; with no provider it is 0x7E1.
     */
    @Override
    public Long getTargetAddress() {
    	// return the target address from the main module phy and link layer if it exists.
        if (mainModulePhysicalAndLinkLayerProvider != null) {
        	return mainModulePhysicalAndLinkLayerProvider.getTargetAddress();
        }
            return targetAddress;
    }

    @Override
    public PhysicalAndLinkLayer getPhysicalAndLinkLayer() {
        return null;
    }

    @Override
    protected synchronized Endpoint getEndPoint() {
        if (endpoint == null) {
            if (scheme == AddressingScheme.PHYSICAL) {
                endpoint = new PhysicalNode(targetAddress, getResponseAddresses()[0]);
            } else {
                endpoint = new FunctionalGroup(targetAddress, new PhysicalNode(targetAddress, responseAddress));
            }
        }
        return endpoint;
    }

    /**
     * Ignores the name and returns the caller's default unchanged.
     */
    @Override
    protected Integer getSetSessionDefault(final String sessionDefault, final Integer defaultValue) {
        return defaultValue;
    }

    @Override
    protected Map<String, Integer> getSetSessionDefaults() {
        return Collections.emptyMap();
    }

    @Override
    public Session getSession(final String sessionName) {
        return null;
    }

    @Override
    protected List<String> getOdxProperty(final String name, final String defaultValue) {
        return Collections.singletonList(defaultValue);
    }

	@Override
	public boolean addFunctionalResponder(long responderAddress) {
		return false;
	}

}
