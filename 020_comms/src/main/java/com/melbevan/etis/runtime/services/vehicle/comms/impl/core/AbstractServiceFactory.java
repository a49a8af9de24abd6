package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.PhysicalAndLinkLayerProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.SetSessionField;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxImpl;
import com.melbevan.fdrs.core.odx.resolver.AbstractOdxResolver;
import com.melbevan.fdrs.core.odx.resolver.DefaultOdxResolverFactory;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * AbstractServiceFactory provides basic implementation of the ServiceFactory
 * for protocol specific sub-classes.
 *
 */
public abstract class AbstractServiceFactory implements ServiceFactory, Node {

    /** maximum time to wait for async pump to terminate */
    private static final Time SHUTDOWN_WAIT_TIME = new Time(5, TimeUnit.SECONDS);

    /** logger */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractServiceFactory.class);

    /** default size of the receive buffer on the logical vci channel */
    public static final String DEFAULT_CHANNEL_BUFFER_SIZE = "20";

    /**
     * Possible values of the can-mixed-format ODX property passed to the CAN_MIXED_FORMAT channel
     * parameter.
     */
    private static final long CAN_MIXED_FORMAT_OFF = 0x00L;

    private static final long CAN_MIXED_FORMAT_ON = 0x01L;

    private static final long CAN_MIXED_FORMAT_ALL_FRAMES = 0x02L;

    /** The physical and link layer provider member of this node instance. */
    protected PhysicalAndLinkLayerProvider physicalAndLinkLayerProvider;

    /** the addressing scheme (physical, functional) */
    protected AddressingScheme scheme;

    /**
     * Main module's physicalAndLinkLayer provider.
     */
    protected PhysicalAndLinkLayerProvider mainModulePhysicalAndLinkLayerProvider;
    /** J2534 provider of physical communications connection */
    private final DeviceConnectionProvider deviceConnectionProvider;

    /** Network interface definition */
    private final NetworkInterface networkInterface;

    /** size of the receive buffer on the logical vci channel */
    protected int bufferSize;

    /** channel flags to used to create logical channel */
    protected FlagSet<ChannelConfigFlag> channelFlags;

    /**
     * Transmit flags for the logical channel; the CAN FD flags are added to a copy of this set
     * when an FD channel is built.
     */
    protected FlagSet<TxFlags> txFlags;
    /** the current MDX session */
    private Session session;

    /** properties for the current MDX session */
    private Map<String, Object> sessionProperties = new HashMap<String, Object>(6);

    /** logical vci channel connection */
    private LogicalChannel vciChannel = null;

    /** logical vci functional request channel connection */
    protected LogicalChannel uudtChannel = null;

    /** A boolean to indicate whether we do addressing schema validation */
    private Boolean validateSchemaAddressing = null;

    /**
     * Endpoint member of this activated node.
     */
    protected Endpoint endpoint;

    /**
     * Comm parameters for the service factory.
     */
    private ComParameters comParameters;

    /**
     * The ScheduledExecutorService which is used for all async communication PDU's
     */
    private ScheduledExecutorService asyncPump = null;

    /**
     * Loopback mode on or off
     */
    private static long loopbackDefault = 0;

    /**
     * Protocol of this service factory.
     */
    private final Protocol protocol;
    /**
     * Comms session, kept separately from the MDX session field above and not cleared by
     * setCurrentSession.
     */
    CommsSession cSession;

    /**
     * OverrideSvc36Timing - A session value which allows for the system to override the default timing of the OdxElement
     * attribute, svc36-timing.
     */
    private boolean overrideSvc36Timing = false;

    /**
     * Timing values that callers set to override the computed ones, keyed by timing parameter property name.
     */
    private final DataMap timingOverrides = new DataMapImpl();

    /**
     * Creates an instance of this class.
     *
     * @throws DiagnosticServerException
     *             declared for sub-class construction failures.
     * @throws NullPointerException
     *             if the protocol, connection provider, addressing scheme or network interface is <code>null</code>
     */
    public AbstractServiceFactory(Protocol protocol, DeviceConnectionProvider connectionProvider, AddressingScheme scheme,
            NetworkInterface networkInterface) throws DiagnosticServerException {
        // All four arguments are checked before any field is assigned, so a failed construction
        // leaves no half-built state.
        if (null == connectionProvider) {
            throw new NullPointerException("Device Connection Provider is null!");
        }
        if (null == scheme) {
            throw new NullPointerException("Addressing Scheme is null!");
        }
        if (null == networkInterface) {
            throw new NullPointerException("Network Interface is null!");
        }
        if (null == protocol) {
            throw new NullPointerException("Protocol is null!");
        }

        this.protocol = protocol;

        this.scheme = scheme;
        deviceConnectionProvider = connectionProvider;
        this.networkInterface = networkInterface;
        // ComParameters receives this before the buffer size and flag sets below are assigned, so
        // it must not read them while it is being built.
        this.comParameters = new ComParameters(this);
        // create variables needed to construct vci logical channel
        this.bufferSize = Integer.parseInt(AbstractServiceFactory.DEFAULT_CHANNEL_BUFFER_SIZE);
        channelFlags = new FlagSet<ChannelConfigFlag>();
        txFlags = new FlagSet<TxFlags>();
    }

    /**
     * Gets the MDX resolver for the given URI.
     *
     * @param mdxUri
     *            the MDX location
     * @return the resolver
     * @throws IOException
     * @throws SAXException
     */
    protected static MdxResolver getMdxResolver(URI mdxUri) throws IOException, SAXException {
        return AbstractMdxResolver.getResolver(mdxUri);
    }

    /**
     * Loads the ODX for the given URI.
     *
     * @param odxUri
     *            the ODX location
     * @return the ODX, or null if it could not be loaded
     */
    protected static Odx getOdx(URI odxUri) {

        try {
            // The resolver lookup is done twice when it exists. A failure to load is logged and
            // comes back as null, and callers must handle that.
            if (AbstractOdxResolver.getResolver(odxUri) != null) {
                // exists
                return new Odx((OdxImpl) AbstractOdxResolver.getResolver(odxUri).getOdx());
            } else {
                // need to create
                DefaultOdxResolverFactory odxFactory = new DefaultOdxResolverFactory();

                return new Odx((OdxImpl) odxFactory.getResolver(odxUri).getOdx());
            }

        } catch (IOException e) {
            LOG.error("Unable to load odx");
        }
        return null;

    }

    public Protocol getProtocol() {
        return protocol;
    }

    protected abstract ActiveServiceImpl createService(short serviceID, Service mdxService, OdxService odxService)
            throws ServiceResolutionException;

    /**
     * Returns the ExecutorService to use to pump the asynchronous services.
     *
     * @return the ExecutorService
     */
    public synchronized ScheduledExecutorService getAsyncExecutor() {
        if (asyncPump == null) {
            // The executor is created on first use and is single-threaded, so async PDUs run one
            // at a time in submission order.
            asyncPump = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                private int id = 0;

                public Thread newThread(Runnable r) {
                    // The id counter is only touched by the executor's thread factory, and with a
                    // single thread it normally reaches only 0 unless a thread dies and is
                    // replaced.
                    return new Thread(r, AbstractServiceFactory.class.getSimpleName() + ":AsyncExecutor:" + (id++));
                }
            });
        }
        return asyncPump;
    }

    /**
     * Returns the addressing scheme.
     *
     * @return the scheme
     */
    public AddressingScheme getAddressingScheme() {
        return scheme;
    }

    /**
     * Gets the network interface definition.
     *
     * @return The network interface.
     */
    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    /**
     * Provides Service implementations a way to get access to underlying VCI handle access.
     *
     * @return the underlying J2534 device connectivity handle
     * @throws J2534Exception
     *             when unable to get access to the underlying VCI
     */
    public DeviceConnection getDeviceConnection() throws J2534Exception {
        return deviceConnectionProvider.getDeviceConnection();
    }

    /**
     * Returns the vci channel for this service factory, creates one if necessary.
     *
     * @return the logical vci channel
     * @throws VciDeviceException
     *             if unable to create the logical channel
     * @throws DiagnosticServerException
     *             when the network interface is not supported
     */
    public synchronized LogicalChannel getVciChannel() throws VciDeviceException, DiagnosticServerException {

        // The channel is built lazily once and cached. Requirements are computed only on this
        // first call, so the flag sets, buffer size and ODX values must be settled before any
        // service asks for the channel.
        if (vciChannel == null) {
            // retrieve the vci channel requirements
            VciChannelRequirements requirements = getRequirementsFor(getPhysicalAndLinkLayer(), getNetworkInterface(),
                    channelFlags, bufferSize, txFlags);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Adressing Scheme: " + getAddressingScheme());
            }
            final MultiplexerFactory multiplexerFactory = CommsCoreImplPlugin.getMultiplexerFactory();
            final Multiplexer multiplexer = multiplexerFactory.getMultiplexer(this.getDeviceConnection());
            PhysicalChannel physicalChannel = multiplexer.getPhysicalChannel(requirements);
            vciChannel = physicalChannel.getLogicalChannel(this.getEndPoint());

            // FD mode on the logical channel follows the network interface at creation time only.
            // A later change to the FD rate has no effect until the channel is closed and rebuilt.
            vciChannel.setFDCanProtocol(this.getNetworkInterface().getFdDataPhaseRate() > 0);
        }

        return vciChannel;
    }

    /**
     * Returns the functional request channel for this service factory, creates one if necessary
     *
     * @return the UUDT logical channel, or null if there is no physical and link layer
     * @throws VciDeviceException
     * @throws DiagnosticServerException
     */

    public synchronized LogicalChannel getUUDTChannel() throws VciDeviceException, DiagnosticServerException {

        if (uudtChannel == null) {
            PhysicalAndLinkLayer physicalAndLinkLayer = getPhysicalAndLinkLayer();
            // With no physical and link layer the field stays null and null is returned; a later
            // call will try again.
            if (physicalAndLinkLayer != null) {
                List<Long> uudtAddresses = physicalAndLinkLayer.getUudtResponseAddresses().getUudtAddress();

                // The UUDT channel shares the multiplexer of the main VCI channel, so asking for
                // it also creates the main channel if it does not exist yet.
                uudtChannel = getVciChannel().getMultiplexer().getLogicalChannel(uudtAddresses);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Creating uudt logical channel");
                }
            }
        }
        return uudtChannel;
    }

    public synchronized void closeUUDTChannel() throws VciDeviceException {
        if (uudtChannel != null) {
            try {
                uudtChannel.close();
            } finally {
                // The field is cleared even when close throws, so a failed close is not retried
                // and the next get builds a fresh channel.
                uudtChannel = null;
            }
        }
    }

    /**
     * @return the endpoint of this node
     */
    protected abstract Endpoint getEndPoint();

    /**
     * Closes this service factory.
     *
     * @throws VciDeviceException
     *             if unable to close this service factory cleanly
     */
    public synchronized void close() throws VciDeviceException {
        // The main channel is closed before the UUDT channel, which was taken from its
        // multiplexer. Close errors on either channel are logged and not rethrown, so the executor
        // shutdown below always runs.
        if (vciChannel != null) {
            try {
                vciChannel.close();
            } catch (VciDeviceException e) {
                if (LOG.isErrorEnabled())
                    LOG.error("Error closing VCI logical channel", e);
            } finally {
                vciChannel = null;
            }
        }

        if (uudtChannel != null) {
            if (LOG.isWarnEnabled())
                LOG.warn("UUDT channel is still open. It will be closed.");
            try {
                closeUUDTChannel();
            } catch (VciDeviceException ex) {
                if (LOG.isErrorEnabled())
                    LOG.error("Error closing UUDT logical channel", ex);
            }

        }

        // The executor is shut down and reset to null, so a later getAsyncExecutor creates a fresh
        // one. The wait is
        // bounded to SHUTDOWN_WAIT_TIME (5 seconds), and tasks still running after that are left
        // running.
        if (asyncPump != null) {
            asyncPump.shutdown();
            try {
                asyncPump.awaitTermination(SHUTDOWN_WAIT_TIME.getAmount(), SHUTDOWN_WAIT_TIME.getUnit());
            } catch (InterruptedException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Interrupted Exception awaiting termination of async pump", e);
                }
            }
            asyncPump = null;
        }

    }

    /**
     * @return the session
     */
    public CommsSession getSession() {
        return this.cSession;
    }

    /**
     * @param session
     *            the session to set
     */
    public void setSession(CommsSession session) {
        this.cSession = session;
    }

    /**
     * {@inheritDoc}
     */
    public long getAddress() {
        // The address comes from the subclass endpoint, so toString also depends on getEndPoint
        // returning a non-null value.
        return getEndPoint().getAddress();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("node=").append(getAddress()).append(", ");
        sb.append("addressing-method=").append(scheme);
        return sb.toString();
    }

    /**
     * protected method to get the default for the SET_SESSION OdxField
     *
     * @param sessionDefault
     *            - the session default lookup key
     * @param defaultValue
     *            - the default value to be returned if the lookup on sessionDefault does not produce a result
     *
     * @return the session default value
     */
    protected abstract Integer getSetSessionDefault(String sessionDefault, Integer defaultValue);

    /**
     * Protected method to bulk retrieve session defaults from ODX. Subclasses are expected to send their OdxParameter
     * content as a Map<String,Integer>.
     *
     * @return the session defaults
     */
    protected abstract Map<String, Integer> getSetSessionDefaults();

    /**
     * @return the current session or null.
     */
    public Session getCurrentSession() {
        if (null == this.session) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service factories current session is null!  Obtaining default session.");
            }
            // Check the ODX default setting.
            Integer defaultSessionNumber = getSetSessionDefault("CURRENT_SESSION", null);
            if (null == defaultSessionNumber) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(
                            "ODX session default's current session number is not set!  "
                                    + "Using application default session number!");
                }
                defaultSessionNumber = SetSessionField.CURRENT_SESSION_DEFAULT;
            }
            assert (null != defaultSessionNumber && 0 <= defaultSessionNumber);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Obtaining MDX session: " + Integer.toString(defaultSessionNumber));
            }
            // If the MDX has no such session the field stays null, so every later call repeats
            // this lookup and logs the error again.
            this.session = getSession(defaultSessionNumber);

            if (null == this.session) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Service factories current session could not be found in the MDX and is still null!");
                }
            } else {
                // sessionDefaults
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Current session is now : " + this.session.toString());
                    LOG.debug("Applying any other session defaults.");
                }
                Map<String, Integer> sessionDefaults = this.getSetSessionDefaults();
                final Set<String> sessionDefaultKeys = sessionDefaults.keySet();
                if (0 == sessionDefaultKeys.size()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("There are no other session defaults to apply.");
                    }
                } else {
                    for (String sessionDefaultKey : sessionDefaultKeys) {
                        // CURRENT_SESSION is skipped because putting it would replace the session
                        // being set up here and clear the properties applied in this loop.
                        if ("CURRENT_SESSION".equals(sessionDefaultKey)) {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Ignoring CURRENT_SESSION key.");
                            }
                            continue;
                        }
                        Object sessionDefaultValue = sessionDefaults.get(sessionDefaultKey);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Setting session default for: " + sessionDefaultKey + " to value: "
                                    + sessionDefaultValue);
                        }
                        // The session is already non-null at this point, so
                        // putCurrentSessionProperty does not call back into getCurrentSession.
                        putCurrentSessionProperty(sessionDefaultKey, sessionDefaultValue);
                    }

                }

            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Current session is: " + this.session.toString());
            }
        }

        return this.session;
    }

    /**
     * Sets the current session in the service factory and clears existing session properties.
     *
     * @param session
     *            the session
     */
    public void setCurrentSession(Session session) {
        // This compares by identity. Setting the same instance keeps the properties, while an
        // equal but different instance clears them.
        if (session == this.session) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service factories session unchanged as: " + session);
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service factories session changed from: " + this.session + " to: " + session);
            }
            this.session = session;
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service factories session properties cleared.");
            }
            assert (null != this.sessionProperties);
            this.sessionProperties.clear();

        }
    }

    /**
     * <p>
     * Answers the map containing session properties for the current session.
     * </p>
     * <b>Note</b> The map is initially empty.
     *
     * @return the map
     */
    public Map<String, Object> getCurrentSessionProperties() {
        if (null == this.session) {
            getCurrentSession();
        }
        assert (null != this.sessionProperties);
        return this.sessionProperties;
    }

    /**
     * Puts a session property meaning it also puts the session property as the value which will be returned in the
     * {@link #getCurrentSessionProperty(String, Object)}
     *
     * @param name
     *            the name of the session property
     * @param value
     *            the value of the session property
     */
    public void putCurrentSessionProperty(String name, Object value) {
        if (null == this.session) {
            // CURRENT_SESSION skips the lazy default lookup, because getCurrentSession applies its
            // defaults by calling this method again.
            if (!"CURRENT_SESSION".equals(name)) {
                // Not done for CURRENT_SESSION as this would lead to a recursive condition
                getCurrentSession();
            }
        }
        assert (null != name);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Service factories session property put for: " + name + " as: " + value);
        }
        if ("CURRENT_SESSION".equals(name)) {
            if (value instanceof Session) {
                // A Session instance is used directly instead of being looked up by number.
                setCurrentSession((Session) value);
            } else {
                // A non-Session value must be an Integer, or null, in which case getSession
                // returns null and the current session is cleared along with its properties.
                Integer sessionNumber = (Integer) value;
                Session session = getSession(sessionNumber);
                this.setCurrentSession(session);
            }
        } else {
            this.getCurrentSessionProperties().put(name, value);
        }
    }

    /**
     * Answers the default value set as the default session property if the property is not contained on the current
     * session.
     *
     * @param name
     *            the name of the session property
     * @param defaultValue
     *            the default value
     * @return the value of the session property if set, otherwise the given default value.
     */
    public Object getCurrentSessionProperty(String name, Object defaultValue) {
        assert (null != name);

        if ("CURRENT_SESSION".equals(name)) {
            // CURRENT_SESSION is read from the session object itself and not from the property
            // map. It returns null when no session is set, not the default value, and it does not
            // trigger a default-session lookup.
            return null == this.session ? null : new Integer(this.session.getNumber());
        } else {
            // Determine if the value was set as a session property. If the property
            // was not set then the defaultValue is used.
            if (getCurrentSessionProperties().containsKey(name)) {
                return getCurrentSessionProperties().get(name);
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * @param sessionName
     * @return the corresponding instance or null.
     */
    public abstract Session getSession(String sessionName);

    /**
     * @param sessionNumber
     * @return the corresponding instance or null.
     */
    public Session getSession(Integer sessionNumber) {
        Session instance = null;

        // The session number is put straight into the XPath predicate. A lookup failure is logged
        // at debug level only and comes back as null.
        if ((null != sessionNumber) && (null != this.getMdxResolver())) {
            try {
                instance =
                        getMdxResolver().resolveInstance(Session.class,
                                "//SESSIONS_SUPPORTED/SESSION[NUMBER='" + Integer.toString(sessionNumber) + "']");
            } catch (MdxResolutionException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("MdxResolutionException caught when tried to get session ", e);
                }
            }

        }
        return instance;
    }

    /**
     * Answers whether when: the ValidateSchemaAddressing property is TRUE or not defined.
     *
     * @return true if validating the addressing schema
     */
    public boolean isValidatingAddressingSchema() {
        if (this.validateSchemaAddressing == null) {
            String prop = System.getProperty("ValidateSchemaAddressing");
            // The property is read once and cached. Any value other than "true" (ignoring case)
            // turns validation off, and a missing property turns it on.
            validateSchemaAddressing = (prop != null) ? new Boolean(prop) : new Boolean(true);
        }
        return this.validateSchemaAddressing;
    }

    /**
     * Validates that the given service supports the AddressingScheme defined for this layer.
     *
     * @param service
     *            the Service to validate
     * @throws DiagnosticServerException
     *             if doesn't support this layer's AddressingScheme
     */
    protected void validateServiceAddressing(Service service) throws DiagnosticServerException {
        if (isValidatingAddressingSchema()) {
            AddressingScheme scheme = getAddressingScheme();

            // The service passes if it supports whichever scheme this factory uses. A scheme other
            // than FUNCTIONAL or PHYSICAL always fails validation.
            if (service.getFunctionalAddressingSupported().isValue()) {
                if (scheme == AddressingScheme.FUNCTIONAL) {
                    return;
                }
            }

            if (service.getPhysicalAddressingSupported().isValue()) {
                if (scheme == AddressingScheme.PHYSICAL) {
                    return;
                }
            }

            throw new DiagnosticServerException(
                    "Service " + service.getName() + " does not support the Addressing Scheme '" + scheme.name()
                            + "' as defined the the Mdx source");
        }
    }

    /**
     * Gets the requirements necessary to create a vci channel for the given physical and link layer
     * as shared by the services in this node.
     *
     * @param net
     *            the network interface that the services in this node use
     * @return the vci channel requirements
     * @throws DiagnosticServerException
     */
    private VciChannelRequirements getRequirementsFor(PhysicalAndLinkLayer phy, NetworkInterface net,
            FlagSet<ChannelConfigFlag> flags, int bufferSize, FlagSet<TxFlags> txFlags) throws DiagnosticServerException {
        if (null == net) {
            throw new NullPointerException("Network Interface is null!");
        }
        // The DLC name check runs before any protocol mapping, so a non-J1962 interface fails here
        // whatever its protocol.
        if (DataLinkConnectorName.SAE_J1962 != net.getDLCName()) {
            throw new DiagnosticServerException("Only J1962 connectors are supported");
        }

        // get the j1962 pins for pin switching
        int[] pins = NetworkInterfaceUtil.getJ2534PinSwitch(net);

        // retrieve config parameter settings from the network
        HashMap<ConfigParameter, Long> channelConfig = new HashMap<ConfigParameter, Long>();

        // get the j2534 protocol for this physical layer
        com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol j2534Protocol;
        // Only these three physical layers are mapped; any other protocol aborts channel creation
        // with a DiagnosticServerException.
        switch (net.getProtocol()) {
            case ISO_11898_2:
                j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO15765;
                break;
            case ISO_11898_3:
                j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.FT_ISO15765_PS;
                break;
            case ISO_9141_2:
                j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO9141;
                break;
            default:
                throw new DiagnosticServerException(
                        "Unrecognised network interface physical layer protocol name " + net.getProtocol().getPhyIfaceStd());
        }

        boolean isCanFD = net.getFdDataPhaseRate() > 0;
        // A positive FD data phase rate overrides the protocol picked by the switch, so every
        // supported physical layer becomes FD_ISO15765_PS. This runs before the pin-switch step,
        // so it is the FD protocol that gets asked for a pin-switched equivalent.
        if (isCanFD) {
            j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.FD_ISO15765_PS;
            channelConfig.put(ConfigParameter.FD_CAN_DATA_PHASE_RATE, net.getFdDataPhaseRate());
            // The FD flags go on a copy, so the shared txFlags field does not keep them once FD
            // is turned off.
            txFlags = FlagSet.create(txFlags.toArray(new TxFlags[0]));
            txFlags.add(TxFlags.FD_CAN_FORMAT);
            txFlags.add(TxFlags.FD_CAN_BRS);
        }

        // set pin switched protocol if pins defined
        if (null != pins && 2 == pins.length) {
            com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol j2534ProtocolPS = j2534Protocol.getPinSwitchedEquivalent();
            if (null == j2534ProtocolPS) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("No pin switched equivalent for: " + j2534Protocol);
                }
            } else {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Using pin switched protocol: " + j2534ProtocolPS + " instead of " + j2534Protocol);
                }
                // This calls getPinSwitchedEquivalent a second time instead of using
                // j2534ProtocolPS, so the two must return the same value for the log line above to
                // hold.
                j2534Protocol = j2534Protocol.getPinSwitchedEquivalent();
            }

            // first pin in the high byte, second pin in the low byte
            Long pinSetting = Long.valueOf((pins[0] << 8) + pins[1]);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Pin " + pins[0] + " and " + pins[1]);

            }
            channelConfig.put(ConfigParameter.J1962_PINS, pinSetting);
        }
        // Only plain ISO15765 and its pin-switched form get STmin, mixed format and the
        // configurable loopback. FD, fault-tolerant and ISO9141 channels fall to the else branch
        // with loopback forced on.
        if (j2534Protocol == com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO15765
                || j2534Protocol == com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO15765_PS) {
            // set the minimum separation time to 0 for ISO 15765 protocol
            channelConfig.put(ConfigParameter.ISO15765_STMIN, Long.valueOf(0));
            // Only the first ODX value is used; the default asks for mixed format on (1). A list
            // with no entries would throw on get(0), and a value that is not a decimal long makes
            // parseLong throw.
            List<String> list = getOdxProperty("can-mixed-format", Long.toString(CAN_MIXED_FORMAT_ON));

            if (LOG.isTraceEnabled()) {
                LOG.trace("ODX can mixed mode value retrieved as :" + list.get(0));
            }

            channelConfig.put(ConfigParameter.CAN_MIXED_FORMAT, Long.parseLong(list.get(0)));
            channelConfig.put(ConfigParameter.LOOPBACK, loopbackDefault);

        } else {
            // loopback on
            channelConfig.put(ConfigParameter.LOOPBACK, 1L);
        }
        // CAN_ID_BOTH is added to the shared channelFlags set on every call, so the set builds up
        // over channel rebuilds rather than being reset.
        flags.add(ChannelConfigFlag.CAN_ID_BOTH);

        // build the requirements
        return new VciChannelRequirements(channelConfig, j2534Protocol, net.getDataRate(), flags, bufferSize, txFlags);
    }

    /**
     * Protected method to get the override value from ODX if present.
     *
     * @return - the List of string values retrieved if this is an optional property
     */
    protected abstract List<String> getOdxProperty(String odxProperty, String defaultValue);

    /**
     * Gets the value of a communication parameter
     *
     * @param parameterName
     *            the communication parameter to get
     * @return the communication parameter value
     * @throws DiagnosticServerException
     */
    public Object getComParameter(String parameterName) throws DiagnosticServerException {

        // CAN FD parameters report whether a CAN FD response has been received
        if (null != parameterName && parameterName.contains("FD")) {
            long fdDataPhaseRate = getNetworkInterface().getFdDataPhaseRate();

            if (fdDataPhaseRate > 0 && vciChannel != null) {
                if (vciChannel.isCanFDResponseRecieved()) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            } else {
                return Boolean.FALSE;
            }
        } else {
            return this.comParameters.getComParameter(parameterName);
        }

    }

    /**
     * Gets the default value of a communication parameter
     *
     * @param parameterName
     *            the communication parameter to get
     * @return the communication parameter value
     * @throws DiagnosticServerException
     */
    public Object getComParameterDefault(String parameterName) throws DiagnosticServerException {
        return this.comParameters.getComParametersDefault(parameterName);
    }

    /**
     * Sets the value of a communication parameter
     *
     * @param parameterName
     *            the communication parameter to set
     * @param value
     *            the communication parameter value to set
     * @throws DiagnosticServerException
     */
    public void setComParameter(String parameterName, Object value) throws DiagnosticServerException {

        // Any parameter whose name contains "FD" and whose value is a Long changes the interface
        // data phase rate instead of reaching comParameters. A non-Long value under such a name
        // falls through to the checks below.
        if (null != parameterName && parameterName.contains("FD") && value instanceof Long) {
            Long phaseDataRate = (Long) value;
            overrideProtocolToCanFD(phaseDataRate);
        } else if (null != parameterName && parameterName.contains("overrideSvc36Timing")) {
            // The value must be a Boolean; a null or a value of another type throws here.
            this.overrideSvc36Timing = ((Boolean) value).booleanValue();
        } else {
            this.comParameters.setComParameter(parameterName, value);
        }
    }

    /**
     * Lists the names of the communication parameters.
     *
     * @return the communication parameter names
     */
    public List<String> getComParameterNames() {
        return this.comParameters.getComParameterNames();
    }

    @Override
    public DataMap getTimingOverrides() {
        return this.timingOverrides;
    }

    /**
     * Get the comm parameter(s) object.
     *
     * @return the comm parameter(s) object
     */
    public Object getComParameters() {
        return comParameters;
    }

    /**
     * Get the physicalAndLinkLayer provider associated with this.
     *
     * @return physicalAndLinkLayerProvider
     */
    public PhysicalAndLinkLayerProvider getPhysicalAndLinkLayerProvider() {
        return this.physicalAndLinkLayerProvider;
    }

    /**
     * Sets the main module's physicalAndLinkLayer provider.
     *
     * @param mainModulePhysicalAndLinkLayerProvider
     *            the main module's provider
     * @see PhysicalAndLinkLayerProvider
     */
    public void setMainModulePhysicalAndLinkLayerProvider(PhysicalAndLinkLayerProvider mainModulePhysicalAndLinkLayerProvider) {
        this.mainModulePhysicalAndLinkLayerProvider = mainModulePhysicalAndLinkLayerProvider;
    }

    /**
     * @param address
     * @return value of add functional responder
     */
    public abstract boolean addFunctionalResponder(long address);

    /**
     * Overrides the protocol to CAN FD if CAN FD data rate is non-zero
     *
     * @param phaseDataRate
     */
    private void overrideProtocolToCanFD(long phaseDataRate) {

        // A rate of zero or less only counts as a change when FD is currently on. In that case the
        // factory is closed so the next getVciChannel rebuilds a non-FD channel. A positive rate
        // is only stored and does not close the channel, so an open channel keeps its old mode
        // until it is closed. A non-positive rate while FD is already off is stored unchanged.
        if (phaseDataRate <= 0 && getNetworkInterface().getFdDataPhaseRate() != 0) {
            // disable can fd mode since override with 0
            getNetworkInterface().setFdDataPhaseRate(0L);
            try {
                this.close();
            } catch (VciDeviceException e) {
                LOG.error("Error closing service factory", e);
            }
        } else {
            getNetworkInterface().setFdDataPhaseRate(phaseDataRate);
        }

    }

    /**
     * Checks if the OverrideSvc36Timing session value is true or false. If it is false then the imported value for
     * svc36-timing in the ODX is used.
     *
     * @return boolean
     */
    public boolean getOverrideSvc36TimingFlag() {
        return this.overrideSvc36Timing;
    }
}
