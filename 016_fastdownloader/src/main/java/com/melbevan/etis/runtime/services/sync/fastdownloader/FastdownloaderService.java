/*
 * Runs one image download to the module at address 7D0 through a static workflow that cannot be
 * instantiated. startDownload picks the image software from the vehicle topology.
 * startDownloadWithFile creates a native downloader, opens a progress screen and initialises the
 * DLL. It then polls until the device is ready, starts the transfer and polls until error,
 * disconnect or timeout. All state lives in static fields shared by the polling thread and the
 * observer given to initialise, whose DeviceInfo notifications update transferStatus,
 * transferError, deviceReady and the progress bindings. abortDownload sets a flag that the device
 * wait checks.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.sync.fastdownloader.bridge.FastDownloaderBridgeImpl;
import com.melbevan.etis.runtime.services.sync.fastdownloader.command.RunDisplayUIThread;
import com.melbevan.etis.runtime.services.sync.fastdownloader.dll.FastDownloaderDLLImpl;
import com.melbevan.etis.runtime.services.sync.fastdownloader.dll.SBDLTransferStatus;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.StaticArgument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetQueuedVehicleSoftwareLocation;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.flash.SoftwareType;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FastdownloaderService {

    private static final String FASTDOWNLOADER_SUCCESS = "fastdownloader.success";
    private static final Logger LOG = LoggerFactory.getLogger(FastdownloaderService.class);

    /**
     * Written only by the observer; the post-start polling loop reads it to decide when the
     * transfer ends.
     */
    private static SBDLTransferStatus transferStatus = SBDLTransferStatus.IDLE;
    private static boolean deviceReady; //Initialise as false assumption is that device is not connected
    /**
     * Milliseconds the transfer may remain IDLE after startDownload succeeds before the run fails
     * with TIMEOUT_WAITING_FOR_DOWNLOAD; 60000 ms is one minute.
     */
    private static final int DOWNLOAD_START_TIMEOUT = 60000;
    /**
     * Poll intervals in milliseconds: 500 while waiting for the device to appear or disconnect,
     * 100 while watching an active transfer.
     */
    private static final int DEVICE_WAIT_DELAY = 500;
    private static final int DEVICE_STATUS_DELAY = 100;

    /**
     * DLL error code from the latest notification; when the transfer ends in ERROR, -1 or an
     * unlisted code becomes OTHER_DLL_ERROR.
     */
    private static int transferError;
    /**
     * Stage returned by checkStatus; abortDownload also uses it to decide whether to call into the
     * DLL.
     */
    private static FastdownloaderStatus currentWorkflowStatus = FastdownloaderStatus.WAITING_FOR_FLASH_STATE;
    private static FastDownloaderDLLInterface dllInterface;
    /**
     * Screen bindings, recreated at the start of each download; updateProgress and the observer
     * need them non-null.
     */
    private static StringReference currentTask;
    private static IntegerReference currentProgress;
    /**
     * Outcome of the last DLL call wrapped in RunDisplayUIThread. The Runnables assign it and the
     * service reads it right after invoke returns, which relies on the command having run the
     * Runnable by then.
     */
    private static DLLCallResult result = new DLLCallResult();;
    private static Observer interfaceObserver;

    /**
     * Node address passed to findFlashActionForNode to locate the module's flash action.
     */
    private static final String SYNC_MODULE_ADDRESS = "7D0";

    private static Screen progressScreen;
    /**
     * Set by abortDownload and cleared at the start of each download; only the device-wait loop
     * checks it.
     */
    private static boolean aborted;

    private static CommandInvoker commandInvoker;

    private FastdownloaderService() {}

    /**
     * Uses the restore topology when topologyLocation is GIVIS_RESTORE_AVAILABLE, otherwise the
     * normal topology, then downloads the first IMAGE software of the latest assembly. Returns
     * true only for NO_ERROR, and false when no IMAGE entry exists.
     */
    public static boolean startDownload(Vehicle vehicle, String topologyLocation) throws Exception {
        VehicleTopology vehicleTopology;

        if ("GIVIS_RESTORE_AVAILABLE".equals(topologyLocation)) {
            vehicleTopology = vehicle.getRestoreTopology();
        } else {
            vehicleTopology = vehicle.getTopology();
        }

        FlashAction flashAction = VehicleTopologyUtilities.findFlashActionForNode(vehicleTopology, SYNC_MODULE_ADDRESS);
        Assembly assembly = VehicleTopologyUtilities.getLatestAssembly(flashAction);
        for (AssemblySoftware assemblySoftware : assembly.getSoftware()) {
            if (assemblySoftware.getType() == SoftwareType.IMAGE) {
                String filePath = getSoftwareLocation(assemblySoftware.getId());
                FastdownloaderResult downloadStatus = startDownloadWithFile(filePath);
                return downloadStatus.equals(FastdownloaderResult.NO_ERROR);
            }
        }
        return false;
    }

    private static String getSoftwareLocation(String swPartNumber) throws SoftwareUnavailableException, ServiceNotAvailableException, ServiceManagerNotFoundException {
        return (String) getCommandInvoker().invoke(new GetQueuedVehicleSoftwareLocation(swPartNumber));
    }

    /**
     * Looks the invoker up once and caches it; a failed lookup throws before assignment, so the
     * cache stays null and the next call retries.
     */
    private static CommandInvoker getCommandInvoker() throws ServiceNotAvailableException, ServiceManagerNotFoundException {
        if (commandInvoker == null) {
            commandInvoker = (CommandInvoker) ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class);
        }
        return commandInvoker;
    }

    /**
     * Always sets the aborted flag. Only in READY_FOR_DOWNLOAD or DOWNLOADING does it also ask the
     * DLL to abort and return that call's result; otherwise it returns true.
     */
    public static boolean abortDownload() {
        aborted = true;
        if (currentWorkflowStatus == FastdownloaderStatus.DOWNLOADING || currentWorkflowStatus == FastdownloaderStatus.READY_FOR_DOWNLOAD) {
            DLLCallResult abortDownload = dllInterface.abortDownload();
            return abortDownload.getResult();
        }
        return aborted;
    }

    /**
     * Drives one download and returns OTHER_DLL_ERROR if no downloader can be created,
     * INIT_CALL_FAILED if initialise fails, ABORTED if aborted during the device wait, and
     * otherwise the transfer's outcome.
     */
    public static FastdownloaderResult startDownloadWithFile(final String filePath) throws Exception {
        // Resets per-run state before anything reads it; the observer and updateProgress write
        // into these fresh references.
        aborted = false;

        currentProgress = new IntegerReference();
        currentTask = new StringReference();

        LOG.trace("Service thread ID: {}", Thread.currentThread().getId());

        currentWorkflowStatus = FastdownloaderStatus.WAITING_FOR_FLASH_STATE;
        FastdownloaderResult returnValue = FastdownloaderResult.NO_ERROR;

        try {
            // is64Bit chooses the bridge or the direct DLL. A construction failure returns before
            // the outer try, so no screen is opened and the finally block does not run.
            dllInterface = createFastDownloader();
        } catch (Exception e) {
            currentWorkflowStatus = FastdownloaderStatus.ERROR;
            returnValue = FastdownloaderResult.OTHER_DLL_ERROR;
            return returnValue;
        }

        try {
            // currentProgress is handed to the screen as PROGRESS_VALUE, so updateProgress writes
            // to the same reference the screen received.
            InboundArgument progressArg = new InboundArgument("PROGRESS_VALUE", currentProgress);
            progressScreen = openProgressScreen(UIPlugin.getDefault().getScreenManagerService(), progressArg);

            // Must exist before initialise, which receives it for status notifications.
            interfaceObserver = createObserver();

            getCommandInvoker().invoke(new RunDisplayUIThread(new Runnable() {
                public void run() {
                    result = dllInterface.initialise(0, interfaceObserver);
                }
            }));
            if (!result.getResult()) {
                LOG.error("Call to init failed with error: {}", result.getErrorMsg());
                currentWorkflowStatus = FastdownloaderStatus.ERROR;

                return FastdownloaderResult.INIT_CALL_FAILED;
            }

            updateProgress(getMessage("fastdownloader.waiting"), 0);

            // Waits until the observer has reported deviceReady and the DLL also reports a
            // connection, checking every 500 ms. Only an abort ends the wait otherwise, and
            // interrupts are swallowed so they do not end it.
            while(!(deviceReady && dllInterface.isDeviceConnected()) && !aborted) {
                try {
                    Thread.sleep(DEVICE_WAIT_DELAY);
                } catch (InterruptedException e) {
                    // Interruption ignored; keep polling
                }
            }

            if (!aborted) {
                updateProgress(getMessage("fastdownloader.devicefound"), 0);
                currentWorkflowStatus = FastdownloaderStatus.READY_FOR_DOWNLOAD;

                String fn = filePath;
                // A blank path, such as null or whitespace, makes the user choose the image in a
                // file browser dialog.
                if (StringUtils.isBlank(fn)) {
                    // An image file was not supplied. Display a file browser dialog.
                    DialogService dialogService = UIPlugin.getDefault().getDlgService();
                    fn = dialogService.fileBrowserDialog(getMessage("fastdownloader.choosefile"), getMessage("fastdownloader.choosefile"));
                }
                LOG.debug("Filename to write: {}", fn);

                updateProgress(getMessage("fastdownloader.initialising"), 0);
                // Copied to a final local so the anonymous Runnable can capture it.
                final String fileName = fn;

                getCommandInvoker().invoke(new RunDisplayUIThread(new Runnable() {
                    public void run() {
                        result = dllInterface.startDownload(fileName);
                    }
                }));
                // Status polling starts only when startDownload succeeds; otherwise the DLL call's
                // own error code becomes the result.
                if (result.getResult()) {
                    boolean hasTimedOut;
                    currentWorkflowStatus = FastdownloaderStatus.DOWNLOADING;
                    Date startTime = new Date();
                    Date currentTime = new Date();
                    hasTimedOut = false;

                    // Exits on disconnect, an ERROR notification or a start timeout; COMPLETED
                    // keeps polling until the device disconnects. startTime is never reset, and
                    // elapsed time is checked only while IDLE. So IDLE for 40 s, then IN_PROGRESS,
                    // then IDLE again at 65 s counts as timed out.
                    while (dllInterface.isDeviceConnected() && transferStatus != SBDLTransferStatus.ERROR && !hasTimedOut) {
                        if (transferStatus == SBDLTransferStatus.IN_PROGRESS) {
                            hasTimedOut = false;
                        } else if (transferStatus == SBDLTransferStatus.IDLE) {
                            currentTime = new Date();
                            hasTimedOut = currentTime.getTime() - startTime.getTime() >= DOWNLOAD_START_TIMEOUT;
                        }
                        // Have a break and poll again in a bit
                        try {
                            Thread.sleep(DEVICE_STATUS_DELAY);
                        } catch (InterruptedException e) {
                            // Interruption ignored; keep polling
                        }
                    }

                    // Checked in priority order, so a timeout outranks an ERROR status; only
                    // COMPLETED shows the success message at 100%.
                    if (hasTimedOut) {
                        returnValue = FastdownloaderResult.TIMEOUT_WAITING_FOR_DOWNLOAD;
                        currentWorkflowStatus = FastdownloaderStatus.ERROR;
                    } else if (transferStatus == SBDLTransferStatus.ERROR) {
                        // -1 is mapped explicitly; for another code, such as 3, convertDLLCode
                        // gives LOST_CONNECTION.
                        returnValue = transferError == -1 ? FastdownloaderResult.OTHER_DLL_ERROR : FastdownloaderResult.convertDLLCode(transferError);
                        currentWorkflowStatus = FastdownloaderStatus.ERROR;
                    } else if (transferStatus == SBDLTransferStatus.COMPLETED) {
                        updateProgress(getMessage(FASTDOWNLOADER_SUCCESS), 100);
                        currentWorkflowStatus = FastdownloaderStatus.COMPLETED;
                    }
                } else {
                    returnValue = result.getErrorCode();
                    currentWorkflowStatus = FastdownloaderStatus.ERROR;
                }
                // On any failure the transfer is aborted through the UI-thread command and the
                // error message is shown. The method then waits in 500 ms steps until the device
                // is unplugged, so it does not return while the device is attached. An interrupt
                // here propagates as the method's exception, unlike in the earlier loops.
                if (returnValue != FastdownloaderResult.NO_ERROR) {
                    getCommandInvoker().invoke(new RunDisplayUIThread(new Runnable() {
                        public void run() {
                            result = dllInterface.abortDownload();
                        }
                    }));
                    if (!result.getResult()) {
                        LOG.error("Call to abortDownload failed with error: {}", result.getErrorMsg());
                    }
                    if (dllInterface.isDeviceConnected()) {
                        updateProgress(getMessage("fastdownloader.error"), 100);

                        while (dllInterface.isDeviceConnected()) {
                            Thread.sleep(DEVICE_WAIT_DELAY);
                        }
                    }
                }
                // Closes through the UI-thread command before returning; the finally block then
                // calls close directly as well.
                getCommandInvoker().invoke(new RunDisplayUIThread(new Runnable() {
                    public void run() {
                        result = dllInterface.close();
                    }
                }));
                return returnValue;
            }
            // Reached only when the device wait ended by abort.
            return FastdownloaderResult.ABORTED;
        } finally {
            // Runs on every return and exception after the downloader exists, including the
            // INIT_CALL_FAILED path.
            dllInterface.close();
            // The observer may have replaced progressScreen with the completion screen, so this
            // closes whichever screen is current.
            if (progressScreen != null) {
                UIPlugin.getDefault().getScreenManagerService().closeScreen(progressScreen);
            }
        }
    }

    private static FastDownloaderDLLInterface createFastDownloader() {
        return is64Bit() ? new FastDownloaderBridgeImpl() : new FastDownloaderDLLImpl();
    }

    /**
     * True for a 64-bit JVM on Windows, or whenever the java.64bit.enabled property is set to
     * true. A 32-bit JVM on 64-bit Windows counts as not 64-bit here.
     */
    private static boolean is64Bit() {
        return (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("windows")
                && "64".equals(System.getProperty("sun.arch.data.model")))
                || System.getProperty("java.64bit.enabled", "false").equals("true");
    }

    public static FastdownloaderStatus checkStatus() {
        return currentWorkflowStatus;
    }

    /**
     * Writes both screen bindings, so startDownloadWithFile must have created them first.
     */
    private static void updateProgress(String message, int progressValue) {
        currentTask.setValue(message);
        currentProgress.setValue(progressValue);
    }

    /**
     * Each DeviceInfo notification overwrites transferError, transferStatus and deviceReady; other
     * argument types are ignored.
     */
    private static Observer createObserver() {
        return new Observer() {
            public void update(Observable arg0, Object arg1) {
                DeviceInfo notificationInfo;
                // Set the device ready flag
                if (arg1 instanceof DeviceInfo) {
                    notificationInfo = (DeviceInfo) arg1;
                    String taskString;

                    transferError = notificationInfo.getErrorCode();
                    transferStatus = notificationInfo.getTransferStatus();

                    if (transferStatus == SBDLTransferStatus.IN_PROGRESS) {
                        // Progress only moves forward: a percent at or below the shown value, such
                        // as 40 after 45, changes nothing.
                        if(notificationInfo.getTransferPercent() > (long) currentProgress.getValue()) {
                            taskString = getMessage("fastdownloader.downloading") + " - " + notificationInfo.getTransferPercent() + "%";
                            updateProgress(taskString, notificationInfo.getTransferPercent());
                        }
                    }
                    // At 100%, whatever the status, the percentage screen is swapped for one
                    // flagged PROGRESS_UNKNOWN_COMPLETION that shows the success text.
                    // progressScreen then refers to the new screen, so later closes reach it.
                    if (notificationInfo.getTransferPercent() == 100) {
                        try {
                            ScreenManagerService screenService = UIPlugin.getDefault().getScreenManagerService();
                            closeProgressScreen(screenService);

                            currentTask.setValue(getMessage(FASTDOWNLOADER_SUCCESS));
                            StaticArgument completionArg = new StaticArgument("PROGRESS_UNKNOWN_COMPLETION", new BooleanReference(true));
                            progressScreen = openProgressScreen(screenService, completionArg);
                        } catch (ScreenNotAvailableException | ServiceNotAvailableException e) {
                            LOG.error("Unable to open requested screen (SimpleProgress)", e);
                        }
                    }
                    // Still updated when the screen swap fails, because that exception is caught
                    // above.
                    FastdownloaderService.deviceReady = notificationInfo.isDeviceReady();
                }
            }
        };
    }
    /**
     * Opens SimpleProgress with a translated title and message, the currentTask binding, and one
     * caller-chosen argument: the PROGRESS_VALUE binding at start or the completion flag at 100%.
     */
    private static Screen openProgressScreen(ScreenManagerService screenService, Argument progressArg) throws ScreenNotAvailableException {
        return screenService.openScreen("SimpleProgress", new Argument[] {
                new StaticArgument("PROGRESS_TITLE", new StringLiteral(getMessage("fastdownloader.comm.title"))),
                new StaticArgument("PROGRESS_MESSAGE", new StringLiteral(getMessage("fastdownloader.comm"))),
                new InboundArgument("PROGRESS_TASK", currentTask),
                progressArg
        });
    }

    private static void closeProgressScreen(ScreenManagerService screenService) {
        if (progressScreen != null) {
            screenService.closeScreen(progressScreen);
        }
    }

    /**
     * Requests one translation and returns the first value of the result map. Lookup failures and
     * runtime errors, including the NoSuchElementException from an empty map, are logged and yield
     * an empty string, so progress updates continue.
     */
    private static String getMessage(String messageId) {
        try {
            @SuppressWarnings("unchecked")
            Map<TranslationKey,String> translations =
                    (Map<TranslationKey,String>)
                            getCommandInvoker().invoke(
                                    new RequestTranslations(new TranslationKey[] {new MessageTranslationKey(messageId)}));
            return translations.values().iterator().next();
        } catch (ServiceNotAvailableException | ServiceManagerNotFoundException | RuntimeException e) {
            LOG.error("Unable to request translation", e);
            return "";
        }
    }

}
