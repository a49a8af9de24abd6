/*
 * Serves device error listeners and device open and close listeners through one object by passing
 * every call on to one of two private handlers. Error registrations and notifications go to a
 * DeviceErrorListenerHandlerImpl, and device registrations and notifications go to a
 * DeviceListenerHandlerImpl. The two kinds of listener are therefore stored apart, and an object
 * that implements both must be added and removed on each side. No state is kept here besides the
 * two handlers, which are created with the instance and never replaced.
 */
package com.melbevan.etis.runtime.j2534.impl.listenerHandler;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListener;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceErrorListenerRegister;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListener;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListenerRegister;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * -----------------------------------------------------------------------------
 * Implementation registration and notification of all listeners.  This class 
 * currently implements:
 *
 * <ul>
 *    <li> {@link DeviceErrorListenerRegister}
 *    <li> {@link DeviceErrorListenerNotifier}
 *    <li> {@link DeviceListenerRegister}
 *    <li> {@link DeviceListenerNotifier}
 * </ul>
 * 
 * -----------------------------------------------------------------------------
 * 
 */
public class ListenerHandlerImpl implements DeviceErrorListenerRegister, DeviceErrorListenerNotifier, DeviceListenerRegister, DeviceListenerNotifier {

    private static final Logger LOG = LoggerFactory.getLogger(ListenerHandlerImpl.class);

    /**
     * Each ListenerHandlerImpl owns its own handlers, so listeners added through one instance are
     * never notified by another.
     */
    private final DeviceErrorListenerHandlerImpl delh = new DeviceErrorListenerHandlerImpl();
    private final DeviceListenerHandlerImpl dlh = new DeviceListenerHandlerImpl();

    /* ---------------------------------------------------------------------------
     * Methods - DeviceErrorListenerRegister
     * --------------------------------------------------------------------------- */

    @Override
    public void addDeviceErrorListener(DeviceErrorListener listener, Set<ErrorCode> errorCodes) {
        // The delegate rejects a null listener or a null code set with IllegalArgumentException
        // before anything is stored.
        delh.addDeviceErrorListener(listener, errorCodes);
    }

    @Override
    public void removeDeviceErrorListener(DeviceErrorListener listener, Set<ErrorCode> errorCodes) {
        delh.removeDeviceErrorListener(listener, errorCodes);
    }

    /* ---------------------------------------------------------------------------
     * Methods - DeviceErrorListenerNotifier
     * --------------------------------------------------------------------------- */

    public void notifyError(DeviceErrorEvent errorEvent) {
        // Only error listeners registered here under the event's equivalent error code are called;
        // device listeners are not.
        delh.notifyError(errorEvent);
    }

    /* ---------------------------------------------------------------------------
     * Methods - DeviceListenerRegister
     * --------------------------------------------------------------------------- */

    @Override
    public void addDeviceListener(DeviceListener listener) {
        // Add the listener to the list.
        dlh.addDeviceListener(listener);
    }

    /**
     * Unlike the error methods, neither this class nor the device handler checks for null on this
     * path.
     */
    @Override
    public void removeDeviceListener(DeviceListener listener) {
        // Remove the listener from the list if it is there.
        dlh.removeDeviceListener(listener);
    }

    /* ---------------------------------------------------------------------------
     * Methods - DeviceListenerNotifier
     * --------------------------------------------------------------------------- */

    @Override
    public void notifyDeviceOpened(final DeviceEvent deviceEvent) {
        // Opened and closed events reach every device listener, whatever error codes the same
        // object may also be registered under on the error side.
        dlh.notifyDeviceOpened(deviceEvent);
    } // method notifyDeviceOpened

    @Override
    public void notifyDeviceClosed(final DeviceEvent deviceEvent) {
        dlh.notifyDeviceClosed(deviceEvent);
    } // method notifyDeviceClosed

} // class
