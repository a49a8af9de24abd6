/*
 * Adapts one open J2534 channel to the Channel interface: reads, writes, filters, periodic
 * messages and IO controls are forwarded to the InstalledDeviceImpl of the owning
 * DeviceConnectionImpl through its passThru calls. Filters and periodic messages started here are
 * also kept in local lists that the clear controls empty. GET_CONFIG and SET_CONFIG can be served
 * through parameterCache, which updateCache refreshes with one device read; cacheValid marks it
 * current and any J2534 error clears it. The cached path is used only while cachingEnabled is set,
 * and writes skip unchanged values only after setConfigured. One bulk IO failure turns caching off
 * for this channel and for every channel constructed later.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgBuffer;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.ByteStructure;
import com.melbevan.etis.runtime.vci.j2534.api.ConfigItem;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the Channel interface.
 * 
 * @see com.melbevan.etis.runtime.vci.j2534.api.service.Channel
 * 
 */
public class ChannelImpl implements Channel {

    private static final Logger LOG = LoggerFactory.getLogger(ChannelImpl.class);
    private static final DebugLogger DBG = CommsDebugLoggerFactory.getLogger("conn", ChannelImpl.class.getSimpleName());
    /**
     * Static, so shared by all instances; setBulkIOFailed sets it and nothing in this class clears
     * it, so each constructor run afterwards starts with caching unavailable.
     */
    private static boolean bulkIOFailed = false;

    /**
     * Set only by setConfigured. Until then setIoCtrl writes every requested item, getIoCtrl logs
     * a warning, and enableIoCaching skips its cache refresh.
     */
    private boolean configured = false;
    /**
     * Whether this channel may use cached IO at all; enableIoCaching returns false when it is
     * cleared, and disablebleIoCaching does nothing.
     */
    private boolean cacheable = true;
    /**
     * Chooses, in ioControl, between the cache-aware getIoCtrl and setIoCtrl and a direct
     * passThruIoctl call for GET_CONFIG and SET_CONFIG.
     */
    private boolean cachingEnabled = false;
    /**
     * True only after a successful GET_CONFIG refill of parameterCache; cleared by every J2534
     * error caught in this class, by disconnect, by disabling caching, by adding a new cached
     * parameter and before each SET_CONFIG write.
     */
    private boolean cacheValid = false;

    private final DeviceConnectionImpl deviceConnection;
    /**
     * Held as long but exposed by getChannelID as int through a narrowing cast.
     */
    private final long channelId;
    private final ProtocolID protocol;
    private final FlagSet<ChannelConfigFlag> flags;
    private final int baudrate;
    /**
     * Live list handed out by getFilters; startFilter appends only after the device accepts the
     * filter, and CLEAR_MSG_FILTERS empties it.
     */
    private List<MessageFilter> filters = new ArrayList<MessageFilter>(2);
    private List<PeriodicMessage> periodicMessages = new ArrayList<PeriodicMessage>(2);
    /**
     * Stays null until one of the mixed-mode setters runs.
     */
    private CanMixedFormat mixedMode;

    /**
     * Caches getIoCntrl and setIoCntrl parameters.
     */
    private SortedMap<ConfigParameter, ConfigItem> parameterCache;

    /**
     * Disconnect Function name
     */
    private static final String DISCONNECT_FUNC_NAME = "disconnect";

    /**
     * Rejects a null owner, protocol or flags with NullPointerException; channelId and baudrate
     * are stored unchecked.
     */
    public ChannelImpl(DeviceConnectionImpl owner, long channelId, ProtocolID protocol,
            FlagSet<ChannelConfigFlag> flags, int baudrate) {
        parameterCache = new TreeMap<ConfigParameter, ConfigItem>();
        if (null == owner) {
            throw new NullPointerException("Device Connection is null!");
        } else if (null == protocol) {
            throw new NullPointerException("Protocol ID is null!");
        } else if (null == flags) {
            throw new NullPointerException("Flags is null!");
        }

        this.deviceConnection = owner;
        this.channelId = channelId;
        this.protocol = protocol;
        this.flags = flags;
        this.baudrate = baudrate;

        // This local list of parameters hides the boolean field of the same name inside the
        // constructor. Each listed parameter is cached at its default value, so those keys count
        // as cached before any device read, while cacheValid stays false and the first cached read
        // goes to the device.
        List<ConfigParameter> cacheable = ConfigParameter.getCachableByProtocol(protocol);
        for (ConfigParameter c : cacheable) {
            ConfigItem configItem = new ConfigItem(c, c.getDefaultValue());
            parameterCache.put(configItem.getParameter(), configItem);

        }

        /*
         * A previous bulk IO failure disables cached IO for new channels.
         */
        if (bulkIOFailed) {
            // Clearing both fields makes supportsCachedIO report false and enableIoCaching refuse,
            // so ioControl keeps to the direct device path.
            this.cacheable = false;
            this.cachingEnabled = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#getDeviceConnection()
     */
    @Override
    public DeviceConnectionImpl getDeviceConnection() {
        return deviceConnection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#getChannelID()
     */
    @Override
    public int getChannelID() {
        // A channel id above Integer.MAX_VALUE wraps to a negative int here.
        return (int) channelId;
    }

    /**
     * Returns the Protocol used by this {@code Channel}.
     * 
     * @return
     */
    public ProtocolID getProtocol() {
        return protocol;
    }

    /**
     * Returns the {@link FlagSet} of {@link ChannelConfigFlag} for this
     * {@code Channel}.
     * 
     * @return
     */
    public FlagSet<ChannelConfigFlag> getFlags() {
        return flags;
    }

    /**
     * Returns the Baud Rate used by this {@code Channel}.
     * 
     * @return
     */
    public int getBaudRate() {
        return baudrate;
    }

    /**
     * Returns the list of active {@link MessageFilter}s set on this
     * {@code Channel}.
     * 
     * @return
     */
    List<MessageFilter> getFilters() {
        // Returns the list itself, not a copy, so startFilter's additions and the clear control's
        // removal show up here and in toString.
        return filters;
    }

    /**
     * Returns the list of active {@link PeriodicMessage}s set on this
     * {@code Channel}.
     * 
     * @return
     */
    List<PeriodicMessage> getPeriodicMessages() {
        return periodicMessages;
    }

    /**
     * Returns the singleton {@link ObjectFactory}.
     */
    @Override
    public ObjectFactory getObjectFactory() {
        return ObjectFactoryImpl.getSingleton();
    }

    /**
     * Returns the {@link InstalledDeviceImpl} of the parent
     * {@link DeviceConnectionImpl} object.
     * 
     * @return
     */
    private InstalledDeviceImpl getInstalledDevice() {
        // Each device call in this class goes through this lookup on the owning connection.
        return getDeviceConnection().getInstalledDevice();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melbevan.etis.runtime.vci.j2534.api.service.Channel#disconnect()
     */
    @Override
    public void disconnect() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(ChannelImpl.DISCONNECT_FUNC_NAME);
        }
        try {
            // Invalidated before the native call so that neither outcome leaves cached values
            // marked current.
            cacheValid = false;
            try {
                getInstalledDevice().passThruDisconnect(this);
            } catch (J2534Exception e) {
                // The device was disconnected from the PC somehow.
                if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                    if (DBG.isEnabled()) {
                        DBG.logFnCatch(ChannelImpl.DISCONNECT_FUNC_NAME, "ERR_DEVICE_NOT_CONNECTED", e);
                    }
                    getDeviceConnection().setDisconnected(true);
                    // Removing an element that is already gone from the list has no effect, so the
                    // second removal in the finally block is harmless.
                    getDeviceConnection().getChannels().remove(this);

                    // Now that we have flagged the deviceConnection as
                    // disconnected, we should go ahead and let the J2534
                    // application close the connection.
                    if (DBG.isEnabled()) {
                        DBG.logFnExit(ChannelImpl.DISCONNECT_FUNC_NAME);
                    }
                    // The finally block still runs after this return.
                    return;
                } else {
                    // Anything else is rethrown.
                    throw e;
                }
            } finally {
                // calling the native method will have unbound the channel from
                // the device connection
                getDeviceConnection().getChannels().remove(this);
            }
            if (DBG.isEnabled()) {
                DBG.logFnExit(ChannelImpl.DISCONNECT_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(ChannelImpl.DISCONNECT_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#readMsgs(com.melbevan
     * .etis.runtime.utils.io.Buffer, long)
     */
    @Override
    public int readMsgs(Buffer<PassThruMsg> msgBuffer, long timeout) throws J2534Exception {
        try {
            // The double cast assumes the buffer is a PassThruMsgBuffer; any other Buffer gives
            // ClassCastException, which this catch does not handle, so cacheValid is untouched
            // then. The device count is narrowed to int.
            return (int) getInstalledDevice().passThruReadMsgs(this, (PassThruMsgBuffer) (Object) msgBuffer, timeout);
        } catch (J2534Exception e) {
            // Any failed device call leaves device state uncertain, so the next cached read or
            // lazy write reloads the cache first.
            cacheValid = false;
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                // Only this error code marks the connection disconnected; every other J2534 error
                // just propagates.
                getDeviceConnection().setDisconnected(true);
            }
            throw e;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#writeMsgs(com.melbevan
     * .etis.runtime.utils.io.Buffer, long)
     */
    @Override
    public int writeMsgs(Buffer<PassThruMsg> msgBuffer, long timeout) throws J2534Exception {
        try {
            // Same pattern as readMsgs: buffer cast, count narrowed to int, cache invalidated and
            // disconnection noted on failure.
            return (int) getInstalledDevice().passThruWriteMsgs(this, (PassThruMsgBuffer) (Object) msgBuffer, timeout);
        } catch (J2534Exception e) {
            cacheValid = false;
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                getDeviceConnection().setDisconnected(true);
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#startFilter(com.melbevan
     * .etis.runtime.vci.j2534.api.service.enums.FilterType,
     * com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg,
     * com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg,
     * com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg)
     */
    @Override
    public MessageFilter startFilter(FilterType filterType, PassThruMsg maskMsg, PassThruMsg patternMsg,
            PassThruMsg flowControlMsg) throws J2534Exception {
        try {
            // Each message is converted with toNative before the call; the device-assigned filter
            // id is narrowed to int for MessageFilterImpl.
            long filterId = getInstalledDevice().passThruStartMsgFilter(this, filterType,
                    PassThruMsgImpl.toNative(maskMsg), PassThruMsgImpl.toNative(patternMsg),
                    PassThruMsgImpl.toNative(flowControlMsg));

            MessageFilterImpl filter = new MessageFilterImpl(this, (int) filterId, maskMsg, patternMsg, flowControlMsg,
                    filterType);
            // Recorded only after the device call returns, so a failed start leaves the local list
            // unchanged.
            getFilters().add(filter);
            return filter;
        } catch (J2534Exception e) {
            cacheValid = false;
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                getDeviceConnection().setDisconnected(true);
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#startPeriodicMsg(
     * com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg, long)
     */
    @Override
    public PeriodicMessage startPeriodicMsg(PassThruMsg msg, long timeInterval) throws J2534Exception {
        try {
            long messageId = getInstalledDevice().passThruStartPeriodicMsg(this, PassThruMsgImpl.toNative(msg),
                    timeInterval);

            // Unlike the filter id, the periodic message id stays a long.
            PeriodicMessageImpl periodicMessage = new PeriodicMessageImpl(this, messageId, msg, timeInterval);
            periodicMessages.add(periodicMessage);
            return periodicMessage;
        } catch (J2534Exception e) {
            cacheValid = false;
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                getDeviceConnection().setDisconnected(true);
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#ioControl(com.melbevan.
     * etis.runtime.vci.j2534.api.service.enums.InputOutputControl,
     * java.lang.Object)
     */
    @Override
    public Object ioControl(InputOutputControl ioCtl, Object in) throws J2534Exception {

        try {

            // A null ioCtl throws NullPointerException here, which the J2534 catch below does not
            // handle.
            switch (ioCtl) {
            case GET_CONFIG:

                // instanceof is false for null, so a null input ends in IllegalArgumentException
                // rather than a device call.
                if (in instanceof ConfigItem[]) {

                    if (cachingEnabled) {

                        if (LOG.isTraceEnabled()) {
                            LOG.trace("ioControl using bulk IO method");
                        }
                        // getIoCtrl writes values into the caller's items and returns the same
                        // array.
                        return getIoCtrl((ConfigItem[]) in);

                    } else {

                        if (LOG.isTraceEnabled()) {
                            LOG.trace("ioControl using fallback method");
                        }

                        // The fallback returns whatever array the device produces rather than the
                        // caller's array.
                        return (ConfigItem[]) getInstalledDevice().passThruIoctl(this, ioCtl, in);

                    }

                } else {
                    throw new IllegalArgumentException("GET_CONFIG requires configuration list as input parameter");
                }
            case SET_CONFIG:
                // SET_CONFIG returns null on both paths after the break.
                if (in instanceof ConfigItem[]) {

                    if (cachingEnabled) {

                        setIoCtrl((ConfigItem[]) in);

                    } else {
                        getInstalledDevice().passThruIoctl(this, ioCtl, in);

                    }

                } else {
                    throw new IllegalArgumentException(
                            "GET_CONFIG/SET_CONFIG requires configuration list as input parameter");
                }
                break;
            case FIVE_BAUD_INIT:
                // The byte array is wrapped in ByteStructure, and the device result is returned as
                // the call's result.
                if (in instanceof byte[]) {
                    return getInstalledDevice().passThruIoctl(this, ioCtl, new ByteStructure((byte[]) in));
                } else {
                    throw new IllegalArgumentException("FIVE_BAUD_INIT requires byte array as input paramter");
                }

            case FAST_INIT:
                // Null is accepted, as is a PassThruMsgImpl; any other PassThruMsg implementation
                // is rejected.
                if (in != null && !(in instanceof PassThruMsgImpl)) {
                    throw new IllegalArgumentException("FAST_INIT requires PassThruMessage as input paramter");
                }
                return getInstalledDevice().passThruIoctl(this, ioCtl, in != null ? in : null);


            // Both table controls share this branch: bytes wrapped in ByteStructure, result
            // discarded and null returned.
            case DELETE_FROM_FUNCT_MSG_LOOKUP_TABLE:
            case ADD_TO_FUNCT_MSG_LOOKUP_TABLE:
                if (in instanceof byte[]) {
                    getInstalledDevice().passThruIoctl(this, ioCtl, new ByteStructure((byte[]) in));
                } else {
                    throw new IllegalArgumentException(
                            "ADD_TO_FUNCT_MSG_LOOKUP_TABLE/DELETE_FROM_FUNCT_MSG_LOOKUP_TABLE requires byte array as input paramter");
                }
                break;
            case CLEAR_MSG_FILTERS:
                // The local list is emptied before the device call, so it stays empty even if that
                // call then throws.
                filters.clear();
                getInstalledDevice().passThruIoctl(this, ioCtl, null);
                break;
            case CLEAR_PERIODIC_MSGS:
                periodicMessages.clear();
                getInstalledDevice().passThruIoctl(this, ioCtl, null);
                break;
            default:
                // Every other control is sent with null input and its device result is discarded.
                getInstalledDevice().passThruIoctl(this, ioCtl, null);
                break;

            }
        } catch (J2534Exception e) {
            cacheValid = false;
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                getDeviceConnection().setDisconnected(true);
            }
            throw e;
        }
        return null;
    }

    /**
     * Retrieves the values of the requested IO control items. When all
     * requested parameters are cached, the values are served from the cache
     * (refreshing it first if it is invalid). Otherwise the device is queried
     * for the cached and requested parameters together and the cache is
     * updated.
     * 
     * @param configItem
     * @return
     * @throws J2534Exception
     */
    private ConfigItem[] getIoCtrl(final ConfigItem[] configItem) throws J2534Exception {

        // Only a warning; the read proceeds anyway.
        if (!configured) {
            LOG.warn("Status if configured flag is = {}, "
                    + "retrieving non configured parameters may throw a J2534 error", configured);
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("Requested IO control Parameters are: ");
            for (ConfigItem c : configItem) {
                LOG.trace("Parameter {} ", c.getParameter(), c.getValue());
            }
            LOG.trace(" IO control Parameters currently cached are: ");
            for (ConfigItem c : parameterCache.values()) {
                LOG.trace("Parameter {} ", c.getParameter(), c.getValue());
            }

            LOG.trace("Cache status flag (cacheValid = {} )", cacheValid);
            LOG.trace("Channel configured flag : configure = " + configured);
        }
        // Keyed by parameter, so with duplicate parameters in the request only the last item is in
        // the map; on the device path only that item receives the value at the write-back below.
        SortedMap<ConfigParameter, ConfigItem> configItemMap = new TreeMap<ConfigParameter, ConfigItem>();
        for (ConfigItem c : configItem) {
            configItemMap.put(c.getParameter(), c);
        }

        // Example: cache holds A, B and C; a request for A and C is served from the cache, a
        // request for A and D goes to the device. An empty request is always served here and may
        // still trigger a refresh.
        if (parameterCache.keySet().containsAll(configItemMap.keySet())) {

            // requested values are a subset of the cache
            if (!cacheValid) {
                // update cache
                updateCache();
            }
            for (int i = 0; i < configItem.length; i++) {
                // Copies the cached value into each caller item, duplicates included; the cached
                // ConfigItem objects themselves are not handed out.
                configItem[i].setValue(parameterCache.get(configItem[i].getParameter()).getValue());
            }

            if (LOG.isTraceEnabled()) {
                LOG.trace("Returning values for cached IO controls :");
                for (ConfigItem c : configItem) {
                    LOG.trace("Parameter {} cached value {} ", c.getParameter(), c.getValue());
                }

            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Returning cached values ");
            }

            return configItem;
        }

        // Request items override cache entries with the same parameter, so the caller's own
        // objects are sent. Example: cache {A, B} plus request {B', D} sends {A, B', D}.
        Map<ConfigParameter, ConfigItem> combinedConfigParameters = new HashMap<ConfigParameter, ConfigItem>();
        combinedConfigParameters.putAll(parameterCache);
        combinedConfigParameters.putAll(configItemMap);
        ConfigItem[] result;
        try {
            // Iteration order of the HashMap sets the order of the array sent to the device.
            result = (ConfigItem[]) getInstalledDevice().passThruIoctl(this, InputOutputControl.GET_CONFIG,
                    combinedConfigParameters.values().toArray(new ConfigItem[combinedConfigParameters.values().size()]));

            if (LOG.isDebugEnabled()) {
                LOG.debug("IOCLT call - to get values ");
            }

            // Only cacheable parameters are stored, each as a copy made by the ConfigItem copy
            // constructor; a non-cacheable D is returned to the caller but not cached.
            for (ConfigItem c : result) {
                if (c.getParameter().isCachable()) {
                    ConfigItem configItemResult = new ConfigItem(c);
                    parameterCache.put(configItemResult.getParameter(), configItemResult);
                }

                if (configItemMap.containsKey(c.getParameter())) {
                    configItemMap.get(c.getParameter()).setValue(c.getValue());
                }
            }

            // The whole cache was read in the same call, so it is current again.
            cacheValid = true;

            return configItem;

        } catch (J2534Exception e) {

            // ERR_NOT_SUPPORTED is logged with the full combined list; every J2534 error is
            // rethrown, and ioControl's catch then clears cacheValid.
            if (e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_SUPPORTED) {
                LOG.error("Unsupported IO control parameter in config : "
                        + combinedConfigParameters.values().toString());
            }
            throw e;

        }

    }

    /**
     * This method sets the values in the ConfigItem[] to the VCI.
     * 
     * <li>Cachable parameters that are not yet cached are added to the cache
     * and the cache is marked invalid.</li>
     * <li>Once the channel is configured, parameters whose cached value is
     * unchanged are not written again.</li>
     * <li>If there are write once parameters that are already cached an error
     * logged but the error code is not thrown.</li>
     */
    private void setIoCtrl(final ConfigItem[] configItem) throws J2534Exception {

        if (LOG.isTraceEnabled()) {
            LOG.trace("Requested set IO control Parameters are: ");
            for (ConfigItem c : configItem) {
                LOG.trace("Parameter {} ", c.getParameter(), c.getValue());
            }
            LOG.trace(" IO control Parameters currently cached are: ");
            for (ConfigItem c : parameterCache.values()) {
                LOG.trace("Parameter {} ", c.getParameter(), c.getValue());
            }

            LOG.trace("Cache status flag (cacheValid = {} )", cacheValid);
            LOG.trace("Channel configured flag : configure = " + configured);
        }
        // Keyed by parameter, so a later duplicate replaces an earlier one and each parameter is
        // written at most once.
        SortedMap<ConfigParameter, ConfigItem> configItemsToSet = new TreeMap<ConfigParameter, ConfigItem>();
        for (ConfigItem c : configItem) {
            configItemsToSet.put(c.getParameter(), c);

            if (c.getParameter().isCachable()) {

                // For a write-once parameter already cached on a configured channel, a differing
                // value is only logged; the item stays in configItemsToSet and can still be sent
                // below unless the unchanged-value check drops it.
                if (isConfigured() && parameterCache.containsKey(c.getParameter()) && c.getParameter().isWriteOnce()) {
                    LOG.warn("Write once parameter is already cached for {} and channel isConfigured =  {}",
                            c.getParameter().name(), isConfigured());
                    ConfigItem cached = parameterCache.get(c.getParameter());
                    // error to attempt to change write once
                    if (c.getValue() != cached.getValue()) {
                        LOG.error("Attempt to rewrite write once parameter with value {}, current value {} ",
                                c.getValue(), cached.getValue());
                    }

                } else {

                    /*
                     * parameters that are not already cached will be cached
                     */

                    if (!parameterCache.containsKey(c.getParameter())) {
                        // A copy is cached so later changes to the caller's item do not alter the
                        // cache; clearing cacheValid makes the configured path below reload it
                        // from the device before comparing.
                        ConfigItem newConfigItem = new ConfigItem(c);
                        parameterCache.put(newConfigItem.getParameter(), newConfigItem);
                        cacheValid = false;
                    }
                }
            }

        }

        // lazy set is enabled only after the channel is configured

        if (configured) {
            // refresh the cache if needed and skip items whose value is
            // unchanged
            if (!cacheValid) {
                // The comparison below needs current device values, not defaults or stale entries.
                updateCache();
            }
            // Drops items whose cached value equals the requested one. Example: cached 500000 and
            // requested 500000 is removed; requested 250000 stays and is written.
            Iterator<ConfigItem> iter = configItemsToSet.values().iterator();
            while (iter.hasNext()) {
                ConfigItem c = iter.next();
                if (parameterCache.containsKey(c.getParameter())) {
                    ConfigItem cached = parameterCache.get(c.getParameter());
                    if (cached.getValue() == c.getValue()) {
                        iter.remove();
                    }
                }
            }
        }

        // When every item was dropped there is no device call, and the cache stays as just
        // refreshed.
        if (!configItemsToSet.isEmpty()) {

            try {

                if (LOG.isTraceEnabled()) {
                    LOG.trace("Config array dump : ");
                    for (ConfigItem c : configItemsToSet.values()
                            .toArray(new ConfigItem[configItemsToSet.values().size()])) {
                        LOG.trace(String.format("Config item name {%d} : Id {%d} :  value : {%d} ", c.getParameter()
                                .getIdValue(), c.getParameterID(), c.getValue()));
                    }
                }
                // Invalidated before the write, so a failed write leaves the cache marked stale.
                cacheValid = false;

                getInstalledDevice().passThruIoctl(
                        this,
                        InputOutputControl.SET_CONFIG,
                        configItemsToSet.values().toArray(new ConfigItem[configItemsToSet.values().size()]));

                if (LOG.isDebugEnabled()) {
                    LOG.debug("IOCTL write done");
                }

                // Before configuration the cache is not reloaded here, so it stays invalid until
                // setConfigured or a later cached read refreshes it.
                if (configured) {
                    // refresh the cache after writing
                    updateCache();
                }

            } catch (J2534Exception e) {

                // ERR_NOT_SUPPORTED and ERR_INVALID_IOCTL_VALUE are logged. Every J2534 error
                // from the write is rethrown and the cache stays invalid.
                if (e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_SUPPORTED) {
                    LOG.error("Unsupported J2534 IO control parameter" + e);
                    throw e;
                } else if (e.getEquivalentErrorCode() == ErrorCode.ERR_INVALID_IOCTL_VALUE) {
                    LOG.error("Possible atmept to rewrite a write once parameter" + e);
                    throw e;
                }
                throw e;
            }
        }
    }

    /**
     * Reads every cached parameter from the device in one GET_CONFIG and stores the returned
     * items, not copies, over the entries. cacheValid turns true only when that call succeeds; a
     * failure propagates and leaves the flag as it was. An empty cache sends an empty array.
     */
    private ConfigItem[] updateCache() throws J2534Exception {

        if (LOG.isTraceEnabled()) {
            LOG.trace("Updating IO control cache : ");

        }

        List<ConfigItem> configList = new ArrayList<ConfigItem>(parameterCache.values());
        ConfigItem[] configItems = configList.toArray(new ConfigItem[configList.size()]);

        ConfigItem[] updated = (ConfigItem[]) getInstalledDevice().passThruIoctl(this, InputOutputControl.GET_CONFIG,
                configItems);

        for (ConfigItem c : updated) {
            // put replaces entries with the same parameter, and any extra parameter the device
            // returns is added to the cache.
            parameterCache.put(c.getParameter(), c);
        }
        cacheValid = true;
        if (LOG.isTraceEnabled()) {
            LOG.trace("Updated cache: ");
            for (ConfigItem c : parameterCache.values()) {
                LOG.trace("Parameter {} ", c.getParameter(), c.getValue());
            }

            LOG.trace("Cache status flag (cacheValid = {} ) ", cacheValid);
            LOG.trace("Channel configured flage : configure = " + configured);
        }

        return updated;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#getCurrentMessageFilters
     * ()
     */
    @Override
    public List<MessageFilter> getCurrentMessageFilters() {
        // being extra careful by returning a defensive copy.
        return new ArrayList<MessageFilter>(getFilters());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#getCurrentPeriodicMessages
     * ()
     */
    @Override
    public List<PeriodicMessage> getCurrentPeriodicMessages() {
        // being extra careful by returning a defensive copy.
        return new ArrayList<PeriodicMessage>(periodicMessages);
    }

    @Override
    public String toString() {
        // The first four fields are appended with no separator between them.
        StringBuilder sb = new StringBuilder();
        sb.append("Protocol=").append(getProtocol());
        sb.append("Flags=").append(getFlags());
        sb.append("BaudRate=").append(getBaudRate());
        sb.append("ID=").append(getChannelID());
        sb.append("\tFilters=").append(getFilters());
        sb.append("\tPeriodicMessages=").append(getPeriodicMessages()).append(";");
        return sb.toString();
    }

    /**
     * Sets the Mixed Mode State to OFF.
     */
    public void setMixedModeStateOff() {
        mixedMode = CanMixedFormat.OFF;
    }


    /**
     * Returns the MixedMode State
     * @return the current MixedMode State, or null if it has not been set
     */
    public CanMixedFormat getMixedModeState() {
        return mixedMode;
    }

    /**
     * Sets the State of the MixedMode
     * @param canMixedFormat the new MixedMode State
     */
    public void setMixedModeState(CanMixedFormat canMixedFormat) {
        this.mixedMode = canMixedFormat;
    }
    /**
     * Builds a filter without a channel id or device call; it is not added to the filters list.
     */
    @Override
    public MessageFilter unappliedFilter(PassThruMsg mask, PassThruMsg pattern, PassThruMsg flowControl, FilterType type) {
        return new MessageFilterImpl(mask, pattern, flowControl, type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#setBulkIOFailed()
     */
    @Override
    public void setBulkIOFailed() {

        // The static flag affects channels constructed later; other existing instances keep their
        // own cacheable and cachingEnabled values, and only this one is switched off now.
        bulkIOFailed = true;
        cacheable = false;
        cachingEnabled = false;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#isBulkIOFailed()
     */
    @Override
    public boolean isBulkIOFailed() {
        return bulkIOFailed;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melbevan.etis.runtime.vci.j2534.api.service.Channel#
     * removeParameterFromCache(
     * com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter)
     */
    @Override
    public void removeParameterFromCache(ConfigParameter configParameter) {
        // A removed parameter is no longer refreshed by updateCache, and any GET_CONFIG request
        // that includes it takes the combined device path; cacheValid is left unchanged.
        parameterCache.remove(configParameter);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#supportsCachedIO()
     */
    @Override
    public boolean supportsCachedIO() {
        return cacheable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.vci.j2534.api.service.Channel#isCachedIoEnalbed()
     */
    @Override
    public boolean isCachedIoEnalbed() {
        return cachingEnabled;
    }

    /**
     * Returns false and leaves caching off when the channel is not cacheable. On a configured
     * channel the cache is refreshed first, so a failing refresh throws before cachingEnabled is
     * set.
     */
    @Override
    public boolean enableIoCaching() throws J2534Exception {
        if (cacheable) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Configured flag is = " + configured);
                LOG.trace((configured) ? "Cache update requested" : "No cache update request");
            }
            if (configured) {
                updateCache();
            }
            cachingEnabled = true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void disablebleIoCaching() {
        // Does nothing unless caching is both allowed and on; otherwise it also marks the cache
        // stale so a re-enabled cache reloads.
        if (cacheable && cachingEnabled) {
            cachingEnabled = false;
            cacheValid = false;
        }

    }

    /**
     * Turns caching on without checking cacheable, writes the whole map in one SET_CONFIG without
     * skipping unchanged values, then reloads the cache. It does not set configured; a null map
     * throws NullPointerException.
     */
    public void newIoCachedChannel(Map<ConfigParameter, Long> config) throws J2534Exception {

        if (!isCachedIoEnalbed()) {
            cachingEnabled = true;
        }

        SortedMap<ConfigParameter, ConfigItem> configurationSet = new TreeMap<ConfigParameter, ConfigItem>();

        for (ConfigParameter c : config.keySet()) {
            ConfigItem configItem = new ConfigItem(c, config.get(c));
            configurationSet.put(configItem.getParameter(), configItem);
            // Existing cache entries are not replaced here; updateCache after the write reads the
            // device values back for them.
            if (configItem.getParameter().isCachable() && !parameterCache.containsKey(configItem.getParameter())) {
                parameterCache.put(configItem.getParameter(), configItem);
            }
        }

        getInstalledDevice().passThruIoctl(this, InputOutputControl.SET_CONFIG,
                configurationSet.values().toArray(new ConfigItem[configurationSet.values().size()]));
        updateCache();

    }

    @Override
    public boolean isConfigured() {
        return configured;
    }

    @Override
    public void setConfigured() throws J2534Exception {
        // The flag is set before the refresh, so the channel counts as configured even when
        // updateCache throws.
        configured = true;
        updateCache();

    }
}
