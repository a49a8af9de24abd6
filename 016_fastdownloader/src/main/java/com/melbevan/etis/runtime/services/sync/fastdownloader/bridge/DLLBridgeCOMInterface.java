package com.melbevan.etis.runtime.services.sync.fastdownloader.bridge;

import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.COM.util.IUnknown;
import com.sun.jna.platform.win32.COM.util.annotation.ComInterface;
import com.sun.jna.platform.win32.COM.util.annotation.ComMethod;
import com.sun.jna.platform.win32.Variant;

/**
 * Interface defining the exposed wrapper DLLBridge methods
 */
@ComInterface(iid="{9C22B97C-EF84-4C62-9695-3B5AB1DCFD7A}")
public interface DLLBridgeCOMInterface extends IUnknown {

    /**
     * Mirror function to the DllBridge SbdlInit Method
     * @return the handle to be used with the other methods
     */
    @ComMethod
    Variant.VARIANT BridgeSbdlInit(IDispatch dispatch);

    /**
     * Mirror function to the DllBridge SbdlStartDownload Method
     */
    @ComMethod
    void BridgeSbdlStartDownload(Variant.VARIANT handle, String filename);

    /**
     * Mirror function to the DllBridge SbdlAbortDownload Method
     */
    @ComMethod
    void BridgeSbdlAbortDownload(Variant.VARIANT handle);
}
