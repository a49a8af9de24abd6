/*
 * Keeps, for each error code, a list of device error listeners and delivers a device error event
 * only to the list filed under the event's equivalent error code. Adding files a listener under
 * each code in the given set and creates a code's list the first time it is needed. Removing takes
 * the listener out of those codes and drops any code left with no listener. Notification calls
 * each listener through ListenerList.doNotify, logs and skips its exceptions, and warns when one
 * call or the whole round runs past its time limit.
 */
package com.melbevan.etis.runtime.j2534.impl.listenerHandler;

import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListener;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListenerRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * -----------------------------------------------------------------------------
 * Implementation registration and notification of {@link DeviceErrorListener}'s.
 * 
 * -----------------------------------------------------------------------------
 * 
 */
public class DeviceErrorListenerHandlerImpl implements
        DeviceErrorListenerRegister, DeviceErrorListenerNotifier {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceErrorListenerHandlerImpl.class);

    // Warn if the notification of the a listener exceeds X nanoseconds
    private static final long NOTIFY_ERROR_NANO_TIME_MAX = 10000000L; // ... nanoseconds = 10 milliseconds

    // Warn if total notification takes longer than
    private static final long NOTIFY_ERROR_TOTAL_NANO_TIME_MAX = 50000000L; // ... nanoseconds = 50 milliseconds

    /* ---------------------------------------------------------------------------
     * Members
     * --------------------------------------------------------------------------- */

    private final Map<ErrorCode, ListenerList<DeviceErrorListener>> mapErrorCodeToListeners = new ConcurrentHashMap<ErrorCode, ListenerList<DeviceErrorListener>>();

    /* ---------------------------------------------------------------------------
     * Methods - DeviceErrorListenerRegister
     * --------------------------------------------------------------------------- */

    @Override
    public void addDeviceErrorListener(DeviceErrorListener listener,
            Set<ErrorCode> errorCodes) {

        if (listener == null) {
            throw new IllegalArgumentException("device error listener instance cannot be null");
        }
        if (errorCodes == null) {
            throw new IllegalArgumentException("set of error codes cannot be null");
        }

        ListenerList<DeviceErrorListener> listenerList;
        // An empty set adds nothing; a listener given several codes is added once to each code's
        // list, so it sits under each code separately.
        for (ErrorCode errorCode : errorCodes) {
            // The check and put are one atomic step, so two threads adding the first listener for
            // the same code share one list.
            if (!mapErrorCodeToListeners.containsKey(errorCode)) {
                // putIfAbsent keeps any list another thread inserted after the containsKey check,
                // so the get below returns the one list stored for this code.
                mapErrorCodeToListeners.putIfAbsent(errorCode,
                        new ListenerList<DeviceErrorListener>());
            }
            listenerList = mapErrorCodeToListeners.get(errorCode);
            listenerList.addListener(listener);
        }
    }

    @Override
    public void removeDeviceErrorListener(DeviceErrorListener listener,
            Set<ErrorCode> errorCodes) {

        if (listener == null) {
            throw new IllegalArgumentException("device error listener instance cannot be null");
        }
        if (errorCodes == null) {
            throw new IllegalArgumentException("set of error codes cannot be null");
        }

        List<ErrorCode> noListeners = new ArrayList<ErrorCode>();
        ListenerList<DeviceErrorListener> listenerList;
        // The loop walks the map's keys rather than the given set, so codes that were never
        // registered are skipped and no list is created for them; a ConcurrentHashMap key set can
        // be walked while other threads change the map.
        for (ErrorCode errorCode : mapErrorCodeToListeners.keySet()) {
            if (errorCodes.contains(errorCode)) {
                listenerList = mapErrorCodeToListeners.get(errorCode);
                listenerList.removeListener(listener);
                if (listenerList.isEmpty()) {
                    // Map of listeners for this ErrorCode should be removed since it's empty
                    noListeners.add(errorCode);
                }
            }
        }
        // Remove ErrorCode's from Map with no listeners
        for (ErrorCode errorCode : noListeners) {
            // Removal waits for this second pass so the key set is not changed while the first
            // loop walks it; a later add for such a code creates a new list.
            mapErrorCodeToListeners.remove(errorCode);
        }
    }

    /* ---------------------------------------------------------------------------
     * Methods - DeviceErrorListenerNotifier
     * --------------------------------------------------------------------------- */

    @Override
    public void notifyError(final DeviceErrorEvent errorEvent) {
        // Only listeners filed under the exception's equivalent error code are called; if no
        // listener was ever added for that code, or all were removed, get returns null and the
        // event is dropped without logging.
        ListenerList<DeviceErrorListener> listeners = mapErrorCodeToListeners.get(errorEvent.getJ2534Exception().getEquivalentErrorCode());
        if (listeners != null) {
            final long startTotalNanoTime = System.nanoTime();
            listeners.doNotify(new ListenerNotifier<DeviceErrorListener>() {
                @Override
                public void notify(DeviceErrorListener listener) throws Throwable {
                    long startNanoTime = System.nanoTime();
                    try {
                        listener.onError(errorEvent);
                    } catch(Exception e) {
                        if (LOG.isErrorEnabled()) {
                            LOG.error( "Unexpected exception ignored: notifyError( errorEvent=" + errorEvent + " ) listener="+listener );
                        }
                    } // try-catch
                    // The per-listener time covers the onError call and any error logging; for
                    // example a listener taking 12 ms gives 12,000,000 ns, which is above the
                    // 10,000,000 ns limit, so the warning names that listener.
                    if (LOG.isWarnEnabled()) {
                        long stopNanoTime = System.nanoTime();
                        long diffNanoTime = stopNanoTime-startNanoTime;
                        if (diffNanoTime > NOTIFY_ERROR_NANO_TIME_MAX) {
                            LOG.warn(new StringBuilder().append("notifyError( errorEvent=").append(errorEvent).append(" ) listener=").append(
                                    listener).append(", took ").append(diffNanoTime).append(" ns. This is greater than ").append(
                                    NOTIFY_ERROR_NANO_TIME_MAX).append(" ns to execute!").toString());
                        } // if greater!
                    } // if
                } // method
            });
            if (LOG.isWarnEnabled()) {
                long stopTotalNanoTime = System.nanoTime();
                long diffTotalNanoTime = stopTotalNanoTime-startTotalNanoTime;
                // The total check catches slow rounds made of fast listeners: six listeners at 9
                // ms each all stay under the per-listener limit but add up to 54,000,000 ns, which
                // is above 50,000,000, so this warning is logged.
                if (diffTotalNanoTime > NOTIFY_ERROR_TOTAL_NANO_TIME_MAX) {
                    LOG.warn(new StringBuilder().append("notifyError( errorEvent=").append(errorEvent).append(" ) took ").append(
                            diffTotalNanoTime).append(" ns. This is greater than ").append(NOTIFY_ERROR_TOTAL_NANO_TIME_MAX).append(" ns to execute!").toString());
                } // if greater!
            } // if warning enabled!
        } // if
    } // method notifyError( )

} // class
