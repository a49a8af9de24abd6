/*
 * Tracks one opened pass-through device on an installed device and forwards device-level calls to
 * it: opening channels, reading the version, and setting or reading voltages. State lives in two
 * flags, open and disconnected. A call that fails with ERR_DEVICE_NOT_CONNECTED sets disconnected.
 * Each device call first runs reconnect when the connection is disconnected and holds no channels.
 * Reconnect closes the connection if it is still open, then reopens it, which gets a new device
 * ID, clears the channel list and registers the connection with the installed device again. Close,
 * reopen and clearLastUsedDevice each hold the installed device's J2534 lock while they run.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.impl.listenerHandler.Util.ListenerUtil;
import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.device.VersionInformation;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConnectionImpl implements DeviceConnection {
    private static final Logger LOG = LoggerFactory.getLogger(DeviceConnectionImpl.class);
    private static final DebugLogger DBG = CommsDebugLoggerFactory.getLogger("conn",
            DeviceConnectionImpl.class.getSimpleName());

    // Device configuration details
    private final InstalledDeviceImpl installedDevice;
    /**
     * Not final. It is replaced by reopen with the ID returned from passThruOpen, and connect and
     * the ioctl calls pass its current value to the device.
     */
    private long deviceId;
    private final String deviceInstanceName;
    /**
     * Holds the channels opened by connect on this connection and is emptied by reopen. The device
     * calls reconnect automatically only while it is empty. getChannels returns this same list,
     * not a copy.
     */
    private List<Channel> channels = new ArrayList<>(4);

    // Device states
    private boolean isOpen;
    /**
     * Set when any device call reports ERR_DEVICE_NOT_CONNECTED, and cleared only by the
     * constructor or a successful reopen.
     */
    private boolean isDisconnected;

    // Debug log constants
    private static final String CONNECT_FUNC_NAME = "connect";
    private static final String CLOSE_FUNC_NAME = "close";
    private static final String REOPEN_FUNC_NAME = "reopen";
    private static final String RECONNECT_FUNC_NAME = "reconnect";

    /**
     * The connection starts out open and not disconnected under the given ID, so the device must
     * already be opened under that ID. A null parent throws, while a null instance name is
     * accepted.
     */
    public DeviceConnectionImpl(final InstalledDeviceImpl parent, final long deviceId, final String instanceName) {
        if (null == parent) {
            throw new NullPointerException("Installed Device is null!");
        }

        this.installedDevice = parent;
        this.deviceId = deviceId;
        this.deviceInstanceName = instanceName;

        setOpen(true);
        setDisconnected(false);
    }

    @Override
    public InstalledDeviceImpl getInstalledDevice() {
        return installedDevice;
    }

    void setDeviceID(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public long getDeviceID() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceInstanceName;
    }

    List<Channel> getChannels() {
        return channels;
    }

    /**
     * Open and disconnected flags are independent, so an open connection that has just reported
     * ERR_DEVICE_NOT_CONNECTED returns false here.
     */
    public boolean isOnline() {
        return isOpen() && !isDisconnected();
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    /**
     * Only an actual change is logged and stored, so setting the current value again does nothing.
     */
    void setOpen(boolean isOpen) {
        if (this.isOpen != isOpen) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Device connections open state changed from " + this.isOpen + " to " + isOpen);
            }

            this.isOpen = isOpen;
        }
    }

    public boolean isDisconnected() {
        return this.isDisconnected;
    }

    void setDisconnected(boolean isDisconnected) {
        if (this.isDisconnected != isDisconnected) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Device disconnection state changed from " + this.isDisconnected + " to " +
                        isDisconnected);
            }

            this.isDisconnected = isDisconnected;
        }
    }

    /**
     * Every connection returns the same shared factory.
     */
    public ObjectFactory getObjectFactory() {
        return ObjectFactoryImpl.getSingleton();
    }

    /**
     * Opens a channel on the device with passThruConnect and keeps it in the channel list. The
     * flag value of the config is what reaches the device, while the ChannelImpl keeps the FlagSet
     * itself.
     */
    public Channel connect(ProtocolID protocolID, FlagSet<ChannelConfigFlag> config, int baudrate)
            throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(CONNECT_FUNC_NAME, "protocolID=" + protocolID + ", config=" + config + ", baudrate=" +
                    baudrate);
        }

        try {
            // Reopening clears the channel list, so the automatic reconnect runs only when no
            // channels exist. With channels present, the call goes straight to the device.
            if (isDisconnected() && getChannels().isEmpty()) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Opening first channel on disconnected device connection. Attempting to reopen " +
                            "device connection.");
                }

                reconnect();
            }

            // A null config becomes an empty FlagSet, so the connect flags come from that empty
            // set's getFlagValue.
            if (config == null) {
                config = new FlagSet<>();
            }

            long flags = config.getFlagValue();

            try {
                long channelId =
                        getInstalledDevice().passThruConnect(this, deviceId, protocolID.getIdentifier(), flags,
                                baudrate);
                // The channel is recorded only after passThruConnect returns an ID. A failed
                // connect leaves the list unchanged.
                Channel channel = new ChannelImpl(this, channelId, protocolID, config, baudrate);
                getChannels().add(channel);

                if (DBG.isEnabled()) {
                    DBG.logFnExit(CONNECT_FUNC_NAME, "channel=" + channel);
                }

                return channel;
            }
            catch (J2534Exception e) {
                // Only this code marks the connection disconnected. Any other J2534 error is
                // rethrown with both flags unchanged.
                if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                    if (DBG.isEnabled()) {
                        DBG.logFnCatch(CONNECT_FUNC_NAME, "ERR_DEVICE_NOT_CONNECTED", e);
                    }

                    setDisconnected(true);
                }

                throw e;
            }
        }
        catch (Exception e) {
            // Also covers failures thrown by the reconnect above. They are logged as the
            // function's exit and rethrown unchanged.
            if (DBG.isEnabled()) {
                DBG.logFnExit(CONNECT_FUNC_NAME, e);
            }

            throw e;
        }
    }

    public VersionInformation readVersion() throws J2534Exception {
        if (isDisconnected() && getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to " +
                        "reopen device connection to read version.");
            }

            reconnect();
        }

        try {
            String[] data = getInstalledDevice().passThruReadVersion(this);

            // A null result from the device is reported as ERR_NULL_PARAMETER rather than being
            // allowed to cause a NullPointerException below.
            if (data == null) {
                throw new J2534Exception(ErrorCode.ERR_NULL_PARAMETER, "passThruReadVersion - returned null");
            }

            // Need to check if data contains the required elements
            if (data.length < 3) {
                // This error carries Long.MAX_VALUE as its code instead of an ErrorCode constant.
                throw new J2534Exception(Long.MAX_VALUE, "Insufficient data returned by DLL");
            }

            // The first three entries are passed in reverse order: element 2 first, element 0
            // last. Any entries beyond the third are ignored.
            return new VersionInformationImpl(data[2], data[1], data[0]);
        }
        catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                setDisconnected(true);
            }

            throw e;
        }
    }


    /**
     * Pin and voltage are handed to the device unchanged, with no range check in this method.
     */
    public void setProgrammingVoltage(int pin, int voltage) throws J2534Exception {
        if (isDisconnected() && getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to " +
                        "reopen device connection to set programming voltage.");
            }

            reconnect();
        }

        try {
            getInstalledDevice().passThruSetProgrammingVoltage(this, pin, voltage);
        }
        catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                setDisconnected(true);
            }

            throw e;
        }
    }

    public int getProgrammingVoltage() throws J2534Exception {
        if (isDisconnected() && getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to " +
                        "reopen device connection to get programming voltage.");
            }

            reconnect();
        }

        try {
            // The ioctl is addressed by the current device ID and given no input structure.
            final Object output = getInstalledDevice()
                    .passThruIoctl(this, deviceId, InputOutputControl.READ_PROG_VOLTAGE, null);
            // passThruIoctl boxes the voltage as a Long, as for READ_VBATT below.
            return ((Long) output).intValue();
        }
        catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                setDisconnected(true);
            }

            throw e;
        }
    }

    public int getVehicleBatteryVoltage() throws J2534Exception {
        if (isDisconnected() && getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to " +
                        "reopen device connection to get vehicle battery voltage.");
            }

            reconnect();
        }

        try {
            final Object output = getInstalledDevice().passThruIoctl(this, deviceId, InputOutputControl.READ_VBATT,
                    null);
            // The output must be a Long; a null gives a NullPointerException and any other type a
            // ClassCastException. intValue keeps values within int range, so a Long of 12000
            // returns 12000, while larger values wrap.
            return ((Long) output).intValue();
        }
        catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                setDisconnected(true);
            }

            throw e;
        }
    }

    @Override
    public void close() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(CLOSE_FUNC_NAME);
        }

        final Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();

        try {

            if (LOG.isDebugEnabled()) {
                LOG.debug("Closing device connection.");
            }

            if (!isOpen()) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Closing an already closed device connection!");
                }
            }

            if (!getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Unrecognised connection object will be closed " +
                            "by its Device ID=" + this);
                }
            }

            // A true result means the device reported it was not connected and the connection was
            // marked closed and disconnected. That path has already logged its own exit.
            if (closeDeviceConnection()) {
                return;
            }

            if (DBG.isEnabled()) {
                DBG.logFnExit(CLOSE_FUNC_NAME);
            }

        }
        catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(CLOSE_FUNC_NAME, e);
            }

            throw e;
        }
        finally {
            j2534Lock.unlock();
        }
    }

    /**
     * On success the connection is marked closed and removed from the installed device's list, and
     * false is returned. On ERR_DEVICE_NOT_CONNECTED it is also marked disconnected and removed,
     * and true is returned. Any other error is rethrown with the connection still marked open and
     * still listed.
     */
    private boolean closeDeviceConnection() throws J2534Exception {
        try {
            getInstalledDevice().passThruClose(this);

            setOpen(false);

            getInstalledDevice().getConnections().remove(this);
        }
        catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                if (DBG.isEnabled()) {
                    DBG.logFnCatch(CLOSE_FUNC_NAME, "ERR_DEVICE_NOT_CONNECTED", e);
                }

                setDisconnected(true);
                setOpen(false);

                getInstalledDevice().getConnections().remove(this);

                if (DBG.isEnabled()) {
                    DBG.logFnExit(CLOSE_FUNC_NAME);
                }

                return true;
            }

            throw e;
        }
        finally {
            // Runs on success, on the handled not-connected case and on rethrown errors alike.
            J2534Compliance.resetState();
        }
        return false;
    }

    /**
     * Requires the connection to be closed; an open one gets IllegalStateException. A connection
     * that was closed without being disconnected, or one still listed by the installed device,
     * only causes an error log before reopening proceeds.
     */
    protected void reopen() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(REOPEN_FUNC_NAME);
        }

        final Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Reopening device connection.");
            }

            if (isOpen()) {
                IllegalStateException e = new IllegalStateException("Unable to reopen a device connection " +
                        "that is presently open!");

                if (DBG.isEnabled()) {
                    DBG.logFnThrow(REOPEN_FUNC_NAME, e);
                }

                throw e;
            }

            if (!isDisconnected()) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Reopening a device connection that was not disconnected (but was closed)!");
                }
            }

            if (getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Already recognised connection object will be reopened!");
                }
            }

            reOpenDeviceConnection();

            if (DBG.isEnabled()) {
                DBG.logFnExit(REOPEN_FUNC_NAME);
            }
        }
        catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(REOPEN_FUNC_NAME, e);
            }

            throw e;
        }
        finally {

            j2534Lock.unlock();
        }
    }

    /**
     * passThruOpen by instance name must succeed before anything changes. After that, listeners
     * are told, the ID is replaced, the connection is marked open and connected, old channels are
     * dropped and the connection is listed again. On failure it stays closed, and only the
     * disconnected flag may be set.
     */
    private void reOpenDeviceConnection() throws J2534Exception {
        try {
            final long id = getInstalledDevice().passThruOpen(getDeviceName());

            ListenerUtil.notifyDeviceOpened(this, getDeviceName());

            setDeviceID(id);

            setDisconnected(false);
            setOpen(true);

            getChannels().clear();

            getInstalledDevice().getConnections().add(this);
        }
        catch (J2534Exception e) {
            LOG.warn("Reopening of device connection failed! Reason=" + e);

            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                if (DBG.isEnabled()) {
                    DBG.logFnCatch(REOPEN_FUNC_NAME, "ERR_DEVICE_NOT_CONNECTED", e);
                }

                setDisconnected(true);
            }

            throw e;
        }
    }

    /**
     * The action depends on both flags. Disconnected and open leads to close then reopen.
     * Disconnected and closed leads to reopen only. A connection that is not disconnected gets
     * just an error log, with no device call. For example, after connect has reported
     * ERR_DEVICE_NOT_CONNECTED, open is true and disconnected is true, so the close-then-reopen
     * branch runs.
     */
    public void reconnect() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(RECONNECT_FUNC_NAME);
        }

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Reconnecting device connection.");
            }

            if (isDisconnected()) {
                if (0 != getChannels().size()) {
                    LOG.warn("Reconnecting disconnected device having active channels!");
                }

                if (isOpen()) {

                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened but has been disconnected.");
                    }

                    // Close must succeed or hit the not-connected case so that open becomes false.
                    // Otherwise reopen would reject the still-open connection. Another close error
                    // propagates and reopen is never reached.
                    close();
                    reopen();

                }
                else {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened, disconnected, and closed " +
                                "(or reconnect failed opening but had closed).");
                    }
                    reopen();
                }

            }
            else {
                if (isOpen()) {

                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device is opened and not disconnected (initial state).");
                    }

                    LOG.error("Reconnect ignored for non-disconnected open device connection!");
                }
                else {

                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened but has now been closed.");
                    }

                    LOG.error("Reconnect unsupported for closed device connection not related to disconnection!");
                }
            }

            if (DBG.isEnabled()) {
                DBG.logFnExit(RECONNECT_FUNC_NAME);
            }
        }
        catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(RECONNECT_FUNC_NAME, e);
            }

            throw e;
        }
    }

    /**
     * Delegates to the installed device while holding the J2534 lock. A connection the installed
     * device does not list is only warned about, not rejected.
     */
    public void clearLastUsedDevice() throws J2534Exception {
        final Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Clearing last used device.");
            }
            if (!getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Unrecognised connection object will be cleared " +
                            "by its Device ID=" + this);
                }
            }

            getInstalledDevice().clearLastUsedDevice(this);

        }
        catch (Exception e) {
            throw e;
        }
        finally {

            j2534Lock.unlock();
        }
    }

}
