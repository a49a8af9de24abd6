package com.melbevan.etis.runtime.services.sync.fastdownloader.bridge;

import com.sun.jna.platform.win32.COM.util.IUnknown;
import com.sun.jna.platform.win32.COM.util.annotation.ComObject;

/**
 * Interface defining the DLLBridge CLSID/ProgID
 */
@ComObject(progId = "Fdrs.DllBridge")
public interface DLLBridgeCOMObject extends IUnknown {
    //Empty on purpose as object "is" an IUnknown
}
