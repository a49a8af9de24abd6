/*
 * Calls the SBDL native library directly through JNA. initialise loads the x86 or x64 build,
 * registers a callback and enumerates devices. The library then reports device and transfer
 * changes through that callback, which updates the shared connection flag, the device handle and
 * one DeviceInfo, and passes that same DeviceInfo to the observer. startDownload and abortDownload
 * need a loaded library and a connection reported by a callback, and they use the device handle
 * captured from an earlier callback. close closes the open image file handle and deinitialises the
 * library, and failures come back as DLLCallResult values carrying SBDLError text.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.dll;

import com.melbevan.etis.runtime.services.sync.fastdownloader.DLLCallResult;
import com.melbevan.etis.runtime.services.sync.fastdownloader.DeviceInfo;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastDownloaderDLLInterface;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastdownloaderResult;
import com.melbevan.etis.util.system.WindowsUtils;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.util.Observer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains all the methods to access the sbdl library
 */
public class FastDownloaderDLLImpl implements FastDownloaderDLLInterface {

    private static final Logger LOG = LoggerFactory.getLogger(FastDownloaderDLLImpl.class);
	/**
	 * Created on the first initialise and held in this field, which keeps the JNA callback
	 * reachable while the library may call it; later initialise calls reuse it, and with it the
	 * observer that was passed first.
	 */
	private SBDLLibrary.ClientCallback callback;
	private SBDLLibrary dll;
	/**
	 * Receives the library instance handle from SbdlInit; its value is passed to every later
	 * library call.
	 */
	private IntByReference pRetHandle;
	/**
	 * Taken from the first notification that carries a positive device handle; it is not replaced
	 * afterwards.
	 */
	private IntByReference devHandle;
	/**
	 * A positive value means an image file is open; close resets it to -1.
	 */
	private int fileHandle;
	private boolean isConnected;

	private static final String DLL_NAME_X86 = "sbdl_dlo_x86";
	private static final String DLL_NAME_X64 = "sbdl_dlo_x64";

	/**
	 * A single object that each callback updates in place and passes to the observer, so an
	 * observer that keeps it sees later changes.
	 */
	private final DeviceInfo currentDeviceInfo = new DeviceInfo();
	/**
	 * Counts consecutive notifications in transfer state 1, for debugLogging.
	 */
	private long debugCounter;

	private static final int MAX_DEVICE_ID_LENGTH = 300;

	@Override
    /**
     * Initialises the Fast Downloader dll prior to usage.
     * @param hwnd the handle to the window to be notified when there is a callback from the dll
     * @param callbackMethod an observer notified when a callback is received from the dll
     */
	public DLLCallResult initialise(int hwnd, Observer callbackMethod) {
		// Starts as a success; only the two failure branches below change it.
		DLLCallResult result = new DLLCallResult();
		result.setResult(true);
        result.setErrorCode(FastdownloaderResult.NO_ERROR);
        result.setErrorMsg("");
		String dllName = getDllName();
		// System.loadLibrary loads the library into the JVM, and Native.loadLibrary then binds the
		// SBDLLibrary methods to it; a load failure propagates instead of becoming a result.
		System.loadLibrary(dllName);
		dll = Native.loadLibrary(dllName, SBDLLibrary.class);

		if (callback == null) {
			callback = new SBDLLibrary.ClientCallback() {

				@Override
				public void callback(IntByReference intfHandle, int notifyReason,
									 SBDLLibrary.SBDLNOTIFYPARAM pNotifyParam) {
					debugLogging(notifyReason, pNotifyParam);
					updateState(notifyReason, pNotifyParam);
                    callbackMethod.update(null, currentDeviceInfo);
                }
			};
		}

		pRetHandle = new IntByReference();
		SBDLLibrary.SBDLERROR error = new SBDLLibrary.SBDLERROR();

        LOG.trace("DLLImmpl thread ID: {}", Thread.currentThread().getId());
        LOG.trace("Calling SbdlInit..");
		if (dll.SbdlInit(hwnd, callback, pRetHandle, error)) {
            LOG.trace("SBDLInit returned ok");
            LOG.trace("Calling SbdlEnumerateDevices..");

			// Enumeration runs only after SbdlInit succeeds, using the handle it wrote into
			// pRetHandle; both failures report INIT_CALL_FAILED with the library's error text.
			if (!dll.SbdlEnumerateDevices(pRetHandle.getValue(), error)) {
				result.setErrorMsg(new SBDLError(error).getMessage());
				result.setResult(false);
                result.setErrorCode(FastdownloaderResult.INIT_CALL_FAILED);
                LOG.error("SbdlEnumerateDevices failed: {}", result.getErrorMsg());
			} else {
                LOG.trace("SbdlEnumerateDevices returned ok");
                LOG.trace("Initialisation complete");
			}
		} else {
			result.setErrorMsg(new SBDLError(error).getMessage());
			result.setResult(false);
            result.setErrorCode(FastdownloaderResult.INIT_CALL_FAILED);
            LOG.error("SBDLINIT failed: {}", result.getErrorMsg());
		}
		return result;
	}

	@Override
	/**
	 * Begins the download sequence for a given file
	 * @param fileName the full path to the image file to download
	 * @return the result of the download start attempt
	 */
	public DLLCallResult startDownload(String fileName) {
		// Requires a loaded library and a connect notification; a failed check is returned
		// unchanged.
		DLLCallResult result = checkDeviceConnected();
        if (!result.getResult()) {
            return result;
        }
        if (StringUtils.isBlank(fileName)) {
            result.setErrorMsg("No file provided");
            result.setErrorCode(FastdownloaderResult.NO_FILE_SPECIFIED);
            result.setResult(false);
            return result;
        }
		WString file = new WString(fileName);
        SBDLLibrary.SBDLERROR error = new SBDLLibrary.SBDLERROR();
        LOG.trace("Calling SbdlOpenDownloadImageFile..");
		// A positive return counts as an open file; otherwise the library's error is reported as
		// NO_FILE_SPECIFIED and no download is started.
		fileHandle = dll.SbdlOpenDownloadImageFile(pRetHandle.getValue(), file, error);
        if (fileHandle > 0) {
            LOG.trace("SbdlOpenDownloadImageFile returned ok");
            LOG.trace("Calling SbdlStartDownload..");
			// Holding the lock that updateState also takes means devHandle is read while no
			// callback is updating the state.
			synchronized (this) {
				if (!dll.SbdlStartDownload(pRetHandle.getValue(), devHandle, fileHandle, error)) {
					result.setErrorMsg(new SBDLError(error).getMessage());
					result.setResult(false);
                    LOG.error("SbdlStartDownload failed: {}", result.getErrorMsg());
                    result.setErrorCode(FastdownloaderResult.OTHER_DLL_ERROR);
				} else {
					LOG.trace("SbdlStartDownload returned ok");
					LOG.trace("Call to download successful");
				}
			}
        } else {
            result.setErrorMsg(new SBDLError(error).getMessage());
            result.setResult(false);
            LOG.error("SbdlOpenDownloadImageFile failed: {}", result.getErrorMsg());
            result.setErrorCode(FastdownloaderResult.NO_FILE_SPECIFIED);
		}
		return result;
	}

	@Override
	/**
	 * Attempts to abort an in progress download sequence
	 * @return The result of the abort sequence
	 */
	public DLLCallResult abortDownload() {
		DLLCallResult result = checkDeviceConnected();
		if (!result.getResult()) {
			return result;
		}
		SBDLLibrary.SBDLERROR error = new SBDLLibrary.SBDLERROR();
        LOG.trace("Calling SbdlAbortDownload..");
		synchronized (this) {
			// An abort failure sets only the message and the result flag; no error code is set
			// here.
			if (!dll.SbdlAbortDownload(pRetHandle.getValue(), devHandle, error)) {
				result.setErrorMsg(new SBDLError(error).getMessage());
				result.setResult(false);
                LOG.error("SbdlAbortDownload failed: {}", result.getErrorMsg());
            } else {
				LOG.trace("SbdlAbortDownload returned ok");
				LOG.trace("Call to abort successful");
			}
		}
		return result;
	}

	@Override
	/**
	 * Indicates if there is a device connected to the dll
	 * @return a value indicating if there is a device connected to the dll
	 */
	public synchronized boolean isDeviceConnected() {
		return isConnected;
	}

	@Override
	public DLLCallResult close() {

		// Checks only that the library was loaded, not that a device is connected, so close can
		// run after initialise when no device was ever seen.
		DLLCallResult result = checkInit();
		if (!result.getResult()) {
			return result;
		}
		// The stored file handle is closed through CloseHandle and then set to -1, so a second
		// close() skips this step. CloseHandle is a Windows call; elsewhere SbdlDeInit releases it.
		if (fileHandle > 0 && Platform.isWindows()) {
            Kernel32 kernel32Instance = Native.loadLibrary("kernel32", Kernel32.class);
            WinNT.HANDLE h = new WinNT.HANDLE(new Pointer(fileHandle));
			kernel32Instance.CloseHandle(h);
            LOG.trace("Closing file handle..");
			fileHandle = -1;
        }

        LOG.trace("Calling SbdlDeInit..");
        SBDLLibrary.SBDLERROR error = new SBDLLibrary.SBDLERROR();
		// SbdlDeInit is tried twice with the same error struct, and only the second failure is
		// reported, as OTHER_DLL_ERROR.
		if (!dll.SbdlDeInit(pRetHandle.getValue(), error)) {
            LOG.trace("SbdlDeInit failed, attempting again");
			if (!dll.SbdlDeInit(pRetHandle.getValue(), error)) {
				result.setErrorMsg(new SBDLError(error).getMessage());
				result.setResult(false);
	            LOG.error("SbdlDeInit failed: {}", result.getErrorMsg());
                result.setErrorCode(FastdownloaderResult.OTHER_DLL_ERROR);
            } else {
                LOG.trace("SbdlDeInit returned ok");
                LOG.trace("Call to close successful");
            }
        } else {
        	LOG.trace("SbdlDeInit returned ok");
        	LOG.trace("Call to close successful");
		}
		return result;
	}

	protected DLLCallResult checkInit() {
		DLLCallResult result = new DLLCallResult();
		if (dll == null) {
			result.setErrorMsg("initialise must be called before other operations are permitted");
			result.setErrorCode(FastdownloaderResult.INIT_CALL_FAILED);
		}
		result.setResult(dll != null);
		return result;
	}

	protected DLLCallResult checkDeviceConnected() {
		DLLCallResult result = checkInit();
		// Reads isConnected under the same lock that updateState uses when it writes the flag.
		synchronized (this) {
			if (result.getResult() && !isConnected) {
				result.setResult(false);
				result.setErrorMsg("Device handle not found, ensure the device is connected");
			}
		}
		return result;
	}

	protected synchronized void updateState(
			int notifyReason, SBDLLibrary.SBDLNOTIFYPARAM pNotifyParam) {

		// devHandle keeps the IntByReference object itself from the first notification whose value
		// is positive.
		if (pNotifyParam.deviceHandle.getValue() > 0 && devHandle == null) {
			// first time we found our device handle
			devHandle = pNotifyParam.deviceHandle;
		}
		// reason 0: device connected, reason 1: device disconnected
		if (notifyReason == 0 && pNotifyParam.errorCode.errorCode == 0) {
			isConnected = true;
		} else if (notifyReason == 1) {
			isConnected = false;
		}

		// The device is ready only when the device info is valid, the handle is positive and the
		// error code is zero; for example, valid info with handle 5 and error 3 gives not ready.
		currentDeviceInfo.setDeviceReady(pNotifyParam.deviceInfo.deviceInfoValid && pNotifyParam.deviceHandle.getValue() > 0 && pNotifyParam.errorCode.errorCode == 0);

		currentDeviceInfo.setTransferPercent(pNotifyParam.xferStatus.progressPercent);

		// xferState is used as an index into the declaration order of SBDLTransferStatus, so 0
		// selects its first constant.
		currentDeviceInfo.setTransferStatus(
				SBDLTransferStatus.values()[pNotifyParam.xferStatus.xferState]);
		currentDeviceInfo.setErrorCode( pNotifyParam.errorCode.errorCode );


		// A name is extracted only while the stored one is null or blank, so the first non-blank
		// name is kept.
		if (currentDeviceInfo.getDeviceName() == null || currentDeviceInfo.getDeviceName().trim().length() == 0) {
			currentDeviceInfo.setDeviceName(extractDeviceName(pNotifyParam));
		}
	}

	/**
	 * Returns an empty string unless the first character is a backslash; Pointer offsets are in
	 * bytes, so i advances by two per loop and the appended characters come from offsets 0, 2, 4
	 * and so on, up to MAX_DEVICE_ID_LENGTH characters or until tmp or c reads as zero.
	 */
	private String extractDeviceName(SBDLLibrary.SBDLNOTIFYPARAM pNotifyParam) {
		int i = 0;
        boolean finished = false;
        StringBuilder buff = new StringBuilder();

        char c = pNotifyParam.deviceInfo.pDeviceName.getChar(i);
        if (c == '\\') {
	        while (!finished && buff.length() < MAX_DEVICE_ID_LENGTH) {
	        	buff.append(c); // append first character
	        	i++;
	        	char tmp = pNotifyParam.deviceInfo.pDeviceName.getChar(i++);
	        	if (tmp == 0 || c == 0) {
	        		finished = true;
				}
	        	c = pNotifyParam.deviceInfo.pDeviceName.getChar(i);
	        }
        }
        return buff.toString();
	}

	private void debugLogging(int notifyReason, SBDLLibrary.SBDLNOTIFYPARAM pNotifyParam) {
        //suppress long-running logging spam
        if (pNotifyParam.xferStatus.xferState != 1 || debugCounter < 10) {
            LOG.debug("XFER state: {}", pNotifyParam.xferStatus.xferState);
            LOG.debug("callback for device reason: {}", notifyReason);
            LOG.debug("Device handle: {}", pNotifyParam.deviceHandle);
            LOG.debug("device info valid: {}", pNotifyParam.deviceInfo.deviceInfoValid);
            LOG.debug("Version info: {}", pNotifyParam.deviceInfo.deviceRevision);
            LOG.debug("Flash size: {}", pNotifyParam.deviceInfo.flashSize);
            LOG.debug("ERROR CODE: {}", pNotifyParam.errorCode.errorCode);
            LOG.debug("Device name: {}", extractDeviceName(pNotifyParam));

            if (pNotifyParam.xferStatus.xferState == 1) {
                debugCounter++;
            } else {
                debugCounter = 0;
            }
        }
    }

    private String getDllName() {
		// Chooses the x64 name on 64-bit Windows and the x86 name otherwise; initialise passes the
		// chosen name to both loaders.
		if (WindowsUtils.isWindows64Bit()) {
			return DLL_NAME_X64;
		}
		return DLL_NAME_X86;
	}
}
