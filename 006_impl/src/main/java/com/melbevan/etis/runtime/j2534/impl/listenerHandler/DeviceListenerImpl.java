/*
 * Implements DeviceListener with open and close callbacks that ignore their event, so an instance
 * can be registered or subclassed wherever no reaction to a device is needed.
 */
package com.melbevan.etis.runtime.j2534.impl.listenerHandler;

import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceEvent;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceListener;

/**
 * -----------------------------------------------------------------------------
 *
 * Empty Implementation
 * 
 * -----------------------------------------------------------------------------
 * 
 */
public class DeviceListenerImpl implements DeviceListener {

    @Override
    public void onDeviceOpened(DeviceEvent deviceEvent) {
        // Do nothing
    }

    @Override
    public void onDeviceClosed(DeviceEvent deviceEvent) {
        // Do nothing
    }

} // class
