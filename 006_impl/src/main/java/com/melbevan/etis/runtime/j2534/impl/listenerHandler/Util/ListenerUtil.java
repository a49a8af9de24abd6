/*
 * Builds device events and hands them to the InstalledDevice's notify methods for error, opened
 * and closed events. Overloads that take a DeviceConnection or a Channel work out the device, and
 * for errors and closes the instance ID, from the connection and then delegate to the full
 * overloads. Each full overload logs entry and exit when the debug logger is enabled, and rethrows
 * any exception from building or delivering the event after logging it. The class is a static
 * holder with no shared state.
 */
package com.melbevan.etis.runtime.j2534.impl.listenerHandler.Util;

import com.melbevan.etis.runtime.utils.debuglog.CommsDebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.InstalledDevice;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;

public class ListenerUtil {

    /**
     * Every method checks isEnabled before logging, so the concatenated argument strings are only
     * built when debug logging is on.
     */
    private final static DebugLogger DBG = CommsDebugLoggerFactory.getLogger(
        "conn", ListenerUtil.class.getSimpleName());

    /**
     * Passed to both logFnEntry and logFnExit so that each entry line pairs with its exit line in
     * the log.
     */
    private static final String NOTIFY_ERROR_FUNC_NAME = "notifyError";
    private static final String NOTIFY_DEVICE_OPENED_FUNC_NAME = "notifyDeviceOpened";
    private static final String NOTIFY_DEVICE_CLOSED_FUNC_NAME = "notifyDeviceClosed";

    private ListenerUtil() {
        // non instantiable
    }

    /**
     * The event is built with a null connection, so this overload suits errors reported before or
     * without a connection; the caller supplies the instance ID.
     */
    public static void notifyError(InstalledDevice device, String instanceID, J2534Exception exception) {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(NOTIFY_ERROR_FUNC_NAME, "device=" + device + ", instanceID=" + instanceID + ", exception=" + exception);
        }
        try {
            DeviceErrorEvent deviceErrorEvent = new DeviceErrorEvent(device, instanceID, null, exception);

            device.notifyError(deviceErrorEvent);

            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_ERROR_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_ERROR_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * Unlike the device overload, this takes the instance ID from connection.getDeviceName() and
     * puts the connection itself into the event.
     */
    public static void notifyError(DeviceConnection connection, J2534Exception exception) {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(NOTIFY_ERROR_FUNC_NAME, "connection=" + connection + ", exception=" + exception);
        }
        try {
            InstalledDevice device = connection.getInstalledDevice();
            String instanceID = connection.getDeviceName();

            DeviceErrorEvent deviceErrorEvent = new DeviceErrorEvent(device, instanceID, connection, exception);

            device.notifyError(deviceErrorEvent);

            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_ERROR_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_ERROR_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * A channel is reduced to its device connection, so channel errors are reported the same way
     * as connection errors.
     */
    public static void notifyError(Channel channel, J2534Exception exception) {
        DeviceConnection connection = channel.getDeviceConnection();
        notifyError(connection, exception);
    }

    public static void notifyDeviceOpened(InstalledDevice device, String instanceID, DeviceConnection connection) {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(NOTIFY_DEVICE_OPENED_FUNC_NAME, "device=" + device + ", instanceID=" + instanceID + ", connection=" + connection);
        }
        try {
            DeviceEvent deviceEvent = new DeviceEvent(device, instanceID, connection);

            device.notifyDeviceOpened(deviceEvent);

            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_DEVICE_OPENED_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_DEVICE_OPENED_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * The instance ID comes from the caller here, while notifyDeviceClosed(connection) takes it
     * from connection.getDeviceName().
     */
    public static void notifyDeviceOpened(DeviceConnection connection, String instanceID) {
        InstalledDevice device = connection.getInstalledDevice();
        notifyDeviceOpened(device, instanceID, connection);
    }

    public static void notifyDeviceClosed(InstalledDevice device, String instanceID, DeviceConnection connection) {
        if (DBG.isEnabled()) {
            DBG.logFnEntry(NOTIFY_DEVICE_CLOSED_FUNC_NAME, "device=" + device + ", instanceID=" + instanceID + ", connection=" + connection);
        }
        try {
            DeviceEvent deviceEvent = new DeviceEvent(device, instanceID, connection);

            device.notifyDeviceClosed(deviceEvent);

            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_DEVICE_CLOSED_FUNC_NAME);
            }
        } catch (Exception e) {
            if (DBG.isEnabled()) {
                DBG.logFnExit(NOTIFY_DEVICE_CLOSED_FUNC_NAME, e);
            }
            throw e;
        }
    }

    /**
     * Takes both the device and the instance ID from the connection, matching
     * notifyError(connection, exception).
     */
    public static void notifyDeviceClosed(DeviceConnection connection) {
        InstalledDevice device = connection.getInstalledDevice();
        String instanceID = connection.getDeviceName();
        notifyDeviceClosed(device, instanceID, connection);
    }
}
