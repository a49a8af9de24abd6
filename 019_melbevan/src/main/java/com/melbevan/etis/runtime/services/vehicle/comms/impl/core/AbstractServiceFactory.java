/*
 * Builds diagnostic services on a J2534 vehicle interface and owns the interface channels they
 * use. The main logical channel is created lazily from channel requirements, which are derived
 * from the network interface's protocol, CAN-FD data phase rate, pin switch and an ODX property. A
 * UUDT channel and an optional additional response channel hang off the same physical channel, and
 * close() tears all of them down together with an async executor. Alongside this sit the current
 * MDX session, resolved lazily with subclass defaults and holding per-session properties, and com
 * parameters split between a local map and the J2534 ComParameters object. The DoIP gateway and
 * additional response addresses are read only when the main channel is built, so they must be set
 * before the first getVciChannel call or after a close.
 */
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
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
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
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxImpl;
import com.melbevan.fdrs.core.odx.resolver.AbstractOdxResolver;
import com.melbevan.fdrs.core.odx.resolver.DefaultOdxResolverFactory;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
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
 * Subclasses supply the endpoint, service creation, session defaults, ODX property lookup,
 * name-based session lookup and functional responders; channel, session and com parameter handling
 * are shared here.
 */
public abstract class AbstractServiceFactory implements ServiceFactory, Node {
    /**
     * Upper bound that close() waits for the async executor to finish after shutdown.
     */
    private static final Time SHUTDOWN_WAIT_TIME = new Time(5, TimeUnit.SECONDS);
    private static final Logger LOG = LoggerFactory.getLogger(AbstractServiceFactory.class);
    /**
     * Held as a string and parsed into bufferSize by the constructor, so each new factory starts
     * with a buffer size of 20.
     */
    public static final String DEFAULT_CHANNEL_BUFFER_SIZE = "20";
    private static final long CAN_MIXED_FORMAT_OFF = 0;
    /**
     * Its string form "1" is the default passed to getOdxProperty for "can-mixed-format" in
     * getRequirementsFor.
     */
    private static final long CAN_MIXED_FORMAT_ON = 1;
    private static final long CAN_MIXED_FORMAT_ALL_FRAMES = 2;
    protected AddressingScheme scheme;
    protected PhysicalAndLinkLayerProvider physicalAndLinkLayerProvider;
    protected PhysicalAndLinkLayerProvider mainModulePhysicalAndLinkLayerProvider;
    private final DeviceConnectionProvider deviceConnectionProvider;
    private final NetworkInterface networkInterface;
    protected int bufferSize;
    protected FlagSet<ChannelConfigFlag> channelFlags;
    protected FlagSet<TxFlags> txFlags;
    private Session session;
    /**
     * Properties of the current session only; setCurrentSession empties this map whenever it
     * switches to a different session object.
     */
    private final Map<String, Object> sessionProperties = new HashMap<>(6);
    /**
     * Built on first getVciChannel call and reset to null by close(), so the next call builds a
     * new channel with the settings current at that time.
     */
    private LogicalChannel vciChannel = null;
    protected LogicalChannel uudtChannel = null;
    /**
     * Stays null until isValidatingAddressingSchema first reads the system property, after which
     * the cached answer is reused.
     */
    private Boolean validateSchemaAddressing = null;
    protected Endpoint endpoint;
    private final ComParameters j2534ComParameters;
    /**
     * Local com parameters keyed by exact name; getVciChannel unboxes the two address entries as
     * long, so those entries must always hold Long values.
     */
    private final Map<String, Object> nonJ2534ComParameters = new HashMap<>();
    /**
     * Created on demand by getAsyncExecutor and shut down and dropped by close().
     */
    private ScheduledExecutorService asyncPump = null;
    private final static long loopbackDefault = 0;
    private final Protocol protocol;
    /**
     * Comms session set by callers through setSession; it is separate from the MDX session held in
     * the session field.
     */
    CommsSession cSession;
    /**
     * Filled by setComParameter with millisecond Time values under timing property names, and
     * handed out through getTimingOverrides.
     */
    private final DataMap timingOverrides;
    /**
     * Opened together with the main channel when CP_AdditionalResponseAddress is non-zero, and
     * closed and nulled by close().
     */
    private LogicalChannel additionalResponseChannel;

    /**
     * The keys seeded here decide which names getComParameter answers from the local map and which
     * names getComParameterNames lists first. Values are Long, except overrideSvc36Timing, which
     * getOverrideSvc36TimingFlag unboxes as a boolean.
     */
    private void initialiseLocalComParameters() {
        // Add newly supported parameters here for name resolution mapping and initial value
        nonJ2534ComParameters.put("FD", 0L);
        nonJ2534ComParameters.put("overrideSvc36Timing", false);
        nonJ2534ComParameters.put("CP_P4_MaxPendingTimeout", 0L);
        nonJ2534ComParameters.put("CP_P2_InitialResponseTimeout", 0L);
        nonJ2534ComParameters.put("CP_P2_Star_PendingTimeout", 0L);
        nonJ2534ComParameters.put("CP_DoIPLogicalGatewayAddress", 0L);
        nonJ2534ComParameters.put("CP_AdditionalResponseAddress", 0L);
        nonJ2534ComParameters.put("CP_CompleteResponseTimeout", 0L);
    }

    /**
     * All four arguments are checked before any field is set, so a failed check leaves no partly
     * built factory. The buffer size starts at 20 and both flag sets start empty;
     * getRequirementsFor later adds to the channel flag set.
     */
    public AbstractServiceFactory(final Protocol protocol, final DeviceConnectionProvider connectionProvider,
                                  final AddressingScheme scheme,
                                  final NetworkInterface networkInterface) throws DiagnosticServerException {

        // Checks run in this order, so when several arguments are null the exception names the
        // connection provider first.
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
        this.deviceConnectionProvider = connectionProvider;
        this.networkInterface = networkInterface;
        this.j2534ComParameters = new ComParameters(this);
        initialiseLocalComParameters();
        this.bufferSize = Integer.parseInt(DEFAULT_CHANNEL_BUFFER_SIZE);
        this.channelFlags = new FlagSet<>();
        this.txFlags = new FlagSet<>();
        this.timingOverrides = new DataMapImpl();
        this.additionalResponseChannel = null;
    }

    /**
     * Thin static delegate to the MDX resolver lookup for the given URI; IO and parse errors reach
     * the caller.
     */
    protected static MdxResolver getMdxResolver(URI mdxUri) throws IOException, SAXException {
        return AbstractMdxResolver.getResolver(mdxUri);
    }

    /**
     * Uses a resolver already registered for the URI when there is one, otherwise builds a default
     * resolver factory for it. The resolved ODX is cast to OdxImpl before wrapping, so another
     * implementation type would raise a ClassCastException here.
     */
    protected static Odx getOdx(URI odxUri) {
        try {
            if (AbstractOdxResolver.getResolver(odxUri) != null) {
                return new Odx((OdxImpl) AbstractOdxResolver.getResolver(odxUri).getOdx());
            } else {
                DefaultOdxResolverFactory odxFactory = new DefaultOdxResolverFactory();
                return new Odx((OdxImpl) odxFactory.getResolver(odxUri).getOdx());
            }
        } catch (IOException e) {
            // Only a message is logged, without the exception, and callers receive null, so they
            // must handle a missing ODX themselves.
            LOG.error("Unable to load odx");
        }
        return null;
    }

    @Override
    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * Implemented per protocol to turn a J2534 filter type, the MDX service and its ODX
     * counterpart into an active service, or to fail with ServiceResolutionException.
     */
    protected abstract ActiveServiceImpl createService(short j2534FilterType,
                                                       Service service,
                                                       OdxService odxService) throws ServiceResolutionException;

    /**
     * Synchronized so that concurrent callers share a single executor. Because close() drops the
     * reference, a call after close() creates a fresh single-thread executor.
     */
    public synchronized ScheduledExecutorService getAsyncExecutor() {
        if (this.asyncPump == null) {
            this.asyncPump = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                // Counter used only by this factory's thread creation, giving names ending in
                // :AsyncExecutor:0, then :1 and so on if the executor has to replace its thread.
                private int id = 0;

                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(r, AbstractServiceFactory.class.getSimpleName() + ":AsyncExecutor:" + id++);
                }
            });
        }
        return this.asyncPump;
    }

    @Override
    public AddressingScheme getAddressingScheme() {
        return this.scheme;
    }

    @Override
    public NetworkInterface getNetworkInterface() {
        return this.networkInterface;
    }

    /**
     * Asks the provider on every call; the connection is not cached in this class.
     */
    public DeviceConnection getDeviceConnection() throws J2534Exception {
        return this.deviceConnectionProvider.getDeviceConnection();
    }

    /**
     * Builds the channel once and reuses it until close(). Requirements come from the network
     * interface and flag fields; the multiplexer for the device connection and J2534 protocol
     * provides a physical channel; the subclass endpoint then gives the logical channel. FD mode,
     * the DoIP gateway address, routing and the optional additional response channel are then set
     * up on that channel.
     */
    @Override
    public synchronized LogicalChannel getVciChannel() throws VciDeviceException,
            DiagnosticServerException {
        if (this.vciChannel == null) {
            final VciChannelRequirements requirements = this.getRequirementsFor(this.getPhysicalAndLinkLayer(),
                    this.getNetworkInterface(), this.channelFlags, this.bufferSize, this.txFlags);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Addressing Scheme: " + this.getAddressingScheme());
            }
            // Cast is needed because the requirements hold the protocol without the J2534 enum
            // type; getRequirementsFor always stores a J2534 protocol value.
            final com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol protocol =
                    (com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol) requirements.getProtocol();
            final MultiplexerFactory multiplexerFactory = CommsCoreImplPlugin.getMultiplexerFactory();
            final Multiplexer multiplexer = multiplexerFactory.getMultiplexer(this.getDeviceConnection(), protocol);
            final PhysicalChannel physicalChannel = multiplexer.getPhysicalChannel(requirements);
            // Local variable from the subclass, not the endpoint field; routing below is activated
            // for this same endpoint.
            final Endpoint endpoint = this.getEndPoint();
            this.vciChannel = physicalChannel.getLogicalChannel(endpoint);


            // Ethernet NDIS channels are left without any CAN-FD setting.
            if (protocol != com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ETHERNET_NDIS) {
                // Enable CAN-FD on the channel when the network interface has a non-zero FD data phase rate
                vciChannel.setFDCanProtocol(this.getNetworkInterface().getFdDataPhaseRate() > 0);
            }

            // The stored Long is unboxed and then narrowed to int, so only its low 32 bits reach
            // the channel.
            final long doipGatewayAddress = (long)nonJ2534ComParameters.get("CP_DoIPLogicalGatewayAddress");
            this.vciChannel.setDoIPGatewayAddress((int)doipGatewayAddress);
            physicalChannel.activateRouting(endpoint);

            // Open an additional response channel if one is specified in the comparam
            final long additionalResponseAddress = (long)nonJ2534ComParameters.get("CP_AdditionalResponseAddress");
            // Checked only while the main channel is being built, so changing the address
            // afterwards has no effect until close() and the next getVciChannel call.
            if (additionalResponseChannel == null && additionalResponseAddress != 0L) {
                // The request address of the additional node is taken as the response address minus 8
                final PhysicalNode gwmEndpoint = new PhysicalNode((additionalResponseAddress-8), additionalResponseAddress);
                additionalResponseChannel = physicalChannel.getLogicalChannel(gwmEndpoint);
            }
        }

        return this.vciChannel;
    }

    /**
     * Created lazily through the main channel's multiplexer from the UUDT response addresses in
     * the physical and link layer, so a first call also builds the main channel if it is not open
     * yet.
     */
    public synchronized LogicalChannel getUUDTChannel() throws VciDeviceException,
            DiagnosticServerException {

        if (this.uudtChannel == null) {

            final PhysicalAndLinkLayer physicalAndLinkLayer = this.getPhysicalAndLinkLayer();

            // With no physical and link layer the method returns null and leaves the field null,
            // so a later call tries again.
            if (physicalAndLinkLayer != null) {

                final List<Long> uudtAddresses = physicalAndLinkLayer.getUudtResponseAddresses().getUudtAddress();
                this.uudtChannel = this.getVciChannel().getMultiplexer().getLogicalChannel(uudtAddresses);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Creating uudt logical channel");
                }
            }
        }

        return this.uudtChannel;
    }

    /**
     * The field is cleared in finally, so even when close throws, the exception reaches the caller
     * and the next getUUDTChannel opens a new channel.
     */
    public synchronized void closeUUDTChannel() throws VciDeviceException {

        if (this.uudtChannel != null) {

            try {
                this.uudtChannel.close();
            } finally {
                this.uudtChannel = null;
            }
        }
    }

    /**
     * Supplies the node that the main logical channel is opened for and whose address getAddress
     * reports.
     */
    protected abstract Endpoint getEndPoint();

    /**
     * Closes the main channel, any UUDT channel, the additional response channel, then the async
     * executor. A VciDeviceException from any channel is logged and not rethrown, so each later
     * step still runs and every reference is cleared.
     */
    @Override
    public synchronized void close() throws VciDeviceException {
        if (null != vciChannel) {
            try {
                vciChannel.close();
            } catch (final VciDeviceException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error closing VCI logical channel", e);
                }
            } finally {
                vciChannel = null;
            }
        }

        // A UUDT channel still open here has not been closed by its user; it is closed now so no
        // channel outlives the factory's main channel.
        if (null != uudtChannel) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("UUDT channel is still open. It will be closed.");
            }

            try {

                this.closeUUDTChannel();

            } catch (final VciDeviceException ex) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error closing UUDT logical channel", ex);
                }

            }
        }

        if (additionalResponseChannel != null) {
            try {
                additionalResponseChannel.close();
            } catch (final VciDeviceException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error closing additional response channel", e);
                }
            } finally {
                additionalResponseChannel = null;
                // Resetting the address means the next getVciChannel will not reopen this channel
                // unless the com parameter is set again.
                nonJ2534ComParameters.put("CP_AdditionalResponseAddress", 0L);
            }
        }

        // Waits up to SHUTDOWN_WAIT_TIME for running tasks; on timeout or interruption the
        // reference is dropped anyway, and getAsyncExecutor will build a new executor if asked
        // again.
        if (null != this.asyncPump) {
            this.asyncPump.shutdown();
            try {
                this.asyncPump.awaitTermination(SHUTDOWN_WAIT_TIME.getAmount(), SHUTDOWN_WAIT_TIME.getUnit());
            } catch (final InterruptedException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Interrupted Exception awaiting termination of async pump", e);
                }
            }
            this.asyncPump = null;
        }
    }

    /**
     * Returns the comms session set through setSession, or null; this is not the MDX session from
     * getCurrentSession.
     */
    public CommsSession getSession() {
        return this.cSession;
    }

    public void setSession(final CommsSession session) {
        this.cSession = session;
    }

    /**
     * Taken from the subclass endpoint on every call, not stored here.
     */
    @Override
    public long getAddress() {
        return this.getEndPoint().getAddress();
    }

    /**
     * Calls getAddress, so it needs the subclass endpoint to be available.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("node=").append(this.getAddress()).append(", ");
        sb.append("addressing-method=").append(this.scheme);
        return sb.toString();
    }
    /**
     * Called with the key and a fallback; getCurrentSession asks for "CURRENT_SESSION" with a null
     * fallback to learn the default session number.
     */
    protected abstract Integer getSetSessionDefault(String s, Integer o);
    /**
     * Every entry except CURRENT_SESSION becomes a session property when the default session is
     * first resolved.
     */
    protected abstract Map<String, Integer> getSetSessionDefaults();
    /**
     * Resolves the session lazily: the default number comes from the subclass or from
     * SetSessionField, the session is looked up in the MDX, and the other defaults are copied in
     * as properties. If the MDX lookup fails, the field stays null and the method returns null, so
     * the next call tries again. Defaults are applied only on the call that resolves the session.
     */
    @Override
    public Session getCurrentSession() {
        if (null == this.session) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service factories current session is null!  Obtaining default session.");
            }
            Integer defaultSessionNumber = getSetSessionDefault("CURRENT_SESSION", null);
            if (null == defaultSessionNumber) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ODX session default's current session number is not set!  Using application default session number!");
                }
                defaultSessionNumber = SetSessionField.CURRENT_SESSION_DEFAULT;
            }
            // Checked only when assertions are enabled; it has no effect in a normal run.
            assert ((null != defaultSessionNumber) && (0 <= defaultSessionNumber));
            if (LOG.isDebugEnabled()) {
                LOG.debug("Obtaining MDX session: " + Integer.toString(defaultSessionNumber));
            }
            this.session = this.getSession(defaultSessionNumber);
            if (null == this.session) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Service factories current session could not be found in the MDX and is still null!");
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Current session is now : " + this.session.toString());
                    LOG.debug("Applying any other session defaults.");
                }
                Map<String, Integer> sessionDefaults = getSetSessionDefaults();
                final Set<String> sessionDefaultKeys = sessionDefaults.keySet();
                if (0 == sessionDefaultKeys.size()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("There are no other session defaults to apply.");
                    }
                } else {
                    // CURRENT_SESSION is skipped because storing it through
                    // putCurrentSessionProperty would look up and switch the session again and
                    // clear the properties being filled.
                    for (final String sessionDefaultKey : sessionDefaultKeys) {
                        if ("CURRENT_SESSION".equals(sessionDefaultKey)) {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Ignoring CURRENT_SESSION key.");
                            }
                            continue;
                        }
                        final Object sessionDefaultValue = sessionDefaults.get(sessionDefaultKey);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Setting session default for: " + sessionDefaultKey + " to value: " + sessionDefaultValue);
                        }
                        // The session is already set, so this call does not re-enter
                        // getCurrentSession and goes straight into the property map.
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
     * Compares by identity: the same instance keeps its properties, while any other value, null
     * included, replaces the session and clears them. After setting null, the next
     * getCurrentSession resolves the default session again.
     */
    public void setCurrentSession(final Session session) {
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
     * Resolves the session first if needed, so the defaults are in place, and then returns the
     * live map itself; changes made by callers affect this factory's state.
     */
    public Map<String, Object> getCurrentSessionProperties() {
        if (null == this.session) {
            getCurrentSession();
        }
        assert (null != this.sessionProperties);
        return this.sessionProperties;
    }

    /**
     * CURRENT_SESSION switches the session and accepts either a Session or an Integer; any other
     * value type fails with a ClassCastException. An Integer is looked up in the MDX, and an
     * unknown number sets a null session and clears the properties. Other names are stored after
     * the session is resolved, so a default can't later overwrite the value given here.
     */
    @Override
    public void putCurrentSessionProperty(final String name, final Object value) {
        // Lazy resolution is skipped for CURRENT_SESSION because the session is about to be
        // replaced.
        if ((null == this.session) && !"CURRENT_SESSION".equals(name)) {
            getCurrentSession();
        }
        assert (null != name);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Service factories session property put for: " + name + " as: " + value);
        }
        if ("CURRENT_SESSION".equals(name)) {
            if (value instanceof Session) {
                setCurrentSession((Session) value);
            } else {
                final Integer sessionNumber = (Integer) value;
                final Session session = getSession(sessionNumber);
                setCurrentSession(session);
            }
        } else {
            getCurrentSessionProperties().put(name, value);
        }
    }

    /**
     * CURRENT_SESSION is answered from the session field without resolving it, giving null when no
     * session is set. Other names resolve the session first. containsKey is used so that a stored
     * null is returned as null rather than the default.
     */
    @Override
    public Object getCurrentSessionProperty(final String name, final Object defaultValue) {
        assert (null != name);
        if ("CURRENT_SESSION".equals(name)) {
            return (null == session) ? null : Integer.valueOf(session.getNumber());
        }
        if (getCurrentSessionProperties().containsKey(name)) {
            return getCurrentSessionProperties().get(name);
        }
        return defaultValue;
    }
    /**
     * Name-based lookup left to subclasses; the number-based overload below queries the MDX
     * directly.
     */
    public abstract Session getSession(final String name);
    /**
     * Runs an XPath query on the MDX resolver; for example, session 3 gives
     * //SESSIONS_SUPPORTED/SESSION[NUMBER='3']. A null number, a missing resolver or a resolution
     * failure returns null, and a failure is logged only at debug level.
     */
    public Session getSession(final Integer sessionNumber) {
        if ((null != sessionNumber) && (this.getMdxResolver() != null)) {
            try {
                return (Session) this.getMdxResolver().resolveInstance(Session.class,
                        "//SESSIONS_SUPPORTED/SESSION[NUMBER='" + Integer.toString(sessionNumber) + "']");
            } catch (final MdxResolutionException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("MdxResolutionException caught when tried to get session ", e);
                }
            }
        }
        return null;
    }

    /**
     * Reads the ValidateSchemaAddressing system property once and caches the result. When the
     * property is absent validation is on; when present, Boolean.valueOf gives true only for
     * "true" in any letter case, so any other text turns validation off.
     */
    public boolean isValidatingAddressingSchema() {
        if (validateSchemaAddressing == null) {
            final String prop = System.getProperty("ValidateSchemaAddressing");
            validateSchemaAddressing = (prop != null) ? Boolean.valueOf(prop) : Boolean.valueOf(true);
        }
        return validateSchemaAddressing;
    }

    /**
     * Validate the addressing scheme used
     */
    protected void validateServiceAddressing(final Service service) throws DiagnosticServerException {
        // When validation is on, the service must support the factory's own scheme; a
        // functional-only service used with physical addressing, for instance, throws.
        if (isValidatingAddressingSchema()) {
            final AddressingScheme scheme = this.getAddressingScheme();
            if (service.getFunctionalAddressingSupported().isValue() && scheme == AddressingScheme.FUNCTIONAL) {
                return;
            } else if (service.getPhysicalAddressingSupported().isValue() && scheme == AddressingScheme.PHYSICAL) {
                return;
            } else {
                throw new DiagnosticServerException("Service " + service.getName() + " does not support the Addressing Scheme '" + scheme.name() + "' as defined the the Mdx source");
            }
        }
    }

    /**
     * Maps the network interface onto a J2534 protocol, then adjusts for CAN-FD and pin switching
     * and adds protocol-specific config values. The txFlags set is copied before the FD flags are
     * added, but the flags set is changed in place: for getVciChannel that is the channelFlags
     * field, so CAN_ID_BOTH remains in it.
     */
    private VciChannelRequirements getRequirementsFor(final PhysicalAndLinkLayer phy, final NetworkInterface net,
                                                      final FlagSet<ChannelConfigFlag> flags, final int bufferSize,
                                                      FlagSet<TxFlags> txFlags) throws DiagnosticServerException {

        if (null == net) {
            throw new NullPointerException("Network Interface is null!");
        }

        // Any other data link connector is rejected before pins or protocol are examined.
        if (DataLinkConnectorName.SAE_J1962 != net.getDLCName()) {
            throw new DiagnosticServerException("Only J1962 connectors are supported");
        }


        // The pin pair is used only when exactly two pins come back; otherwise no J1962_PINS
        // setting is made.
        final int[] pins = NetworkInterfaceUtil.getJ2534PinSwitch(net);
        final HashMap<ConfigParameter, Long> channelConfig = new HashMap<ConfigParameter, Long>();

        com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol j2534Protocol = null;

        // Each supported physical layer maps to one J2534 protocol; any other value stops channel
        // creation with an exception that names the standard.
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
            case ETHERNET:
                j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ETHERNET_NDIS;
                break;
            default:
                throw new DiagnosticServerException("Unrecognised network interface physical layer protocol name " +
                        net.getProtocol().getPhyIfaceStd());
        }

        // A non-zero FD data phase rate on a non-Ethernet interface selects CAN-FD
        final boolean isCanFD = net.getFdDataPhaseRate() > 0
                && j2534Protocol != com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ETHERNET_NDIS;

        // The FD tx flags are added to a copy of the passed set, so the txFlags field does not
        // keep them for later requirement builds.
        if (isCanFD) {
            // CAN-FD channel specific settings
            // Over write the protocol as now it is CAN-FD
            j2534Protocol = com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.FD_ISO15765_PS;
            // The CAN-FD data phase rate from the network interface is passed on unchanged as
            // channel config.
            channelConfig.put(ConfigParameter.FD_CAN_DATA_PHASE_RATE, net.getFdDataPhaseRate());
            txFlags = FlagSet.create(txFlags.toArray(new TxFlags[0]));
            txFlags.add(TxFlags.FD_CAN_FORMAT);
            txFlags.add(TxFlags.FD_CAN_BRS);
        }

        // The protocol chosen so far, the CAN-FD one included, is replaced by its pin-switched
        // equivalent when one exists; otherwise it is kept with a warning, and the pin setting is
        // written either way.
        if (null != pins && 2 == pins.length) {
            final com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol j2534ProtocolPS = j2534Protocol.getPinSwitchedEquivalent();
            if (null == j2534ProtocolPS) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("No pin switched equivalent for: " + j2534Protocol);
                }
            } else {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Using pin switched protocol: " + j2534ProtocolPS + " instead of " + j2534Protocol);
                }
                j2534Protocol = j2534Protocol.getPinSwitchedEquivalent();
            }
            // The first pin goes in the high byte and the second in the low byte; pins 6 and 14
            // give (6 << 8) + 14 = 1550, which is 0x060E.
            final Long pinSetting = (long) ((pins[0] << 8) + pins[1]);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Pin " + pins[0] + " and " + pins[1]);
            }
            channelConfig.put(ConfigParameter.J1962_PINS, pinSetting);
        }

        // Tested after pin switching, so ISO15765_PS is included here, while FT_ISO15765_PS and
        // FD_ISO15765_PS take the loopback-on branch below.
        if ((j2534Protocol == com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO15765)
                || (j2534Protocol == com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ISO15765_PS)) {
            // STmin is set to zero on ISO 15765 channels.
            channelConfig.put(ConfigParameter.ISO15765_STMIN, 0L);

            // CAN mixed format mode is read from the ODX, defaulting to on
            final List<String> list = getOdxProperty("can-mixed-format", Long.toString(CAN_MIXED_FORMAT_ON));
            // The first list element is used, so the subclass must return at least one value; a
            // non-numeric value makes Long.parseLong throw NumberFormatException.
            LOG.trace("ODX can mixed mode value retrieved as :{}", list.get(0));
            channelConfig.put(ConfigParameter.CAN_MIXED_FORMAT, Long.parseLong(list.get(0)));

            // Loopback off for ISO 15765
            channelConfig.put(ConfigParameter.LOOPBACK, 0L);
        }else if (j2534Protocol != com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ETHERNET_NDIS) {
            // Loopback on for the other non-Ethernet protocols
            channelConfig.put(ConfigParameter.LOOPBACK, 1L);
        }

        // Applied to every protocol except Ethernet NDIS.
        if (j2534Protocol != com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol.ETHERNET_NDIS) {
            flags.add(ChannelConfigFlag.CAN_ID_BOTH);
        }

        // The data rate comes straight from the network interface; the config map, final protocol
        // and flag sets are bundled into the requirements.
        return new VciChannelRequirements(channelConfig, j2534Protocol, net.getDataRate(),
                flags, bufferSize, txFlags);
    }

    /**
     * Returns the values of an ODX property by name, with a default string for when it is not set.
     */
    protected abstract List<String> getOdxProperty(final String s, final String o);

    /**
     * This method will combine the list of strings of supported com parameter names
     * from the J2534 API and also the list of strings from the non-j2534 supported parameters that are manually added to the list.
     */
    public List<String> getComParameterNames() {
        // Builds a new list each call: local names first in hash map order, then the J2534 names,
        // without removing duplicates.
        final List<String> j2534ParamNames = this.j2534ComParameters.getComParameterNames();
        final List<String> allParamNames = new ArrayList<>(nonJ2534ComParameters.keySet());
        allParamNames.addAll(j2534ParamNames);
        return allParamNames;
    }

    /**
     * Method getComParameter is called by a plugin to get the value of the com parameter.
     *
     * Any parameter name containing "FD" is a special case reporting whether CAN-FD is in use.
     *
     * @return Object is returned either from the local parameter map if present
     * or from the J2534 equivalent of the getComParameter method.
     */

    public Object getComParameter(final String parameterName) throws DiagnosticServerException {

        // Matches any name containing "FD", not only the key "FD", and returns a Boolean even
        // though setComParameter stores a Long under "FD".
        if (parameterName != null && parameterName.contains("FD")){
            // TRUE only when CAN-FD is configured and a CAN-FD response has been received
            final long fdDataPhaseRate = getNetworkInterface().getFdDataPhaseRate();
            // A channel that has not been built yet gives FALSE; this check does not create one.
            if (fdDataPhaseRate > 0 && vciChannel != null && vciChannel.isCanFDResponseRecieved()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else {
            // A null parameter name is passed through to the J2534 com parameters
            if (nonJ2534ComParameters.containsKey(parameterName)) {
                // Local names return their stored values, Long for most and the stored object for
                // overrideSvc36Timing.
                return nonJ2534ComParameters.get(parameterName);
            } else {
                return j2534ComParameters.getComParameter(parameterName);
            }
        }
    }

    /**
     * Defaults come only from the J2534 com parameters; local names are not handled here.
     */
    public Object getComParameterDefault(String parameterName) throws DiagnosticServerException {
        return j2534ComParameters.getComParametersDefault(parameterName);
    }


    /**
     * Method setComParameter is called by a plugin in order to set the com parameter value.
     * <p>
     * A parameter name containing "FD" with a Long value sets the CAN-FD data phase rate on the network interface.
     * Timing and addressing parameters are stored locally; all others are passed to the J2534 com parameters.
     *
     * @param parameterName The ID of the parameter that will be setup
     * @param value         The value of the parameter.
     */
    public void setComParameter(final String parameterName, final Object value) throws DiagnosticServerException {

        // A null name is ignored here, while getComParameter passes a null name through to the
        // J2534 com parameters.
        if (parameterName != null) {

            // Names are matched with contains, in this order, so a name holding "FD" with a Long
            // value always lands here first. A recognised name with a value that is not a Long
            // falls through to later tests and finally to the J2534 parameters.
            if (parameterName.contains("FD") && value instanceof Long) {

                final long phaseDataRate = ((Long) value);

                // Applied before the rate is stored, and may close all channels when CAN-FD is
                // being switched off.
                overrideProtocolToCanFD(phaseDataRate);

                nonJ2534ComParameters.put("FD", phaseDataRate);

            } else if (parameterName.contains("overrideSvc36Timing")) {
                // Any value type is stored, but getOverrideSvc36TimingFlag casts it to boolean, so
                // only a Boolean can be read back through it.
                nonJ2534ComParameters.put("overrideSvc36Timing", value);

            } else if (parameterName.contains("CP_P4_MaxPendingTimeout") && value instanceof Long) {
                // The value is read as milliseconds, so 5000 becomes a 5000 ms final response
                // limit; both the timing override and the local entry are updated.
                final Time timeValue = new Time((long) value, TimeUnit.MILLISECONDS);
                timingOverrides.put(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME.getPropertyName(), timeValue);
                nonJ2534ComParameters.put("CP_P4_MaxPendingTimeout", value);

            } else if (parameterName.contains("CP_P2_InitialResponseTimeout") && value instanceof Long) {
                final Time timeValue = new Time((long) value, TimeUnit.MILLISECONDS);
                timingOverrides.put(TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME.getPropertyName(), timeValue);
                nonJ2534ComParameters.put("CP_P2_InitialResponseTimeout", value);

            } else if (parameterName.contains("CP_CompleteResponseTimeout") && value instanceof Long) {
                final Time timeValue = new Time((long) value, TimeUnit.MILLISECONDS);
                timingOverrides.put(TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME.getPropertyName(), timeValue);
                nonJ2534ComParameters.put("CP_CompleteResponseTimeout", value);

            } else if (parameterName.contains("CP_P2_Star_PendingTimeout") && value instanceof Long) {
                final Time timeValue = new Time((long) value, TimeUnit.MILLISECONDS);
                timingOverrides.put(TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME.getPropertyName(), timeValue);
                nonJ2534ComParameters.put("CP_P2_Star_PendingTimeout", value);

            } else if (parameterName.contains("CP_DoIPLogicalGatewayAddress") && value instanceof Long) {
                // Read only while the main channel is being built, so it takes effect at the next
                // getVciChannel after close().
                nonJ2534ComParameters.put("CP_DoIPLogicalGatewayAddress", value);

            } else if (parameterName.contains("CP_AdditionalResponseAddress") && value instanceof Long) {
                // Used only when the main channel is built and no additional response channel
                // exists yet.
                nonJ2534ComParameters.put("CP_AdditionalResponseAddress", value);

            } else {
                // Everything not handled above goes here, including recognised names given values
                // of the wrong type.
                j2534ComParameters.setComParameter(parameterName, value);
            }
        }
    }

    /**
     * Returns the live map that setComParameter writes to, not a copy.
     */
    @Override
    public DataMap getTimingOverrides() {
        return this.timingOverrides;
    }

    /**
     * Exposes the J2534 com parameters object itself, typed as Object.
     */
    public Object getComParameters() {
        return this.j2534ComParameters;
    }

    @Override
    public PhysicalAndLinkLayerProvider getPhysicalAndLinkLayerProvider() {
        return this.physicalAndLinkLayerProvider;
    }

    public void setMainModulePhysicalAndLinkLayerProvider(PhysicalAndLinkLayerProvider mainModulePhysicalAndLinkLayerProvider) {
        this.mainModulePhysicalAndLinkLayerProvider = mainModulePhysicalAndLinkLayerProvider;
    }

    /**
     * Left to subclasses; the boolean result reports whether the responder address was added.
     */
    public abstract boolean addFunctionalResponder(long address);

    /**
     * A non-positive rate while a rate is set resets it to 0 and closes everything so the channels
     * are rebuilt without CAN-FD. Otherwise the rate is only written to the network interface: an
     * open channel is not rebuilt, and a non-positive rate while none is set is written as given.
     */
    private void overrideProtocolToCanFD(long phaseDataRate) {

        if (phaseDataRate <= 0 && getNetworkInterface().getFdDataPhaseRate() != 0) {

            // Switch back from CAN-FD by resetting the data phase rate to 0
            getNetworkInterface().setFdDataPhaseRate(0);

            // Close the open channels so they are reopened with the new settings
            try {
                // Besides the channels, this also shuts down the async executor and clears the
                // additional response address.
                close();
            } catch (final VciDeviceException e) {
                LOG.error("Error closing service factory", e);
            }
        } else {
            getNetworkInterface().setFdDataPhaseRate(phaseDataRate);
        }
    }

    /**
     * Unboxes the stored value, which is false until setComParameter stores another one.
     */
    public boolean getOverrideSvc36TimingFlag(){
        return (boolean)nonJ2534ComParameters.get("overrideSvc36Timing");
    }
}
