/*
 * Holds one list of device listeners and tells each of them when a device is opened or closed. Add
 * and remove go straight to the shared ListenerList, and both notify methods pass an event to
 * every listener in it through doNotify. Each listener call is wrapped so that an exception is
 * logged and the round goes on. Each call and the whole round are timed against the 10 ms and 50
 * ms limits, and a warning is logged when either is exceeded. No error code filters delivery:
 * every registered listener receives every open and close event.
 */
package com.melbevan.etis.runtime.j2534.impl.listenerHandler;

import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListener;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListenerRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * -----------------------------------------------------------------------------
 * Implementation registration and notification of {@link DeviceListener}'s.
 * 
 * -----------------------------------------------------------------------------
 * 
 */
public class DeviceListenerHandlerImpl implements DeviceListenerRegister, DeviceListenerNotifier {

    /* ---------------------------------------------------------------------------
     * Constants
     * --------------------------------------------------------------------------- */

    private static final Logger LOG = LoggerFactory.getLogger(DeviceListenerHandlerImpl.class);

    // Warn if the notification of the a listener exceeds X nanoseconds
    private static final long NOTIFY_NANO_TIME_MAX = 10000000L; // ... nanoseconds = 10 milliseconds

    // Warn if total notification takes longer than
    private static final long NOTIFY_TOTAL_NANO_TIME_MAX = 50000000L; // ... nanoseconds = 50 milliseconds

    /* ---------------------------------------------------------------------------
     * Members
     * --------------------------------------------------------------------------- */

    private final ListenerList<DeviceListener> deviceListeners = new ListenerList<DeviceListener>();

    /* ---------------------------------------------------------------------------
     * Methods - DeviceListenerRegister
     * --------------------------------------------------------------------------- */

    @Override
    public void addDeviceListener(DeviceListener listener) {
        // Add the listener to the list.
        deviceListeners.addListener(listener);
    }

    /**
     * As with add, no null check is made here, unlike the error handler; a null or absent listener
     * is handled by ListenerList alone.
     */
    @Override
    public void removeDeviceListener(DeviceListener listener) {
        // Remove the listener from the list if it is there.
        deviceListeners.removeListener(listener);
    }

    /* ---------------------------------------------------------------------------
     * Methods - DeviceListenerNotifier
     * --------------------------------------------------------------------------- */

    @Override
    public void notifyDeviceOpened(final DeviceEvent deviceEvent) {
        if (deviceListeners != null) {
            // The start time is taken before doNotify, so the round's total includes each
            // listener's own logging as well as its call.
            final long startTotalNanoTime = System.nanoTime();
            deviceListeners.doNotify(new ListenerNotifier<DeviceListener>() {
                @Override
                public void notify(DeviceListener listener) throws Throwable {
                    long startNanoTime = System.nanoTime();
                    try {
                        // Every listener receives the same event object that was passed in, which
                        // the anonymous class captures through the final parameter.
                        listener.onDeviceOpened(deviceEvent);
                    } catch(Exception e) {
                        // Only Exception is caught, so a failing listener is logged and the rest
                        // still run; an Error is thrown out of notify and is left to doNotify.
                        if (LOG.isErrorEnabled()) {
                            LOG.error( "Unexpected exception ignored: onDeviceOpened( deviceEvent=" + deviceEvent + " ) listener="+listener );
                        }
                    } // try-catch
                    // The stop clock is read only when warnings are enabled; a call of 15 ms gives
                    // 15,000,000 ns, which is above the 10,000,000 ns limit, and the warning names
                    // the listener.
                    if (LOG.isWarnEnabled()) {
                        long stopNanoTime = System.nanoTime();
                        long diffNanoTime = stopNanoTime-startNanoTime;
                        if (diffNanoTime > NOTIFY_NANO_TIME_MAX) {
                            LOG.warn(new StringBuilder().append("onDeviceOpened( deviceEvent=").append(deviceEvent).append(" ) listener=").append(
                                    listener).append(", took ").append(diffNanoTime).append(" ns. This is greater than ").append(
                                    NOTIFY_NANO_TIME_MAX).append(" ns to execute!").toString());
                        } // if greater!
                    } // if
                } // method
            });
            if (LOG.isWarnEnabled()) {
                long stopTotalNanoTime = System.nanoTime();
                long diffTotalNanoTime = stopTotalNanoTime-startTotalNanoTime;
                // A round of eight listeners at 7 ms each passes every per-listener check but
                // totals 56,000,000 ns, which is above 50,000,000, so only this warning is logged.
                if (diffTotalNanoTime > NOTIFY_TOTAL_NANO_TIME_MAX) {
                    LOG.warn(new StringBuilder().append("onDeviceOpened( deviceEvent=").append(deviceEvent).append(" ) took ").append(
                            diffTotalNanoTime).append(" ns. This is greater than ").append(NOTIFY_TOTAL_NANO_TIME_MAX).append(" ns to execute!").toString());
                } // if greater!
            } // if warning enabled!
        } // if not null!
    } // method notifyDeviceOpened

    @Override
    public void notifyDeviceClosed(final DeviceEvent deviceEvent) {
        // Follows the same steps as notifyDeviceOpened with onDeviceClosed as the callback, but
        // its warnings begin with notifyDeviceClosed rather than with the callback name.
        if (deviceListeners != null) {
            final long startTotalNanoTime = System.nanoTime();
            // Closed events use the same list as opened events, so a listener added between the
            // two notifications can receive a close without the matching open.
            deviceListeners.doNotify(new ListenerNotifier<DeviceListener>() {
                @Override
                public void notify(DeviceListener listener) throws Throwable {
                    long startNanoTime = System.nanoTime();
                    try {
                        listener.onDeviceClosed(deviceEvent);
                    } catch(Exception e) {
                        if (LOG.isErrorEnabled()) {
                            LOG.error( "Unexpected exception ignored: onDeviceClosed( deviceEvent=" + deviceEvent + " ) listener="+listener );
                        }
                    } // try-catch
                    if (LOG.isWarnEnabled()) {
                        long stopNanoTime = System.nanoTime();
                        long diffNanoTime = stopNanoTime-startNanoTime;
                        if (diffNanoTime > NOTIFY_NANO_TIME_MAX) {
                            LOG.warn(new StringBuilder().append("notifyDeviceClosed( deviceEvent=").append(deviceEvent).append(" ) listener=").append(
                                    listener).append(", took ").append(diffNanoTime).append(" ns. This is greater than ").append(
                                    NOTIFY_NANO_TIME_MAX).append(" ns to execute!").toString());
                        } // if greater!
                    } // if
                } // method
            });
            if (LOG.isWarnEnabled()) {
                long stopTotalNanoTime = System.nanoTime();
                long diffTotalNanoTime = stopTotalNanoTime-startTotalNanoTime;
                if (diffTotalNanoTime > NOTIFY_TOTAL_NANO_TIME_MAX) {
                    LOG.warn(new StringBuilder().append("notifyDeviceClosed( deviceEvent=").append(deviceEvent).append(" ) took ").append(
                            diffTotalNanoTime).append(" ns. This is greater than ").append(NOTIFY_TOTAL_NANO_TIME_MAX).append(" ns to execute!").toString());
                } // if greater!
            } // if warning enabled!
        } // if not null!
    } // method notifyDeviceClosed

} // class
