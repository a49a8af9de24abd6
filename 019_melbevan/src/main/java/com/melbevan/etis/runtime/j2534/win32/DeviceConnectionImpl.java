/*
 * Wraps one open pass-through device session held by an InstalledDeviceImpl, forwarding channel
 * creation, version reads, voltage control and close to that installed device's passThru methods
 * while tracking the session's device id, its channels and a disconnected flag. Any passThru call
 * here that fails with ERR_DEVICE_NOT_CONNECTED sets the flag. The next call to connect,
 * readVersion or a voltage method, made while the flag is set and no channels are listed, first
 * runs reconnect. reconnect either only logs, or runs close and then reopen, which opens the
 * device again by instance name, stores the new id, empties the channel list and registers the
 * connection with the installed device again. close, reopen and clearLastUsedDevice each hold the
 * installed device's J2534 lock while they work.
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
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConnectionImpl implements DeviceConnection {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceConnectionImpl.class);
    private static final DebugLogger DBG =
            CommsDebugLoggerFactory.getLogger("conn", DeviceConnectionImpl.class.getSimpleName());

    /**
     * Every native call goes through this object, and its connection list records whether this
     * connection is currently registered.
     */
    private final InstalledDeviceImpl installedDevice;
    /**
     * Replaced by reOpenDeviceConnection with the id that passThruOpen returns, and connect and
     * the ioctl calls read this field on each call.
     */
    private long deviceId;      // Mutable!
    /**
     * Passed to passThruOpen whenever the connection is reopened.
     */
    private final String deviceInstanceName;
    /**
     * Channels created by connect; emptied by a successful reopen. Its emptiness decides whether
     * connect, readVersion and the voltage methods may reconnect first.
     */
    private final List<Channel> channels = new ArrayList<Channel>(4);
    /**
     * Set by ERR_DEVICE_NOT_CONNECTED failures and cleared by a successful reopen; starts false.
     */
    private boolean isDisconnected;     // Mutable!


    /**
     * A null installed device is rejected here because every other method dereferences it. The
     * flag already defaults to false, so setDisconnected(false) changes nothing and logs nothing.
     */
    public DeviceConnectionImpl(InstalledDeviceImpl installedDevice, long deviceId, String instanceName) {
        if (null == installedDevice) {
            throw new NullPointerException("Installed Device is null!");
        }
        this.installedDevice = installedDevice;
        this.deviceId = deviceId;
        this.deviceInstanceName = instanceName;
        this.setDisconnected(false);
    }

    @Override
    public InstalledDeviceImpl getInstalledDevice() {
        return installedDevice;
    }

    /**
     * Package-private so that only reOpenDeviceConnection and other classes in this package can
     * replace the id.
     */
    void setDeviceID(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public long getDeviceID() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceInstanceName;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the reconnect
     * checks.
     */
    List<Channel> getChannels() {
        return this.channels;
    }

    /**
     * Both conditions are required: an open device that was marked disconnected is offline, and so
     * is a connection whose installed device is closed.
     */
    public boolean isOnline() {
        return this.getInstalledDevice().isOpen() && !this.isDisconnected();
    }

    public boolean isOpen() {
        return this.getInstalledDevice().isOpen();
    }

    public boolean isDisconnected() {
        return this.isDisconnected;
    }

    /**
     * Logs and assigns only on an actual change, so repeated failures produce a single debug line.
     */
    void setDisconnected(boolean isDisconnected) {
        if (this.isDisconnected != isDisconnected) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Device disconnection state changed from " + this.isDisconnected + " to " + isDisconnected);
            }
            this.isDisconnected = isDisconnected;
        }
    }

    public ObjectFactory getObjectFactory() {
        return ObjectFactoryImpl.getSingleton();
    }

    public Channel connect(ProtocolID protocolID, FlagSet<ChannelConfigFlag> config, int baudrate) throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry("connect", "protocolID=" + protocolID + ", config=" + config + ", baudrate=" + baudrate);
        }
        try {
            // Reconnects only when no channel is listed, so a reopen never drops channels still in
            // the list; for ETHERNET_NDIS the reconnect is skipped and the connect uses the
            // current device id.
            if (this.isDisconnected() && this.getChannels().isEmpty()) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Opening first channel on disconnected device connection. Attempting to reopen device connection for protocol {}.", protocolID);
                }
                if (protocolID != Protocol.ETHERNET_NDIS) {
                    this.reconnect();
                }
            }
            // A null config becomes an empty FlagSet, which supplies the flags value and is also
            // the config stored on the new channel.
            if (config == null) {
                config = new FlagSet<ChannelConfigFlag>();
            }
            long flags = config.getFlagValue();
            try {
                // The channel is added to the list only after passThruConnect returns, so a failed
                // connect leaves the list unchanged.
                long channelId = getInstalledDevice().passThruConnect(this, this.deviceId, protocolID.getIdentifier(), flags, baudrate);
                Channel channel = new ChannelImpl(this, channelId, protocolID, config, baudrate);
                this.getChannels().add(channel);
                if (DBG.isEnabled()) {
                    DBG.logFnExit("connect", "channel=" + channel);
                }
                return channel;
            } catch (J2534Exception e) {
                // Marks the session disconnected so a later call with no channels reconnects
                // first; the exception is rethrown whatever its code.
                if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                    if (DBG.isEnabled()) {
                        DBG.logFnCatch("connect", "ERR_DEVICE_NOT_CONNECTED" , e);
                    }
                    this.setDisconnected(true);
                }
                throw e;
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit("connect", e);
            }
            throw e;
        }
    }

    public VersionInformation readVersion() throws J2534Exception {
        // Same guard as in connect, but with no protocol exception: the reconnect always runs when
        // the flag is set and no channels are listed.
        if (this.isDisconnected() && this.getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to reopen device connection to read version.");
            }
            this.reconnect();
        }
        try {
            String[] data = getInstalledDevice().passThruReadVersion(this);
            // At least three strings are required; extra entries are ignored, and indexes 2, 1 and
            // 0 are passed in that order.
            if (data == null) {
                throw new J2534Exception(ErrorCode.ERR_NULL_PARAMETER, "passThruReadVersion - returned null");
            } else if (data.length < 3) {
                throw new J2534Exception(Long.MAX_VALUE, "Insufficient data returned by DLL");
            }

            return new VersionInformationImpl(data[2], data[1], data[0]);
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                this.setDisconnected(true);
            }
            throw e;
        }
    }

    public void setProgrammingVoltage(int pin, int voltage) throws J2534Exception {
        if (this.isDisconnected() && this.getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to reopen device connection to set programming voltage.");
            }
            this.reconnect();
        }
        try {
            // Pin and voltage are passed through unchanged.
            getInstalledDevice().passThruSetProgrammingVoltage(this, pin, voltage);
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                this.setDisconnected(true);
            }
            throw e;
        }
    }

    public int getProgrammingVoltage() throws J2534Exception {
        if (this.isDisconnected() && this.getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to reopen device connection to get programming voltage.");
            }
            this.reconnect();
        }
        try {
            // The ioctl takes no input, and its reply is cast to Integer.
            Object output = getInstalledDevice().passThruIoctl(this, this.deviceId, InputOutputControl.READ_PROG_VOLTAGE, null);
            return (Integer) output;
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                this.setDisconnected(true);
            }
            throw e;
        }
    }

    public int getVehicleBatteryVoltage() throws J2534Exception {
        if (this.isDisconnected() && this.getChannels().isEmpty()) {
            if (LOG.isInfoEnabled()) {
                LOG.info("No active channels on disconnected device connection. Attempting to reopen device connection to get vehicle battery voltage.");
            }
            this.reconnect();
        }
        try {
            Object output = getInstalledDevice().passThruIoctl(this, this.deviceId, InputOutputControl.READ_VBATT, null);
            // The battery reply is cast to Long and narrowed to int with intValue.
            return ((Long) output).intValue();
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                this.setDisconnected(true);
            }
            throw e;
        }
    }

    @Override
    public void close() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry("close");
        }
        // The lock is held from the checks through the native close and is released in finally,
        // even when the close throws.
        Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Closing device connection.");
            }
            // Both checks only log; the native close is attempted regardless.
            if (!getInstalledDevice().isOpen()) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Closing an already closed device connection!");
                }
            }
            if (!getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Unrecognised connection object will be closed by its Device ID=" + this);
                }
            }
            // True means the device was already gone and the exit was logged inside, so returning
            // here avoids a second exit log.
            if (this.closeDeviceConnection()) {
                return;
            }

            if (DBG.isEnabled()) {
                DBG.logFnExit("close");
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit("close", e);
            }
            throw e;
        } finally {
            j2534Lock.unlock();
        }
    }

    /**
     * Closes the native connection.
     *
     * @return true if the device was found disconnected (exit already logged)
     */
    private boolean closeDeviceConnection() throws J2534Exception {
        try {
            getInstalledDevice().passThruClose(this);
            // Deregistered only after passThruClose succeeds; other error codes are rethrown and
            // leave the connection registered.
            getInstalledDevice().getConnections().remove(this);
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                if (DBG.isEnabled()) {
                    DBG.logFnCatch("close", "ERR_DEVICE_NOT_CONNECTED", e);
                }
                this.setDisconnected(true);
                getInstalledDevice().getConnections().remove(this);

                if (DBG.isEnabled()) {
                    DBG.logFnExit("close");
                }
                return true;
            }
            throw e;
        } finally {
            // Runs after success and after every failure.
            J2534Compliance.resetState();
        }
        return false;
    }

    protected void reopen() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry("reopen");
        }
        Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Reopening device connection.");
            }
            // Refuses while the installed device still reports open, which is why reconnect runs
            // close before reopen on an open device.
            if (getInstalledDevice().isOpen()) {
                IllegalStateException e =
                            new IllegalStateException("Unable to reopen a device connection that is presently open!");
                if (DBG.isEnabled()) {
                    DBG.logFnThrow("reopen", e);
                }
                throw e;
            }
            // These two checks only log; the reopen is attempted anyway.
            if (!this.isDisconnected()) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Reopening a device connection that was not disconnected (but was closed)!");
                }
            }
            if (getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Already recognised connection object will be reopened!");
                }
            }

            this.reOpenDeviceConnection();

            if (DBG.isEnabled()) {
                DBG.logFnExit("reopen");
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit("reopen", e);
            }
            throw e;
        } finally {
            j2534Lock.unlock();
        }
    }

    private void reOpenDeviceConnection() throws J2534Exception {
        try {
            // Opens by instance name and receives a new device id, which replaces the old one
            // below.
            long id = getInstalledDevice().passThruOpen(this.getDeviceName());
            ListenerUtil.notifyDeviceOpened(this, this.getDeviceName());
            this.setDeviceID(id);

            this.setDisconnected(false);
            // Drops every channel listed before the reopen, so the list starts empty for the new
            // session.
            getChannels().clear();
            // Registers the connection again, since a successful or not-connected close removed
            // it.
            getInstalledDevice().getConnections().add(this);

        } catch (J2534Exception e) {
            LOG.warn("Reopening of device connection failed! Reason=" + e);
            // Only the not-connected code sets the flag; other failures leave it as it was and are
            // rethrown.
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode()) {
                if (DBG.isEnabled()) {
                    DBG.logFnCatch("reopen", "ERR_DEVICE_NOT_CONNECTED", e);
                }
                this.setDisconnected(true);
            }
            throw e;
        }
    }

    public void reconnect() throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry("reconnect");
        }
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Reconnecting device connection.");
            }
            // When the session is not marked disconnected, this only logs an error and returns
            // normally, whether the device is open or closed; the caller gets no exception.
            if (!this.isDisconnected()) {
                if (getInstalledDevice().isOpen()) {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device is opened and not disconnected (initial state).");
                    }
                    LOG.error("Reconnect ignored for non-disconnected open device connection!");
                } else {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened but has now been closed.");
                    }
                    LOG.error("Reconnect unsupported for closed device connection not related to disconnection!");
                }
            } else {
                // Channels only cause a warning; a successful reopen then clears them.
                if (0 != this.getChannels().size()) {
                    LOG.warn("Reconnecting disconnected device having active channels!");
                }
                if (getInstalledDevice().isOpen()) {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened but has been disconnected.");
                    }
                    // close and reopen each take and release the lock on their own, so the lock is
                    // not held between the two steps.
                    this.close();
                    this.reopen();
                } else {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("Device was opened, disconnected, and closed (or reconnect failed opening but had closed).");
                    }
                    // The device is already closed, so only reopen is needed.
                    this.reopen();
                }
            }
            if (DBG.isEnabled()) {
                DBG.logFnExit("reconnect");
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit("reconnect", e);
            }
            throw e;
        }
    }

    public void clearLastUsedDevice() throws J2534Exception {
        Lock j2534Lock = getInstalledDevice().getJ2534Lock();
        j2534Lock.lock();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Clearing last used device.");
            }
            // An unregistered connection is only warned about; the clear is still delegated under
            // the lock.
            if (!getInstalledDevice().getConnections().contains(this)) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Unrecognised connection object will be cleared by its Device ID=" + this);
                }
            }
            getInstalledDevice().clearLastUsedDevice(this);
        } finally {
            j2534Lock.unlock();
        }
    }
}
