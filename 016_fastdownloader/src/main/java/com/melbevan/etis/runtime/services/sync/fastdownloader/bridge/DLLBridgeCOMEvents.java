package com.melbevan.etis.runtime.services.sync.fastdownloader.bridge;

import com.sun.jna.platform.win32.COM.util.annotation.ComEventCallback;
import com.sun.jna.platform.win32.COM.util.annotation.ComInterface;

/**
 * Interface defining the callback methods
 */
@ComInterface(iid="{ee5390cf-ea03-4949-aeb3-09336dd48e1a}")
public interface DLLBridgeCOMEvents {

    /**
     * Event raised by the DLLBridge for SBDL notifications
     *
     * @param isConnected whether the device is connected
     * @param isDeviceReady whether the device is ready
     * @param errorCode error code reported by SBDL
     * @param transferStatus current transfer status
     * @param transferPercent Percentage of transfer completed
     */
    @ComEventCallback(dispid=1)
    void onSbdlEvent(boolean isConnected, boolean isDeviceReady, int errorCode, int transferStatus, int transferPercent);
}
