/*
 * Receives the bridge's SBDL events through a JNA callback proxy, records the connection flag for
 * polling, and forwards each event to the registered Observer, if there is one, as a new
 * DeviceInfo. wrapAsDispatch must be called with the factory before the bridge can raise events,
 * and dispose releases the dispatch it created.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.bridge;

import com.melbevan.etis.runtime.services.sync.fastdownloader.DeviceInfo;
import com.sun.jna.platform.win32.COM.Dispatch;
import com.sun.jna.platform.win32.COM.util.AbstractComEventCallbackListener;
import com.sun.jna.platform.win32.COM.util.CallbackProxy;
import com.sun.jna.platform.win32.COM.util.Factory;

import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FastDownloaderListener extends AbstractComEventCallbackListener implements DLLBridgeCOMEvents {

    private static final Logger LOG = LoggerFactory.getLogger(FastDownloaderListener.class);

    private Observer callback;
    private boolean isConnected;
    /**
     * Created lazily by wrapAsDispatch and reused, so repeated initialise calls hand the bridge
     * the same sink; dispose sets it back to null.
     */
    private Dispatch callbackDispatch;

    @Override
    public void onSbdlEvent(boolean isConnected, boolean isDeviceReady, int errorCode, int transferStatus, int transferPercent) {
        // The flag is stored even when no observer is set, so isDeviceConnected works without a
        // callback; update receives null as its Observable.
        this.isConnected = isConnected;

        if (callback != null) {
            callback.update(null, new DeviceInfo(isDeviceReady, transferStatus, transferPercent, errorCode));
        }
    }

    @Override
    public void errorReceivingCallbackEvent(String message, Exception e) {
        LOG.error("Error occurred when receiving SBDL event: {}", message, e);
    }

    public void setCallback(Observer callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public Dispatch wrapAsDispatch(Factory factory) {
        if (callbackDispatch == null) {

            //Instantiating proxy:
            CallbackProxy proxy = new CallbackProxy(factory, DLLBridgeCOMEvents.class, this);

            // Registers the proxy with the base listener and wraps the proxy's native pointer as
            // an IDispatch that can be passed to BridgeSbdlInit.
            setDispatchCallbackListener(proxy);
            callbackDispatch = new Dispatch(proxy.getPointer());
        }
        return callbackDispatch;
    }

    public void dispose() {
        if (callbackDispatch != null) {
            callbackDispatch.Release();
            callbackDispatch = null;
        }
    }
}
