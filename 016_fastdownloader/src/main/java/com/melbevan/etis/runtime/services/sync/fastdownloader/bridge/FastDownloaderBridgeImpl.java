/*
 * Drives the download library through a COM bridge object created with JNA's Factory. The
 * constructor initialises COM on the calling thread in multithreaded mode and obtains the bridge's
 * method interface. initialise registers a FastDownloaderListener as the IDispatch event sink and
 * stores the handle the bridge returns, and startDownload and abortDownload pass that handle back
 * as a VARIANT. Connection status comes from events the listener receives. Failures in these calls
 * come back as DLLCallResult values with a FastdownloaderResult code; only the constructor throws.
 * close releases the COM objects and uninitialises COM, and finalize calls close as a fallback.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.bridge;

import com.melbevan.etis.runtime.services.sync.fastdownloader.DLLCallResult;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastDownloaderDLLInterface;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastdownloaderResult;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.COM.COMInvokeException;
import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.COM.Dispatch;
import com.sun.jna.platform.win32.COM.util.Factory;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.Variant;
import com.sun.jna.platform.win32.WinNT;

import java.util.Observer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FastDownloaderBridgeImpl implements FastDownloaderDLLInterface {

    private static final Logger LOG = LoggerFactory.getLogger(FastDownloaderBridgeImpl.class);

    /**
     * Tracks the COM objects it creates so that a single disposeAll releases them, in close or in
     * the constructor's failure path; it is also passed to the listener to build its callback
     * proxy.
     */
    private final Factory factory = new Factory();
    private final DLLBridgeCOMInterface bridgeService;
    private final FastDownloaderListener listener;

    /**
     * Handle returned by BridgeSbdlInit; it is null until initialise succeeds and again after
     * close, and startDownload and abortDownload refuse to run while it is null.
     */
    private Long handle;
    /**
     * Set once COM resources are released, so initialise refuses work and a second close returns
     * success without uninitialising COM again.
     */
    private boolean isClosed;

    public FastDownloaderBridgeImpl() {
        //Initialise COM
        WinNT.HRESULT hresult = Ole32.INSTANCE.CoInitializeEx(Pointer.NULL, Ole32.COINIT_MULTITHREADED);

        //Check COM initialisation ok
        if (COMUtils.FAILED(hresult)) {
            LOG.error("Unable to initialize COM interface");
            throw new IllegalStateException("Unable to initialize COM interface");
        }

        try {
            DLLBridgeCOMObject bridgeCOM = factory.createObject(DLLBridgeCOMObject.class);
            bridgeService = bridgeCOM.queryInterface(DLLBridgeCOMInterface.class);
            listener = new FastDownloaderListener();

        } catch (RuntimeException e) {
            // Undoes the created objects and the COM initialisation before rethrowing, because the
            // caller receives no instance on which it could call close.
            LOG.error("Unable to create DLLBridge COM object: {}", e.getMessage(), e);
            factory.disposeAll();
            Ole32.INSTANCE.CoUninitialize();
            isClosed = true;
            throw e;
        }

    }

    @Override
    public DLLCallResult initialise(int hwnd, Observer callback) {
        if (isClosed) {
            return new DLLCallResult(false, "FastDownloader was closed", FastdownloaderResult.INIT_CALL_FAILED);
        }

        try {
            // The observer is set before the sink is handed to BridgeSbdlInit, so any event from
            // then on reaches it; wrapAsDispatch builds the sink once and returns the same one on
            // later calls.
            listener.setCallback(callback);
            Dispatch callbackDispatch = listener.wrapAsDispatch(factory);
            //Call initialise, the returned variant holds the handle used by the other calls
            Variant.VARIANT result = bridgeService.BridgeSbdlInit(callbackDispatch);
            // Kept as a Long and wrapped in a new VARIANT for each later bridge call.
            handle = result.longValue();
            return new DLLCallResult();

        } catch (COMInvokeException e) {
            // A COM error's SCODE is mapped to a result code; any other runtime failure here
            // counts as INIT_CALL_FAILED.
            DLLCallResult result = createCallResultFromCOMException(e);
            LOG.error("Unable to initialize SBDL: {}", result.getErrorMsg(), e);
            return result;

        } catch (RuntimeException e) {
            LOG.error("Unable to initialize SBDL: {}", e.getMessage(), e);
            return new DLLCallResult(false, e.getMessage(), FastdownloaderResult.INIT_CALL_FAILED);
        }

    }

    @Override
    public DLLCallResult startDownload(String fileName) {
        // Calls made before a successful initialise, or after close, fail here without reaching
        // COM.
        if (handle == null) {
            return new DLLCallResult(false, "SBDL has not been initialized", FastdownloaderResult.INIT_CALL_FAILED);
        }

        if (StringUtils.isBlank(fileName)) {
            return new DLLCallResult(false, "No file provided", FastdownloaderResult.NO_FILE_SPECIFIED);
        }

        try {
            bridgeService.BridgeSbdlStartDownload(new Variant.VARIANT(handle), fileName);
            return new DLLCallResult();

        } catch (COMInvokeException e) {
            DLLCallResult result = createCallResultFromCOMException(e);
            LOG.error("Unable to start SBDL download: {}", result.getErrorMsg(), e);
            return result;

        } catch (RuntimeException e) {
            LOG.error("Unable to start SBDL download: {}", e.getMessage(), e);
            return new DLLCallResult(false, e.getMessage(), FastdownloaderResult.OTHER_DLL_ERROR);
        }
    }

    @Override
    public boolean isDeviceConnected() {
        // Reflects the last event the listener received; it is false until an event arrives.
        return listener.isConnected();
    }

    @Override
    public DLLCallResult abortDownload() {
        if (handle == null) {
            return new DLLCallResult(false, "SBDL has not been initialized", FastdownloaderResult.INIT_CALL_FAILED);
        }

        try {
            bridgeService.BridgeSbdlAbortDownload(new Variant.VARIANT(handle));
            return new DLLCallResult();

        } catch (COMInvokeException e) {
            DLLCallResult result = createCallResultFromCOMException(e);
            LOG.error("Unable to abort SBDL download: {}", result.getErrorMsg(), e);
            return result;

        } catch (RuntimeException e) {
            LOG.error("Unable to abort SBDL download: {}", e.getMessage(), e);
            return new DLLCallResult(false, e.getMessage(), FastdownloaderResult.OTHER_DLL_ERROR);
        }
    }


    /**
     * Prefers the exception's description over its generic message and maps the low 16 bits of the
     * SCODE: for example 0x800400CA & 0xFFFF is 202, which gives NO_FILE_SPECIFIED. A missing
     * SCODE, or any value outside 201 to 204, gives OTHER_DLL_ERROR, and the result is always a
     * failure.
     */
    private DLLCallResult createCallResultFromCOMException(COMInvokeException exception) {
        String errMsg = exception.getDescription() == null ? exception.getMessage() : exception.getDescription();
        FastdownloaderResult errCode;

        if (exception.getScode() == null) {
            errCode = FastdownloaderResult.OTHER_DLL_ERROR;
        } else {
            switch (exception.getScode() & 0xFFFF) {
                case 201:
                    errCode = FastdownloaderResult.IMAGE_FILE_IO_FAILED;
                    break;

                case 202:
                    errCode = FastdownloaderResult.NO_FILE_SPECIFIED;
                    break;

                case 203:
                    errCode = FastdownloaderResult.INIT_CALL_FAILED;
                    break;

                case 204:
                    errCode = FastdownloaderResult.DEVICE_DISCONNECTED;
                    break;

                default:
                    errCode = FastdownloaderResult.OTHER_DLL_ERROR;
                    break;
            }
        }

        return new DLLCallResult(false, errMsg, errCode);
    }


    @Override
    public DLLCallResult close() {
        if (isClosed) {
            return new DLLCallResult();
        }

        try {
            // The factory's objects and the listener's dispatch are released before
            // CoUninitialize, while COM is still initialised; if any step throws, isClosed stays
            // false, so a later close tries again.
            factory.disposeAll();
            listener.dispose();

            Ole32.INSTANCE.CoUninitialize();
            handle = null;
            isClosed = true;

            return new DLLCallResult();

        } catch (Exception e) {
            LOG.error("Failure when closing COM interface: {}", e.getMessage(), e);
            return new DLLCallResult(false, e.getMessage(), FastdownloaderResult.OTHER_DLL_ERROR);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases COM resources if the object is collected without an explicit close; after a
        // normal close the isClosed guard makes this call return at once.
        close();
        super.finalize();
    }
}
