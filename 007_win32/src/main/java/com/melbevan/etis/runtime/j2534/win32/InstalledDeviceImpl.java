package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.impl.listenerHandler.ListenerHandlerImpl;
import com.melbevan.etis.runtime.j2534.impl.listenerHandler.Util.ListenerUtil;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgBuffer;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.j2534.win32.data.InterfaceInfoResult;
import com.melbevan.etis.runtime.j2534.win32.data.PassThruIoctlResult;
import com.melbevan.etis.runtime.j2534.win32.jni.DllWrapper;
import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;
import com.melbevan.etis.runtime.vci.j2534.api.device.InstalledDevice;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the Windows implementation of the InstalledDevice interface.
 */
public class InstalledDeviceImpl extends ListenerHandlerImpl implements
        InstalledDevice {

    /**
     * The logger for this class
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(InstalledDeviceImpl.class);

    /** The enhanced debug logger for this class */
    private static final DebugLogger DBG = CommsDebugLoggerFactory
            .getLogger("conn", InstalledDeviceImpl.class.getSimpleName());

    /** A list of ErrorCode values that won't throw an exception. I.e. these error
     * codes are actually status codes. */
    private final ArrayList<ErrorCode> errorCodesThatDoNotRaiseException =
            new ArrayList<ErrorCode>();

    /** The descriptor for this device. */
    private final DeviceDescriptorImpl deviceDescriptor;

    /**
     * The collection of {@code DeviceConnection}'s this device has created.
     */
    private final ArrayList<DeviceConnectionImpl> connections
            = new ArrayList<DeviceConnectionImpl>();

    /**
     * The native DLL wrapper, created lazily.
     */
    private DllWrapper nativeDll = null;

    /**
     * The parent of this installed device instance.
     */
    private final J2534Impl parent;

    /**
     * The lock guarding access to the native J2534 library.
     */
    private final Lock j2534Lock = new ReentrantLock(true);

    /** The J2534 open function name. */
    private static final String OPEN_FUNC_NAME = "open";

    /** The J2534 close function name. */
    private static final String CLOSE_FUNC_NAME = "close";

    /** The J2534 dispose function name. */
    private static final String DISPOSE_FUNC_NAME = "dispose";

    /**
     * Creates a new InstalledDeviceImpl.
     *
     * @param j2534
     *            The parent.
     * @param descriptor
     *            The device descriptor to use.
     */
    public InstalledDeviceImpl(final J2534Impl j2534,
            final DeviceDescriptorImpl descriptor) {
        // These codes are treated as statuses rather than failures. The read and write calls
        // return normally on them instead of throwing.
        this.parent = j2534;
        this.deviceDescriptor = descriptor;
        addNoExceptionRaisedCode(ErrorCode.STATUS_NOERROR);
        addNoExceptionRaisedCode(ErrorCode.ERR_BUFFER_EMPTY);
        addNoExceptionRaisedCode(ErrorCode.ERR_TIMEOUT);
        addNoExceptionRaisedCode(ErrorCode.ERR_BUFFER_FULL);
    }

    /**
     * Add an ErrorCode to the list of those that do not raise an exception.
     * @param code the ErrorCode that will not raise an exception
     */
    public void addNoExceptionRaisedCode(final ErrorCode code) {
        // The list is guarded by the same lock as the native calls, so a change to the ignore list
        // never overlaps a read or write check.
        j2534Lock.lock();
        try {
            errorCodesThatDoNotRaiseException.add(code);
        } finally {
            j2534Lock.unlock();
        }
    }

    /**
     * Remove an ErrorCode from the list of those that do not raise an exception.
     * @param code the ErrorCode to remove form the list
     */
    public void removeNoExceptionRaisedCode(final ErrorCode code) {
        j2534Lock.lock();
        try {
            // Removes only one occurrence. A code added twice is still ignored after a single
            // remove.
            errorCodesThatDoNotRaiseException.remove(code);
        } finally {
            j2534Lock.unlock();
        }
    }

    /**
     * Checks if an ErrorCode should be treated like a status and not raise an
     * exception.
     * @param code the ErrorCode to check
     * @return True if code should be treated like a status, False otherwise
     */
    public boolean shouldErrorCodeBeIgnored(final ErrorCode code) {
        j2534Lock.lock();
        try {
            return errorCodesThatDoNotRaiseException.contains(code);
        } finally {
            j2534Lock.unlock();
        }
    }

    /**
     * This method is used to lazy instantiate the native library wrapper.
     *
     * @return the J2534 device specific native library.
     */
    private DllWrapper getNativeDLL() throws IOException, URISyntaxException {
        j2534Lock.lock();
        try {
            // The library is loaded once and then reused until dispose sets it back to null. After
            // that, the next native call loads it again.
            if (nativeDll == null) {
                // The bridge library is loaded only when the descriptor asks for a bridge and a
                // bridge library path is actually present. In that case the device's own library
                // is handed to the bridge. If either is missing, the device library is loaded
                // directly.
                if (deviceDescriptor.isBridgeRequired() && null != deviceDescriptor.getBridgeDeviceDescriptor()
                        && null != deviceDescriptor.getBridgeDeviceDescriptor().getFunctionLibrary()) {
                    nativeDll = new DllWrapper(deviceDescriptor.getBridgeDeviceDescriptor().getFunctionLibrary());
                    nativeDll.bridgeSetLibrary(deviceDescriptor.getFunctionLibrary());
                } else {
                    nativeDll = new DllWrapper(deviceDescriptor.getFunctionLibrary());
                }
            }
            return nativeDll;
        } finally {
            j2534Lock.unlock();
        }
    }

    /**
     * Opens a new connection to the device.
     *
     * @param deviceInstanceId
     *            Specifies which device instance should be connected to; use
     *            {@link #getDeviceInstances()} to discover available device
     *            instances. If there is only one instance available, just pass
     *            {@link InstalledDevice#DEFAULT_DEVICE_ID}.
     * @return The opened connection.
     * @throws J2534Exception
     *             If an error was reported when the device was opened.
     */
    public DeviceConnection open(final String deviceInstanceId) throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(OPEN_FUNC_NAME, "deviceInstanceId=" + deviceInstanceId);
        }
        try {
            this.j2534Lock.lock();
            try {
                // The connection is created and added to the list only after the native open
                // succeeds. A failed open adds nothing for dispose to close.
                final long id = passThruOpen(deviceInstanceId);
                final DeviceConnectionImpl connection
                    = new DeviceConnectionImpl(this, id, deviceInstanceId);
                // Listeners are notified before the connection is added to the list, and while the
                // lock is held.
                ListenerUtil.notifyDeviceOpened(this, deviceInstanceId,
                        connection);
                this.connections.add(connection);
                if (DBG.isEnabled()) {
                    DBG.logFnExit(OPEN_FUNC_NAME, "connection=" + connection);
                }
                return connection;
            } finally {
                this.j2534Lock.unlock();
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(OPEN_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DeviceDescriptor getDeviceDescriptor() {
        return deviceDescriptor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getDeviceInstances() {
        // Only the default instance is ever reported, whatever hardware is attached.
        return Arrays.asList(DEFAULT_DEVICE_ID);
    }

    /**
     * Closes a connection.
     *
     * @param hdl
     *            The connection to close.
     * @throws J2534Exception
     */
    public void close(final DeviceConnection hdl) throws J2534Exception {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(CLOSE_FUNC_NAME, "connection=" + hdl);
        }
        try {
            this.j2534Lock.lock();
            try {
                // The connection's own close is used so that it can do its own cleanup. That
                // presumably ends in passThruClose, which takes this reentrant lock again.
                hdl.close();
            } finally {
                this.j2534Lock.unlock();
            }
            if (DBG.isEnabled()) {
                DBG.logFnExit(CLOSE_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(CLOSE_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * Disposes of this InstalledDevice. All connections to this device will be
     * closed, whether the connections are open or not.
     */
    public void dispose() {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(DISPOSE_FUNC_NAME);
        }
        try {
            this.j2534Lock.lock();
            try {
                // Every connection is closed and removed even if an earlier one fails. Close
                // errors are logged and discarded, so dispose does not throw J2534Exception.
                for (Iterator<DeviceConnectionImpl> iter
                        = connections.iterator(); iter.hasNext();) {
                    final DeviceConnectionImpl hdl = iter.next();
                    try {
                        hdl.close();
                    } catch (final J2534Exception e) {
                        // ignore - discard any exceptions
                        if (DBG.isEnabled()) {
                            DBG.logFnCatch(DISPOSE_FUNC_NAME,
                                    "Discarding exceptions thrown during dispose!", e);
                        }
                        LOG.warn("Error closing connection during dispose", e);
                    }
                    iter.remove();
                }
                // the native library is only loaded on first use
                if (this.nativeDll != null) {
                    this.nativeDll.dispose();
                }
                // Clearing the reference makes the next native call load the library again instead
                // of using the disposed wrapper.
                this.nativeDll = null;
            } finally {
                this.j2534Lock.unlock();
            }
            if (DBG.isEnabled()) {
                DBG.logFnExit(DISPOSE_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(DISPOSE_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectFactory getObjectFactory() {
        return ObjectFactoryImpl.getSingleton();
    }

    /**
     * Returns the parent of this {@code InstalledDeviceImpl}. The parent will
     * not be null.
     *
     * @return The parent of this {@code InstalledDeviceImpl}.
     */
    @Override
    public J2534Impl getJ2534() {
        return parent;
    }

    /**
     * Returns the connections associated with this InstalledDevice.
     *
     * @return this InstalledDevice's connections.
     */
    List<DeviceConnectionImpl> getConnections() {
        // Returns the live list, not a copy. Callers should hold the J2534 lock while using it.
        return connections;
    }

    /**
     * Returns a lock that should be held when interacting with the native
     * J2534 layer.
     *
     * @return the lock to use.
     */
    Lock getJ2534Lock() {
        return j2534Lock;
    }

    /**
     * Returns the last error reported by the underlying API. This method is
     * called by the other methods to create the J2534 exceptions.
     *
     * @return the last error from the native library
     */
    public String getLastError() throws J2534Exception {
        // The lock is reentrant, so the pass-through methods can call this while they already hold
        // the lock.
        this.j2534Lock.lock();
        String error = null;
        try {
            error = getNativeDLL().passThruGetLastError();
        } catch (IOException e) {
            throw new J2534Exception(e);
        } catch (URISyntaxException e) {
            throw new J2534Exception(e);
        } finally {
            this.j2534Lock.unlock();
        }
        return error;
    }

    /**
     * Wraps the loading errors in J2534Exception so the pass-through methods declare only that one
     * exception type.
     */
    private DllWrapper getNativeDLL_safe() throws J2534Exception {
        DllWrapper nativeDLL = null;
        try {
            nativeDLL = getNativeDLL();
        } catch (IOException ioe) {
            throw new J2534Exception(ioe);
        } catch (URISyntaxException urie) {
            throw new J2534Exception(urie);
        }
        return nativeDLL;
    }

    /**
     * Opens the device.
     * @param name
     *            The device name.
     * @return The device ID to use to later reference the device.
     * @throws J2534Exception
     */
    long passThruOpen(final String name) throws J2534Exception {
        String error = null;

        this.j2534Lock.lock();

        long[] rv = null;
        try {
            // Logs a full stack trace at info level on every open and close, which helps find who
            // opened or closed a device.
            logStackTrace();
            rv = getNativeDLL_safe().passThruOpen(name);
            // In this result, rv[0] is the status code and rv[1] is the device ID. This is the
            // reverse of passThruConnect, where rv[1] is the status.
            if (J2534Exception.isError(rv[0])) {
                // The last error is read while the lock is still held, so no other native call on
                // this device can replace the error text before it is read. Because the lock is
                // reentrant, getLastError can take it again on the same thread.
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        // Listeners are notified and the exception is thrown only after the lock is released, so
        // listener code never runs while the native layer is locked.
        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv[0],
                            "Error " + rv[0]
                            + " opening device = " + error);
            ListenerUtil.notifyError(this, name, exception);
            throw exception;
        }
        return rv[1];
    }

    /**
     * Closes the device.
     * @param conn
     *            The device connection to close.
     * @throws J2534Exception
     */
    void passThruClose(final DeviceConnection conn) throws J2534Exception {
        final long deviceID = conn.getDeviceID();

        String error = null;

        this.j2534Lock.lock();

        long rv = 0;
        try {
            logStackTrace();
            rv = getNativeDLL_safe().passThruClose(deviceID);
            if (J2534Exception.isError(rv)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv,
                            "Error " + rv + " closing device "
                            + deviceID + " = " + error);
            ListenerUtil.notifyError(conn, exception);
            throw exception;
        }

        // Listeners are told the device closed only when the native close succeeds. A failed close
        // reports an error instead.
        ListenerUtil.notifyDeviceClosed(conn);
    }

    /**
     * Connects to the channel.
     * @param deviceConn
     *            The device connection.
     * @param deviceID
     *            The device ID.
     * @param protocolID
     *            The protocol supported by the device.
     * @param connectFlags
     *            The connection flags.
     * @param baudRate
     *            The connection baud rate.
     * @return The ID for the connected channel.
     * @throws J2534Exception
     */
    long passThruConnect(final DeviceConnection deviceConn,
            final long deviceID, final long protocolID,
            final long connectFlags, final long baudRate)
            throws J2534Exception {
        String error = null;

        this.j2534Lock.lock();

        long[] rv = null;
        try {
            rv = getNativeDLL_safe().passThruConnect(deviceID,
                    protocolID, connectFlags, baudRate);
            // In this result, rv[0] is the channel ID and rv[1] is the status code, unlike the
            // open, filter and periodic calls.
            if (J2534Exception.isError(rv[1])) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv[1],
                            "Error " + rv[1] + " connecting to device "
                            + deviceID + ", protocol " + protocolID
                            + ", flags " + connectFlags + ", baud "
                            + baudRate + " = " + error);
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return rv[0];
    }

    String[] passThruReadVersion(final DeviceConnection deviceConn) throws J2534Exception {
        final long deviceID = deviceConn.getDeviceID();

        String error = null;

        this.j2534Lock.lock();

        InterfaceInfoResult rv = null;
        long rvCode = 0;
        try {
            rv = getNativeDLL_safe().passThruReadVersion(deviceID);
            rvCode = rv.getReturnValue();
            // rv.getInfo() is reached only when no error was recorded.
            if (J2534Exception.isError(rvCode)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rvCode,
                            "Error " + rvCode + " reading version from "
                            + "device " + deviceID + " = " + error);
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return rv.getInfo();
    }

    /**
     * Disconnects the channel.
     * @param chnl
     *            The channel to disconnect.
     * @throws J2534Exception
     */
    void passThruDisconnect(final Channel chnl) throws J2534Exception {
        final long channelID = chnl.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long rv = 0;
        try {
            rv = getNativeDLL_safe().passThruDisconnect(channelID);
            if (J2534Exception.isError(rv)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv,
                            "Error " + rv + " disconnecting channel "
                            + channelID + " = " + error);
            //only notify the listeners if something went wrong
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
    }

    void passThruSetProgrammingVoltage(final DeviceConnection deviceConn,
            final long pinNumber,
            final long voltage) throws J2534Exception {
        final long deviceID = deviceConn.getDeviceID();

        String error = null;

        this.j2534Lock.lock();

        long rv = 0;
        try {
            rv = getNativeDLL_safe().passThruSetProgrammingVoltage(deviceID,
                    pinNumber, voltage);
            if (J2534Exception.isError(rv)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv,"Error " + rv + " setting programming voltage on "
                    + "device " + deviceID + ", pin " + pinNumber
                    + ", voltage " + voltage + " = " + error);
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
    }

    Object passThruIoctl(final DeviceConnection deviceConn,
            final long channelID,
            final InputOutputControl ioctl,
            final Object input)
            throws J2534Exception {
        String error = null;

        this.j2534Lock.lock();

        PassThruIoctlResult rv = null;
        long rvCode = 0;
        try {
             // The native result is read under the lock; the output object is returned only after
             // a non-error status.
             rv = getNativeDLL_safe().passThruIoctl(channelID, ioctl, input);
             rvCode = rv.getReturnValue();
            if (J2534Exception.isError(rvCode)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }
        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rvCode,
                            "Error " + rvCode + " I/O control on channel "
                            + channelID + " = " + error);
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return rv.getOutput();
    }

    /**
     * Convenience overload that takes the channel ID and device connection from the channel.
     */
    Object passThruIoctl(final Channel channel,
            final InputOutputControl ioctl, final Object input) throws J2534Exception {
        final DeviceConnection deviceConn = channel.getDeviceConnection();
        final long channelID = channel.getChannelID();

        return passThruIoctl(deviceConn, channelID,
                ioctl, input);
    }

    void clearLastUsedDevice(final DeviceConnection deviceConnection) throws J2534Exception {

        long returnValue = 0;
        String error = null;

        this.j2534Lock.lock();

        try {
            final String vendor = deviceDescriptor.getVendor();
            // The proprietary clear call is made only for the vendors named here, matched without
            // regard to case. For any other vendor a not-supported error is built and thrown
            // without calling the library. A null vendor would throw a NullPointerException here.
            if (vendor.equalsIgnoreCase("bosch") || vendor.equalsIgnoreCase("etas")) {
                // The call passes device ID 0 instead of an ID from this connection.
                PassThruIoctlResult result = getNativeDLL_safe().passThruIoctl_proprietary(0L,
                        InputOutputControl.CLEAR_LAST_USED_DEVICE);
                returnValue = result.getReturnValue();
                if (J2534Exception.isError(returnValue)) {
                    error = getLastError();
                }
            } else {
                returnValue = ErrorCode.ERR_NOT_SUPPORTED.getCode();
                error = "Not supported on non-Bosch device.";
                if (LOG.isErrorEnabled()) {
                    LOG.error(error);
                }
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception
                    = J2534Exception.createError(returnValue,
                            "Error " + returnValue + " clear last used device = " + error);
            ListenerUtil.notifyError(deviceConnection, exception);
            throw exception;
        }
    }

    long passThruStartMsgFilter(final Channel channel,
            final FilterType filterType,
            final PassThruMsgImpl maskMsg,
            final PassThruMsgImpl patternMsg,
            final PassThruMsgImpl flowCtrlMsg) throws J2534Exception {
        final long channelID = channel.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long[] rv = null;
        try {
            rv = getNativeDLL_safe().passThruStartMsgFilter(channelID, filterType,
                    maskMsg, patternMsg, flowCtrlMsg);

            if (J2534Exception.isError(rv[0])) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv[0],
                        "Error " + rv[0] + " starting messages filter "
                        + "on channel " + channelID + ", type "
                        + filterType + " = " + error);
            // Unlike the other channel calls, this error is reported on the channel rather than on
            // its device connection.
            ListenerUtil.notifyError(channel, exception);
            throw exception;
        }
        return rv[1];
    }

    void passThruStopMsgFilter(final MessageFilter filter,
            final Channel chnl) throws J2534Exception {
        final long chnlID = chnl.getChannelID();
        final long filterID = filter.getFilterID();

        String error = null;

        this.j2534Lock.lock();

        long rv = 0;
        try {
            rv = getNativeDLL_safe().passThruStopMsgFilter(chnlID, filterID);
            if (J2534Exception.isError(rv)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv,"Error " + rv + " stopping messages filter " + filterID
                    + ", channelID " + chnlID + " = " + error);
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
    }

    /**
     * Fill rx message buffer with messages that have been read from the
     * accepted channel
     * @param chnl
     *            The channel to read from.
     * @param msgBuffer
     *            The message buffer to write to.
     * @param timeoutMillis
     *            The timeout in milliseconds.
     * @return The number of messages read.
     * @throws J2534Exception
     */
    long passThruReadMsgs(final Channel chnl,
            final PassThruMsgBuffer msgBuffer,
            final long timeoutMillis) throws J2534Exception {
        final long chnlID = chnl.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long errorCode = ErrorCode.STATUS_NOERROR.getCode();
        long numMsgsRead = 0;
        try {
            final DllWrapper nativeDLL = getNativeDLL_safe();
            final long[] rvArray = nativeDLL.passThruReadMsgs(chnlID, msgBuffer, timeoutMillis);
            errorCode = rvArray[0];
            // Only a success, a timeout or a buffer overflow count as a read that delivered
            // messages; for any other code rvArray[1] is not trusted and the count stays 0.
            if (errorCode == ErrorCode.STATUS_NOERROR.getCode()
                    || errorCode == ErrorCode.ERR_TIMEOUT.getCode()
                    || errorCode == ErrorCode.ERR_BUFFER_OVERFLOW.getCode()) {
                numMsgsRead = rvArray[1];
            }
            if (0 < numMsgsRead) {
                // Advances the buffer past the messages the native layer filled, so the caller can
                // read them back from the old position up to the new one. For example, with
                // position 2 and 3 messages read, the new position is 5. The count is narrowed to
                // int because buffer positions are int.
                msgBuffer.position((int) (msgBuffer.position() + numMsgsRead));
            }
            final ErrorCode equivalentErrorCode = ErrorCode.getEquivalentErrorCode(errorCode);
            // Error codes in the ignore list, which by default holds STATUS_NOERROR,
            // ERR_BUFFER_EMPTY, ERR_TIMEOUT and ERR_BUFFER_FULL, return normally with the count
            // read so far. ERR_BUFFER_OVERFLOW is not in that list by default, so it sets the
            // count and moves the buffer but still raises an exception.
            if (!shouldErrorCodeBeIgnored(equivalentErrorCode)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(errorCode,"Error " + errorCode
                            + " reading messages on channel "
                            + chnlID + " = " + error);
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return numMsgsRead;
    }

    /**
     * Send tx message(s) on the accepted channel.
     * @param chnl
     *            The channel to write to.
     * @param msgBuffer
     *            The message buffer holding the messages to send.
     * @param timeoutMillis
     *            The timeout in milliseconds.
     * @return The number of messages written.
     * @throws J2534Exception
     */
    long passThruWriteMsgs(final Channel chnl,
            final PassThruMsgBuffer msgBuffer,
            final long timeoutMillis) throws J2534Exception {
        final long chnlID = chnl.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long errorCode = ErrorCode.STATUS_NOERROR.getCode();
        long numMsgsWritten = 0;
        try {
            final DllWrapper nativeDLL = getNativeDLL_safe();
            final long[] rvArray = nativeDLL.passThruWriteMsgs(chnlID, msgBuffer, timeoutMillis);
            errorCode = rvArray[0];
            // Only a success, a timeout or a full buffer leave a trusted count of messages
            // written; any other code leaves the count at 0.
            if (errorCode == ErrorCode.STATUS_NOERROR.getCode()
                    || errorCode == ErrorCode.ERR_TIMEOUT.getCode()
                    || errorCode == ErrorCode.ERR_BUFFER_FULL.getCode()) {
                numMsgsWritten = rvArray[1];
            }
            if (0 < numMsgsWritten) {
                // Moves the buffer past the messages already sent, so a caller that retries after
                // a timeout or a full buffer starts at the first message not yet sent.
                msgBuffer.position((int) (msgBuffer.position() + numMsgsWritten));
            }
            final ErrorCode equivalentErrorCode = ErrorCode.getEquivalentErrorCode(errorCode);
            // ERR_TIMEOUT and ERR_BUFFER_FULL are in the default ignore list, so a partial write
            // returns its count instead of throwing.
            if (!shouldErrorCodeBeIgnored(equivalentErrorCode)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(errorCode,"Error " + errorCode
                            + " writing messages on channel "
                            + chnlID + " = " + error);
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return numMsgsWritten;
    }

    long passThruStartPeriodicMsg(final Channel chnl, final PassThruMsgImpl msg,
            final long timeInterval) throws J2534Exception {
        final long channelID = chnl.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long[] rv = null;
        try {
            rv = getNativeDLL_safe().passThruStartPeriodicMsg(channelID,
                    msg, timeInterval);
            if (J2534Exception.isError(rv[0])) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv[0],"Error " + rv[0]
                            + " starting periodic messages on "
                            + "channel " + channelID + " = " + error);
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
        return rv[1];
    }

    void passThruStopPeriodicMsg(final Channel chnl, final long msgID)
            throws J2534Exception {
        final long channelID = chnl.getChannelID();

        String error = null;

        this.j2534Lock.lock();

        long rv = 0;
        try {
            rv = getNativeDLL_safe().passThruStopPeriodicMsg(channelID, msgID);
            if (J2534Exception.isError(rv)) {
                error = getLastError();
            }
        } finally {
            this.j2534Lock.unlock();
        }

        if (error != null) {
            final J2534Exception exception =
                    J2534Exception.createError(rv,"Error " + rv
                            + " stopping periodic message "
                            + msgID + ", channel " + channelID + " = " + error);
            final DeviceConnection deviceConn = chnl.getDeviceConnection();
            ListenerUtil.notifyError(deviceConn, exception);
            throw exception;
        }
    }

    /**
     * Dumps the current stack trace to the log at the info level.
     */
    private void logStackTrace() {
        // Building the trace is skipped entirely unless info logging is on, because it walks the
        // whole stack.
        if (LOG.isInfoEnabled()) {
            final StringBuilder sb = new StringBuilder();
            final Thread thread = Thread.currentThread();
            sb.append(thread.getName() + "\n");
            final StackTraceElement[] stackTrace = thread.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                sb.append("\t" + element.toString() + "\n");
            }
            LOG.info(sb.toString());
        }
    }

}
