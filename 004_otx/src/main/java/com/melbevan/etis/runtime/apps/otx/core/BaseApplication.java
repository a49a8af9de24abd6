/*
 * Runs a diagnostic application and turns its outcome into an ApplicationStatus that is reported
 * when it stops. run() starts an "otx-main" thread in the application's thread group, and that
 * thread runs startApp. startApp resets per-run services, registers a VCI connection listener, may
 * pre-download vehicle software and open the device connection, then calls main() and maps the
 * result or the thrown exception onto the status. finishApp then releases devices, screens and
 * resources, submits the status and resets the vehicle, and stop() asks the application service to
 * stop. Subclasses resolve node communication info through lazily built network-interface maps
 * taken from the vehicle topology, and track service factories in a static list that is purged at
 * finish.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.procedure.beans.MDXKey;
import com.melbevan.etis.procedure.beans.ODXKey;
import com.melbevan.etis.runtime.apps.otx.core.listener.VCIConnectionListener;
import com.melbevan.etis.runtime.apps.otx.core.listener.VehicleSoftwareDownloadListener;
import com.melbevan.etis.runtime.apps.otx.utils.ApplicationStatusHelper;
import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider.ServiceProvider;
import com.melbevan.etis.runtime.apps.otx.utils.types.file.OtxFileService;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.ui.dialog.exceptions.DialogNotAvailableException;
import com.melbevan.etis.runtime.services.ui.screens.ExtendedApplicationScreenManager;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.task.IndeterminateProgressScreen;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.givis.GivisNetworkInterfaceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.givis.GivisNetworkInterfaceFactory;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.ClearVehicleSoftwareQueue;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadVehicleSoftware;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetVehicleSoftwareToDownload;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.vehicle.beans.B420VehicleUtilities;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.external.service.provider.command.GetOTXExternalServiceProvider;
import com.melbevan.otx.log.utils.DeferredRenderer;
import com.melbevan.otx.log.utils.LogInterpreterMarkerType;
import com.melbevan.otx.log.utils.VCILogMarkerFactory;
import com.melbevan.otx.resource.command.DeleteResourcesFromCache;
import com.melbevan.otx.resource.command.GetAllResources;
import com.melbevan.otx.resource.data.Resource;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.data.ResourceType;
import com.melbevan.otx.resource.exception.InvalidDownloadException;
import com.melbevan.otx.resource.exception.ResourceException;
import com.melbevan.otx.services.application.ApplicationAbortedError;
import com.melbevan.otx.services.application.ApplicationAbortedException;
import com.melbevan.otx.services.application.ApplicationLogMarkerFactory;
import com.melbevan.otx.services.application.ApplicationServiceException;
import com.melbevan.otx.services.application.command.ClearAllOtxImportOverrides;
import com.melbevan.otx.services.application.command.GetApplicationClient;
import com.melbevan.otx.services.application.command.GetApplicationThreadGroup;
import com.melbevan.otx.services.application.command.GetOtxImportOverride;
import com.melbevan.otx.services.application.command.StopApplication;
import com.melbevan.otx.services.application.command.UninstallOsgiBundle;
import com.melbevan.otx.services.application.manifest.model.IntersectMdxMappings;
import com.melbevan.otx.services.application.manifest.model.MdxOdxMappings;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.model.Client;
import com.melbevan.otx.services.application.notification.ApplicationNotification;
import com.melbevan.otx.services.application.thread.ApplicationThreadGroup;
import com.melbevan.otx.services.appstatus.command.StartOtxDataCollection;
import com.melbevan.otx.services.deviceconnection.command.ClearUnrecognizedResponseDetected;
import com.melbevan.otx.services.deviceconnection.command.GetConnectedVci;
import com.melbevan.otx.services.deviceconnection.command.IsVehicleConnected;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.log4j2.config.appender.AppLogAppender;
import com.melbevan.otx.services.log4j2.config.listener.OtxLogOutputListener;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.notifier.command.DeregisterPushNotificationListener;
import com.melbevan.otx.services.notifier.command.PushNotification;
import com.melbevan.otx.services.notifier.command.RegisterPushNotificationListener;
import com.melbevan.otx.services.rest.client.fdsp.command.ClearLastVinDataCampaignNumber;
import com.melbevan.otx.services.rest.client.fdsp.command.GetLastVinDataCampaignNumber;
import com.melbevan.otx.services.rest.client.fdsp.command.UpdateFsaListForModule;
import com.melbevan.otx.services.rest.client.fdsp.exception.FsaServiceException;
import com.melbevan.otx.services.rest.client.fdsp.exception.RVCException;
import com.melbevan.otx.services.session.feedback.OtxLogServiceException;
import com.melbevan.otx.services.system.SystemProperties;
import com.melbevan.otx.services.system.SystemPropertyType;
import com.melbevan.otx.services.system.command.RequestLogDirectory;
import com.melbevan.otx.services.ui.command.ClearScreenHistory;
import com.melbevan.otx.services.user.command.ShowPopup;
import com.melbevan.otx.services.vci.VCIDevice;
import com.melbevan.otx.services.vci.exception.VCIException;
import com.melbevan.otx.services.vehicle.command.GetTesterAccessInterface;
import com.melbevan.otx.services.vehicle.exception.TAIResolutionException;
import com.melbevan.service.application.model.ApplicationMessage;
import com.melbevan.service.application.model.ApplicationState;
import com.melbevan.service.application.model.ApplicationStateSubtype;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.util.Strings;
import org.osgi.framework.BundleException;

public abstract class BaseApplication extends BaseLibrary implements RunnableApplication {
    private static final Logger LOG = Logger.getLogger(BaseApplication.class);
    private static final String APPLICATION_ERROR_LOG_MSG = "Application error -> ";
    private static final String APPLICATION_ABORT_LOG_MSG = "Application aborted -> ";
    private static final String NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG = "Vehicle has yet to be identified (no Vehicle Model available)!";
    /**
     * Assigned only in startApp, once the status is set up. Because it is static, all instances
     * share it, and it holds the most recently started application; nothing in this class resets
     * it.
     */
    private static BaseLibrary activeApplication;


    /**
     * Shared by every instance because it is static. Each access synchronizes on the list itself.
     * registerTrackedService adds to it, and purgeTrackedServiceFactories closes and empties it
     * through closeDeviceResources during finishApp.
     */
    private static final List<ServiceFactory> SERVICE_FACTORIES = new ArrayList<ServiceFactory>();

    /**
     * Not used by the methods here; subclasses get it through getMutexLock() to share one lock
     * object per instance.
     */
    private final Object mutexLock = new Object();

    /**
     * Stays null until startApp creates it, which is why run() checks it for null on a start
     * failure. The catch blocks and finishApp write the final state into it, and stop() reports
     * that state.
     */
    private ApplicationStatus status;
    private boolean fordEtisApp = true;
    /**
     * Defaults to true. While it is true and the UI is not suppressed, startApp shows the
     * "application finished" dialog after a normal end.
     */
    private boolean isLastApp = true;

    /**
     * Maps a node address to the interface built from that node's first tester access interface.
     * It covers only nodes that responded, including gateway children. It is built on the first
     * call to getCDLRespondedNetworkInterfaceMap and then reused.
     */
    private Map<Integer, NetworkInterface> cdlRespondedNetworkInterfaceMap;
    /**
     * Keyed by node address plus network key, with one entry for every complete tester access
     * interface of every node in the current DID list. It is built once, on the first call to
     * getCDLNetworkInterfaceMap.
     */
    private Map<NetworkInterfaceKey, NetworkInterface> cdlNetworkInterfaceMap;

    private Application application;

    /**
     * Both handlers are created lazily by their getters and reused for the life of the instance.
     */
    private RVCHandler rvcHandler;
    private SVCHandler svcHandler;
    /**
     * Set by clearLastScreen when it completes without an exception, so that the finally block in
     * startApp does not clear the screen a second time.
     */
    private boolean lastScreenCleared;

    /**
     * Read once when the instance is built. Together with isCompiledApplication() it controls
     * whether the per-application log appender is started in startApp and stopped in stop().
     */
    @SuppressWarnings("deprecation")
    private final boolean isValClient = SystemProperties.getBoolean(SystemPropertyType.VALIDATION_CLIENT);

    /**
     * Set in startApp's inner finally when the vehicle is no longer reported as connected.
     * finishApp then replaces an ABORTED or ERROR state with VEHICLE_DISCONNECTED.
     */
    private boolean vehicleDisconnected;

    /**
     * Returns null until some instance's startApp has reached the assignment.
     */
    public static BaseLibrary getActiveApplication() {
        return activeApplication;
    }

    protected Object getMutexLock() {
        return mutexLock;
    }

    public ApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(final ApplicationStatus status) {
        this.status = status;
    }

    public boolean isFordEtisApp() {
        return fordEtisApp;
    }

    public void setFordEtisApp(final boolean fordEtisApp) {
        this.fordEtisApp = fordEtisApp;
    }

    public boolean isLastApp() {
        return isLastApp;
    }

    public void setLastApp(final boolean isLastApp) {
        this.isLastApp = isLastApp;
    }

    /**
     * Only a VCIException is wrapped, into a VciDeviceException with a fixed message. Any other
     * exception from getDeviceConnection propagates unchanged.
     */
    public void testVciConnection() throws VciDeviceException {
        try {
            getDeviceConnection();
        } catch (final VCIException e) {
            throw new VciDeviceException("Could not connect using selected device.", e);
        }
    }

    /**
     * Returns as soon as the main thread has started and does not wait for startApp. When the
     * start fails, status may still be null, because it is created inside startApp.
     */
    @Override
    public void run() {
// Launch the OTX main thread in the application thread group
        try {
            // The popup is invoked before the thread is created, so the main thread starts only
            // after this invocation returns.
            if (getApplication().isDebugAllowed()) {
                getCommandInvoker().invoke(new ShowPopup("otx.debugger.mode", new String[]{"otx.debugger.connect"}, "fdt.continue", false));
            }

            // The thread group comes from the application service. Creating the main thread inside
            // it lets an ApplicationThreadGroup track the threads the application spawns.
            final ThreadGroup threadGroup = (ThreadGroup) getCommandInvoker().invoke(new GetApplicationThreadGroup(getApplication()));
            final Thread mainThread = new Thread(threadGroup, new Runnable() {
                @Override
                public void run() {
                    try {
                        LOG.debug("[TG] OTX main thread started: " + Thread.currentThread());
                        // Registers this thread as the group's main thread before any application
                        // code runs, so the group can tell it apart from worker threads.
                        setThreadGroupMainThread(Thread.currentThread());
                        startApp();
                        LOG.debug("[TG] OTX main thread finished: " + Thread.currentThread());
                    } catch (final Throwable t) {
                        // Anything that escapes startApp, including its finally block, is logged
                        // here so it does not end the thread uncaught.
                        LOG.error("[TG] OTX main thread catched exception: ", t);
                    }
                }

            }, "otx-main");
            mainThread.start();
        } catch (final NoActiveApplicationException ex) {
            // This path treats the class's OSGi bundle as obsolete and only tries to uninstall it.
            // stop() is not called, and an uninstall failure is only logged.
            try {
                LOG.warn(String.format("Obsolete bundle has been detected for %s. Trying to uninstall...", getClass()));
                getCommandInvoker().invoke(new UninstallOsgiBundle(getClass()));
                LOG.warn("Bundle successfully uninstalled.");
            } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | BundleException ex2) {
                LOG.warn("Failed to uninstall bundle" + ex2);
            }
        } catch (final Exception | Error e) {
            // Any other start failure, such as a missing thread group or a failing popup, is
            // reported as START_APPLICATION_FAILURE.
            LOG.error("Failed to start application", e);
            if (getStatus() != null) {
                // indexOfThrowable returns -1 when no OutOfMemoryError is in the cause chain, and
                // the subtype is then cleared to null. For example, a RuntimeException caused by
                // an OutOfMemoryError gives index 1, so the subtype becomes OUT_OF_MEMORY.
                getStatus().setStateSubtype(ExceptionUtils.indexOfThrowable(e, OutOfMemoryError.class) == -1 ? null : ApplicationStateSubtype.OUT_OF_MEMORY);
            }
            stop(ApplicationState.START_APPLICATION_FAILURE);
        }
    }

    /**
     * Does nothing unless the thread's group is an ApplicationThreadGroup.
     */
    private void setThreadGroupMainThread(final Thread mainThread) {
        final ThreadGroup threadGroup = mainThread.getThreadGroup();
        if (threadGroup instanceof ApplicationThreadGroup) {
            ((ApplicationThreadGroup) threadGroup).setMainThread(mainThread);
        }
    }

    /**
     * Uses the current thread's group, so it must be called from the main thread. startApp passes
     * whether the user aborted as the waitForThreadsToComplete flag.
     */
    private void mainProcessingFinished(final boolean waitForThreadsToComplete) {
        final ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        if (threadGroup instanceof ApplicationThreadGroup) {
            ((ApplicationThreadGroup) threadGroup).mainProcessingFinished(waitForThreadsToComplete);
        }
    }

    /**
     * Runs in this order: reset per-run state, publish this instance, register the listener,
     * optionally download software and open the device, call main(), then derive the final state.
     * Each exception type maps to its own state, and the finally block always undoes the logger,
     * listener and screen setup before finishApp and stop.
     */
    private void startApp() {
        // Stays null when registration fails or when an exception is thrown before registration;
        // the finally block deregisters only a non-null id.
        UUID vciConnectionListenerID = null;
        try {
            // Attaches the runtime log appender to the channel logger. The call with Level.OFF in
            // the finally block removes it again.
            configureLoggers(Level.TRACE);

            final String packageID = getApplicationManifest().getPackageId();

            // A fixed display name is used when the manifest has no package id.
            setStatus(new ApplicationStatus(packageID == null ? "Ford Diagnosis and Repair System" : packageID));
            // Clears the helper state, screen history, unrecognized-response flag, import
            // overrides and last campaign number left by a previous run. Otherwise state set
            // during main(), such as an abort flag, would leak into this run's result.
            ApplicationStatusHelper.clear();

            getCommandInvoker().invoke(new ClearScreenHistory());
            getCommandInvoker().invoke(new ClearUnrecognizedResponseDetected());
            getCommandInvoker().invoke(new ClearAllOtxImportOverrides());
            getCommandInvoker().invoke(new ClearLastVinDataCampaignNumber());

            OtxFileService.clear();

            // Uses the concrete subclass's simple name, so each application reports its own class
            // as the app id.
            getStatus().setAppId(getClass().getSimpleName());
            SharedLibrary.resetVcmmConnectivityStatus();
            this.application = getApplication();

            // Published only after the status and application fields are set, so
            // getActiveApplication() never returns an instance whose status is still null.
            activeApplication = this;

            LOG.info(ApplicationLogMarkerFactory.createMarker(LogInterpreterMarkerType.STARTED, application));
            LOG.info(VCILogMarkerFactory.createMarker((VCIDevice) getCommandInvoker().invoke(new GetConnectedVci())));

            // Registered before main() runs, so connection events during the whole run reach the
            // listener.
            vciConnectionListenerID = registerVCIConnectionListener();

            // Starts the per-application log only on a validation client running a compiled
            // application; stop() applies the same check before stopping it.
            if (isValClient && isCompiledApplication()) {
                AppLogAppender.getInstance().start(application.getProcUid(), (String) getCommandInvoker().invoke(new RequestLogDirectory()));
            }

            getCommandInvoker().invoke(new StartOtxDataCollection(application));

            // MDX resolver and diagnostic service caches are cleared so main() resolves against
            // this run's data rather than the previous application's.
            AbstractMdxResolver.clearCaches();
            DiagService.clearVehicleServiceCache();

            try {
                // Get-VIN applications never pre-download. A SoftwareUnavailableException thrown
                // here propagates to its own catch block, which yields ERROR or
                // DOWNLOAD_RESOURCE_FAILURE.
                if (!isGetVinApp() && application.isSoftwarePredownload()) {
                    downloadVehicleSoftware(); // throws SoftwareUnavailableException
                }

                try {
                    // The device connection is opened before main() unless the connection is faked
                    // or the app comms manager is enabled. Any failure, runtime ones included,
                    // becomes a VciDeviceException and therefore ends as COMMS_ERROR.
                    if (!SharedLibrary.isFakedConnection() && !SharedLibrary.enableAppCommsManager()) {
                        getDeviceConnection(); // Pre-emptively start up the VCI Device (connection)
                    }
                } catch (final Exception e) {
                    throw new VciDeviceException("Could not connect using selected device.", e);
                }

                // Entry point of the concrete application; everything after it relies on
                // ApplicationStatusHelper holding the state main() left behind.
                main();
            } catch (final Throwable t) {
                // The throwable is rethrown unchanged so that the outer catch blocks classify it;
                // this block only logs it.
                LOG.debug("[TG] Exception thrown from main thread: " + t);
                throw t;
            } finally {
                // Runs on both success and failure, so a lost vehicle connection is recorded even
                // when main() threw. finishApp uses the flag later to override the state.
                if (!(boolean) getCommandInvoker().invoke(new IsVehicleConnected())) {
                    vehicleDisconnected = true;
                }

                LOG.debug("[TG] Application status: " + ApplicationStatusHelper.getApplicationState());
                // Signals the thread group that main processing has ended before any dialog or
                // notification below runs.
                mainProcessingFinished(ApplicationStatusHelper.isAbortedByUser());
                LOG.debug("[TG] After main processing");
            }

            // On the normal path the last screen is cleared here. If this call throws,
            // lastScreenCleared stays false and the finally block tries once more.
            clearLastScreen();
            // When the helper state is ABORTED, this sets subtype OTX_CANCELED and throws, so the
            // finished dialog and notification below are skipped. The catch for
            // ApplicationAbortedException then sets ABORTED, and finishApp keeps the subtype
            // because it is not null.
            checkIfAbortedByOtx();

            LOG.debug("Application ended.");
            // The finished dialog appears only when the UI is not suppressed and this is the last
            // application. A missing dialog service is logged and does not change the state.
            if (!getDialogService().isUiSupressed() && isLastApp()) {
                try {
                    final MessageTranslationKey titleKey = new MessageTranslationKey("application.finished.title");
                    final MessageTranslationKey contentKey = new MessageTranslationKey("application.finished.content");
                    final Map<TranslationKey, String> translations = retrieveTranslations(titleKey, contentKey);
                    getDialogService().messageDialog(translations.get(titleKey), translations.get(contentKey), MessageType.INFORMATION_MESSAGE);
                } catch (final DialogNotAvailableException e) {
                    LOG.error(APPLICATION_ERROR_LOG_MSG, e);
                }
            }

// Notify the subscribed service that the OTX is about to finish
            sendApplicationNotification(application, ApplicationNotification.EventType.POST_OTX_PROCESSING, getStatus());

            // A null helper state means main() ended without setting one, so the run counts as
            // FINISHED. Otherwise the helper's state and indicted ids are copied into the status.
            if (ApplicationStatusHelper.getApplicationState() == null) {
                getStatus().setState(ApplicationState.FINISHED);
            } else {
                getStatus().setState(ApplicationStatusHelper.getApplicationState());
                getStatus().setIndictedComponentId(ApplicationStatusHelper.getIndictedComponentId());
                getStatus().setIndictingAppId(ApplicationStatusHelper.getIndictingAppId());
                LOG.info(String.format("Application finished with state %s - indictedComponentId: %s, inditingAppId: %s",
                        getStatus().getState(), getStatus().getIndictedComponentId(), getStatus().getIndictingAppId()));
            }
        } catch (final OTXRuntimeException e) {
            // Application errors record the full stack trace, and, as in run(), OUT_OF_MEMORY when
            // an OutOfMemoryError is in the cause chain.
            LOG.error(APPLICATION_ERROR_LOG_MSG, e);
            getStatus().setState(ApplicationState.ERROR);
            getStatus().setMessage(null);
            getStatus().setErrorInfo(ExceptionUtils.getFullStackTrace(e));
            getStatus().setStateSubtype(ExceptionUtils.indexOfThrowable(e, OutOfMemoryError.class) == -1 ? null : ApplicationStateSubtype.OUT_OF_MEMORY);
        } catch (final J2534Exception e) {
            // J2534 errors from the vehicle channel become COMMS_ERROR and keep no stack trace in
            // the status.
            LOG.error("Communication error -> " + e.getMessage(), e);
            getStatus().setState(ApplicationState.COMMS_ERROR);
            getStatus().setMessage(null);
        } catch (final VciDeviceException vciDe) {
            // Device connection failures, including those wrapped in startApp, also map to
            // COMMS_ERROR. The message is not reset here.
            LOG.error("VciDeviceException -> " + vciDe.getMessage(), vciDe.fillInStackTrace());
            getStatus().setState(ApplicationState.COMMS_ERROR);
        } catch (final VINConfirmationException vce) {
            // A VIN confirmation failure shows an error dialog when the UI allows it. Failing to
            // show the dialog is only logged, and the status still becomes ERROR with
            // VIN_ID_FAILED.
            try {
                if (!getDialogService().isUiSupressed()) {
                    final MessageTranslationKey titleKey = new MessageTranslationKey("vin.mismatch.title");
                    final MessageTranslationKey contentKey = new MessageTranslationKey("vin.mismtach.content");
                    final Map<TranslationKey, String> translations = retrieveTranslations(titleKey, contentKey);
                    getDialogService().messageDialog(translations.get(titleKey), translations.get(contentKey), MessageType.ERROR_MESSAGE);
                }
            } catch (final FordEtisRuntimeException e) {
                LOG.error(APPLICATION_ERROR_LOG_MSG, e);
            }
            LOG.error("<VIN> " + vce.getMessage(), vce);
            getStatus().setState(ApplicationState.ERROR);
            getStatus().setMessage(ApplicationMessage.VIN_ID_FAILED);
            getStatus().setErrorInfo(ExceptionUtils.getFullStackTrace(vce));
        } catch (final InterruptedException | ApplicationAbortedException e) {
            // Interruption and ApplicationAbortedException, including the one thrown by
            // checkIfAbortedByOtx, become ABORTED with no message.
            LOG.debug("[TG] OTX main thread aborted: " + Thread.currentThread());
            if (LOG.isInfoEnabled()) {
                LOG.info(APPLICATION_ABORT_LOG_MSG, e);
            }
            getStatus().setState(ApplicationState.ABORTED);
            getStatus().setMessage(null);
        } catch (final ApplicationAbortedError e) {
            // The Error form of an abort is mapped exactly like the checked abort exceptions.
            if (LOG.isInfoEnabled()) {
                LOG.info(APPLICATION_ABORT_LOG_MSG, e);
            }
            getStatus().setState(ApplicationState.ABORTED);
            getStatus().setMessage(null);
        } catch (final ThreadDeath threadDeathError) {
            // ThreadDeath, as raised by Thread.stop, is recorded as ABORTED. The inner try keeps a
            // failure while updating the status from escaping this handler.
            try {
                getStatus().setState(ApplicationState.ABORTED);
                getStatus().setMessage(null);
                LOG.error("<ThreadDeath> occur with the application. Unexpected termination of the application.", threadDeathError);
            } catch (final Exception exception) {
                LOG.error("Exception during thread death processing.", exception);
            }
        } catch (final SoftwareUnavailableException e) {
            // InvalidDownloadException.getStateSubtype gives the subtype for the cause. When it is
            // null the state is ERROR; otherwise it is DOWNLOAD_RESOURCE_FAILURE with that
            // subtype.
            LOG.error(APPLICATION_ERROR_LOG_MSG, e);
            final ApplicationStateSubtype stateSubtype = InvalidDownloadException.getStateSubtype(e);
            getStatus().setState(stateSubtype == null ? ApplicationState.ERROR : ApplicationState.DOWNLOAD_RESOURCE_FAILURE);
            getStatus().setStateSubtype(stateSubtype);
            getStatus().setMessage(null);
            getStatus().setErrorInfo(ExceptionUtils.getFullStackTrace(e));
        } catch (final Exception | Error e) {
            // Any other throwable counts as an abort when the helper already holds ABORTED,
            // because an abort can surface as an arbitrary exception from interrupted code.
            // Otherwise it becomes ERROR with the stack trace and an OUT_OF_MEMORY check.
            if (ApplicationState.ABORTED.equals(ApplicationStatusHelper.getApplicationState())) {
                if (LOG.isInfoEnabled()) {
                    LOG.info(APPLICATION_ABORT_LOG_MSG, e);
                }
                getStatus().setState(ApplicationState.ABORTED);
                getStatus().setMessage(null);
            } else {
                LOG.error(APPLICATION_ERROR_LOG_MSG, e);
                getStatus().setState(ApplicationState.ERROR);
                getStatus().setMessage(null);
                getStatus().setErrorInfo(ExceptionUtils.getFullStackTrace(e));
                getStatus().setStateSubtype(ExceptionUtils.indexOfThrowable(e, OutOfMemoryError.class) == -1 ? null : ApplicationStateSubtype.OUT_OF_MEMORY);
            }
        } finally {
            // The clearing is retried only when the normal path did not get there or failed, so
            // the screen is not cleared twice.
            if (!lastScreenCleared) {
                clearLastScreen();
            }

            // Deregistered with the id obtained at registration; a failure is only logged by the
            // helper.
            if (vciConnectionListenerID != null) {
                deregisterVCIConnectionListener(vciConnectionListenerID);
            }

            // Removes the appender added by configureLoggers(Level.TRACE) at the start, so channel
            // logging stops outside a running application.
            configureLoggers(Level.OFF);

            // Runs before stop() so that the state adjustments finishApp makes, such as
            // VEHICLE_DISCONNECTED or FINISHED_VM_SUBMIT_FAILURE, are the ones reported.
            finishApp();
            LOG.debug("[TG] OTX main thread after finishApp: " + Thread.currentThread());

            // stop() is skipped when the user aborted.
            if (!ApplicationStatusHelper.isAbortedByUser()) {
                stop(getStatus().getState());
                LOG.debug("[TG] OTX main thread stop invoked: " + Thread.currentThread());
            }
            LOG.debug("[TG] OTX main thread stop not invoked: " + Thread.currentThread());
        }
    }

    /**
     * Clears the last screen only for a specific client type and only when the
     * OTX_CLOSE_SCREEN_WORKAROUND property is set. The flag is still set when neither applies, so
     * the finally block in startApp treats the step as done.
     */
    private void clearLastScreen() {
        try {
            if (getApplicationClient() == Client.PTS_SBDO &&
                    SystemProperties.getBoolean(SystemPropertyType.OTX_CLOSE_SCREEN_WORKAROUND)) {
                final ScreenManagerService screenManagerService = getScreenManagerService();
                if (screenManagerService instanceof ExtendedApplicationScreenManager) {
                    ((ExtendedApplicationScreenManager) getScreenManagerService()).clearLastScreen();
                }
            }
            // Reached only when no exception was thrown above.
            lastScreenCleared = true;
        } catch (final FordEtisRuntimeException | RuntimeException fere) {
            LOG.error("Could not handle application finished for screen", fere);
        }
    }

    /**
     * Turns an ABORTED state left in the helper into an exception, after setting subtype
     * OTX_CANCELED, so the normal end path is abandoned.
     */
    private void checkIfAbortedByOtx() throws ApplicationAbortedException {
        if (ApplicationState.ABORTED.equals(ApplicationStatusHelper.getApplicationState())) {
            getStatus().setStateSubtype(ApplicationStateSubtype.OTX_CANCELED);
            throw new ApplicationAbortedException((String) null);
        }
    }

    /**
     * Service and stop failures are only logged, so the caller's finally or catch block finishes
     * normally.
     */
    private void stop(final ApplicationState applicationState) {
        try {
            // Passes the state computed by startApp or run(); the third argument is always true
            // here.
            getCommandInvoker().invoke(new StopApplication(getApplication(), applicationState, true));

            if (isValClient && isCompiledApplication()) {
                AppLogAppender.getInstance().stop();
            }
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException e) {
            LOG.error("Unable to invoke stop bundle command", e);
        } catch (final ApplicationServiceException | FordEtisRuntimeException e) {
            LOG.error("Unable to stop bundle", e);
        }
    }

    /**
     * Updates the vehicle model and clears software queues, then in the finally block releases
     * resources and settles the final state before reporting. The status must already be set,
     * because its state is read right away.
     */
    private void finishApp() {
        try {
            // The vehicle model is not updated for aborted runs or get-VIN applications.
            if (!getStatus().getState().equals(ApplicationState.ABORTED) && !isGetVinApp()) {
                SharedLibrary.updateVehicleModelFromApplication(SharedLibrary.getVehicle(), getApplication());
            }
            clearSoftwareQueues();
        } catch (final FordEtisRuntimeException fere) {
            final Throwable cause = fere.getCause();
            // An interruption two levels down counts as an abort. For example, a wrapper whose
            // cause's cause is an InterruptedException gives ABORTED; any other failure gives
            // FINISHED_VM_SUBMIT_FAILURE.
            ApplicationState state = cause != null && cause.getCause() instanceof InterruptedException ? ApplicationState.ABORTED : ApplicationState.FINISHED_VM_SUBMIT_FAILURE;
            LOG.error(APPLICATION_ERROR_LOG_MSG + fere.getMessage(), fere);
            getStatus().setState(state);
            getStatus().setMessage(null);
        } finally {
            // Devices are closed in every case except an ABORTED data-collector application, which
            // keeps its device resources open.
            if (!ApplicationState.ABORTED.equals(getStatus().getState()) || !application.isApplicationTypeDataCollector()) {
                LOG.debug("[TG] Before close device resources");
                closeDeviceResources();
                LOG.debug("[TG] After close device resources");
            }
            // Flash state and cached FRF raw resources are released whether or not the vehicle
            // model update succeeded.
            BinderFlash.releaseOTXFlash();
            removeFrfResources();

            // A disconnected vehicle explains an abort or error. For example, ERROR with
            // vehicleDisconnected true is reported as VEHICLE_DISCONNECTED, while FINISHED stays
            // as it is.
            if (vehicleDisconnected && Arrays.asList(ApplicationState.ABORTED, ApplicationState.ERROR).contains(getStatus().getState())) {
                LOG.info(String.format("Force VEHICLE_DISCONNECTED application state instead of %s", getStatus().getState()));
                getStatus().setState(ApplicationState.VEHICLE_DISCONNECTED);
            }

            // Only aborts without a subtype get one here: OTX_CLOSED_NO_REASON when the helper's
            // reason is blank, else OTX_CLOSED_WITH_REASON. OTX_CANCELED set earlier is kept.
            if (getStatus().getState().equals(ApplicationState.ABORTED) && getStatus().getStateSubtype() == null) {
                getStatus().setStateSubtype(
                        StringUtils.isBlank(ApplicationStatusHelper.getReason()) ? ApplicationStateSubtype.OTX_CLOSED_NO_REASON : ApplicationStateSubtype.OTX_CLOSED_WITH_REASON);
            }

            // Logged after every state adjustment above, so the stop marker carries the final
            // status.
            LOG.info(ApplicationLogMarkerFactory.createMarker(LogInterpreterMarkerType.STOPPED, application, getStatus()));
            try {

                // For two specific client types, the finish notification is pushed and RVC and SVC
                // handling run, and the indicted component id is copied again. handleSVC reads the
                // final state, so this must follow the state settling above.
                final Client applicationClient = getApplicationClient();
                if (applicationClient == Client.GFDRS || applicationClient == Client.PTS_PPT) {
                    sendApplicationNotification(getApplication(), ApplicationNotification.EventType.POST_OTX_PROCESSING_FINISH, getStatus());
                    handleRVC();
                    handleSVC();
                    getStatus().setIndictedComponentId(ApplicationStatusHelper.getIndictedComponentId());
                }
            } catch (final FordEtisRuntimeException e) {
                LOG.error("Error when trying to handle RVC", e);
            }

            try {
                // Screens are closed and abort is disabled even after failed runs. Failures are
                // only logged so that status submission still happens.
                getScreenManagerService().closeAllScreens();
                getScreenManagerService().setAbortEnabled(false);
            } catch (final FordEtisRuntimeException | RuntimeException fere) {
                LOG.error("Could not close all screens after application finish", fere);
            }

            // Resets the IO logging override to false for the next application.
            SystemProperties.setProperty(SystemPropertyType.LOG_IO_OVERRIDE, Boolean.toString(false));

            if (!isGetVinApp()) {
                // must submit ahead of resetting the Vehicle
                try {
                    SharedLibrary.submitStatus(getApplication(), getStatus());
                } catch (final FordEtisRuntimeException | OtxLogServiceException e) {
                    LOG.error("Failed to submit application status", e);
                }

                // Runs after the status submission. The FSA update below still runs after the
                // reset, for MCP applications or when the vehicle data supports legacy vehicles,
                // and any exception there is only logged.
                SharedLibrary.resetVehicle();

                try {
                    if (getApplication().isMcpApplication() || getVehicleData().isLegacyVehicleSupported()) {
                        updateFsaList();
                    }
                } catch (final Exception e) {
                    LOG.error("Failed to update fsa list", e);
                }
            }
        }
    }

    /**
     * Sends the node address from the CTX_NODE_ADDRESS context variable, or null when that
     * variable is absent.
     */
    private void updateFsaList() throws ServiceNotAvailableException, ServiceManagerNotFoundException {
        StringVariable hexNodeAddress = getContext("CTX_NODE_ADDRESS", StringVariable.class, null);

        String nodeAddress = hexNodeAddress == null ? null : hexNodeAddress.getValue();

        getCommandInvoker().invoke(new UpdateFsaListForModule(nodeAddress));
    }

    /**
     * Wraps lookup failures into the runtime exception type, which clearLastScreen and finishApp
     * catch and log.
     */
    private Client getApplicationClient() throws FordEtisRuntimeException {
        try {
            return (Client) getCommandInvoker().invoke(new GetApplicationClient());
        } catch (ServiceManagerNotFoundException | RuntimeException | ServiceNotAvailableException e) {
            throw new FordEtisRuntimeException(e);
        }
    }

    /**
     * Gathers the keys of every cached FRF_RAW resource and deletes them in one command. Nothing
     * is sent when the list is empty, and failures are only logged.
     */
    private void removeFrfResources() {
        try {
            final List<Resource> resources = (List<Resource>) getCommandInvoker().invoke(new GetAllResources(ResourceType.FRF_RAW));
            if (!resources.isEmpty()) {
                final List<ResourceKey> resourceKeys = new ArrayList<ResourceKey>();
                for (final Resource resource : resources) {
                    resourceKeys.add(resource.getResourceMetadata().getResourceKey());
                }
                getCommandInvoker().invoke(new DeleteResourcesFromCache(resourceKeys));
            }
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | ResourceException e) {
            LOG.error("Unable to delete FRF resources from cache", e);
        }
    }

    /**
     * Measurement is deinitialized before the tracked factories are purged. Any throwable is
     * logged here so the rest of finishApp's cleanup still runs.
     */
    private void closeDeviceResources() {
        try {
            SharedLibrary.deinitMeasurement();
            purgeTrackedServiceFactories();
        } catch (final VciDeviceException e) {
            LOG.error("Device, and/or service factory cannot be closed", e);
        } catch (final Throwable t) {
            LOG.error("[TG] Error in closeDeviceResources: ", t);
        }
    }

    /**
     * Shows a progress screen and tracks progress only when there is software to download and the
     * UI is not suppressed. The download command is invoked in both cases.
     */
    private void downloadVehicleSoftware() throws SoftwareUnavailableException {
        IndeterminateProgressScreen indeterminateProgressScreen = null;
        UUID downloadTracker = null;
        try {
            @SuppressWarnings("unchecked") final List<AssemblySoftware> softwareToTrack =
                    (List<AssemblySoftware>) getCommandInvoker().invoke(new GetVehicleSoftwareToDownload(getVehicle()));
            // With an empty list, or with the UI suppressed, no screen or tracker is created, so
            // the finally block has nothing to hide or deregister.
            if (!softwareToTrack.isEmpty() && !getDialogService().isUiSupressed()) {
                final ScreenManagerService screenManager = getScreenManagerService(); // get screen manager service
                indeterminateProgressScreen = new IndeterminateProgressScreen(screenManager);// create the progress indication screen
                final MessageTranslationKey titleKey = new MessageTranslationKey("otx.launching.app");
                final MessageTranslationKey taskKey = new MessageTranslationKey("otx.downloading.vehicle.software");
                final Map<TranslationKey, String> translations = retrieveTranslations(titleKey, taskKey);
                indeterminateProgressScreen.showScreen(translations.get(titleKey), translations.get(taskKey), false, false, true);// show screen with translated title and task
                downloadTracker = trackVehicleSoftwareDownload(indeterminateProgressScreen, softwareToTrack); // start tracking vehicle software downloads
            }
            // Service errors are logged and swallowed, but a SoftwareUnavailableException passes
            // through to startApp, where it sets the download failure state.
            getCommandInvoker().invoke(new DownloadVehicleSoftware(getVehicle()));
        } catch (final ServiceNotAvailableException | FordEtisRuntimeException | ServiceManagerNotFoundException e) {
            LOG.error("Cannot download vehicle software", e);
        } finally {
            // The screen is hidden and the listener removed even when the download throws, so
            // neither outlives this call.
            if (indeterminateProgressScreen != null) {
                indeterminateProgressScreen.hideScreen();
            }

            try {
                if (downloadTracker != null) {
                    getCommandInvoker().invoke(new DeregisterPushNotificationListener(downloadTracker));
                }
            } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | NotifierException e) {
                LOG.error(e);
            }
        }
    }

    /**
     * Returns null when registration fails, which tells startApp to skip deregistration.
     */
    private UUID registerVCIConnectionListener() {
        try {
            return (UUID) getCommandInvoker().invoke(new RegisterPushNotificationListener(PushNotificationType.VEHICLE_CONNECTION, new VCIConnectionListener(getCommandInvoker())));
        } catch (final Exception e) {
            LOG.warn("Failed to register VCI connection listener", e);
            return null;
        }
    }

    /**
     * Deregistration failures are logged as warnings and never abort the cleanup in startApp's
     * finally block.
     */
    private void deregisterVCIConnectionListener(final UUID uuid) {
        try {
            getCommandInvoker().invoke(new DeregisterPushNotificationListener(uuid));
        } catch (final Exception e) {
            LOG.warn("Failed to deregister VCI connection listener", e);
        }
    }

    /**
     * The listener receives the screen, the list to track and two translated strings. Returns null
     * on failure, which finishes the download without progress tracking.
     */
    private UUID trackVehicleSoftwareDownload(final IndeterminateProgressScreen screen, final List<AssemblySoftware> softwareToTrack) {
        try {
            final MessageTranslationKey timeKey = new MessageTranslationKey("vcmii.update.remaining");
            final MessageTranslationKey taskKey = new MessageTranslationKey("downloads.downloading.part");
            final Map<TranslationKey, String> translations = retrieveTranslations(timeKey, taskKey);
            return (UUID) getCommandInvoker().invoke(new RegisterPushNotificationListener(PushNotificationType.DOWNLOAD,
                    new VehicleSoftwareDownloadListener(screen, softwareToTrack, translations.get(timeKey), translations.get(taskKey))));
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | NotifierException e) {
            LOG.error("Failed to track vehicle software download progress", e);
        }
        return null;
    }

    /**
     * Request a newly constructed and tracked service factory. Tracked service factories are recorded and
     * closed when the application finishes.
     *
     * @param mdxProcUid MDX procedure UID of the node
     * @param location PLL XPath locating the node
     * @param addressing addressing scheme
     * @return created service factory
     */

    protected ServiceFactory requestTrackedServiceFactory(final String mdxProcUid, final String location, final AddressingScheme addressing) throws FordEtisRuntimeException {
        // If resolution throws, no factory is created or registered.
        final NodeCommunicationInfo nodeCommunicationsInfo = resolveNodeCommunicationInfo(mdxProcUid, location, addressing);
        final ServiceFactory factory = CoreCommsPlugin.getServiceFactory(nodeCommunicationsInfo, getDeviceConnectionProvider());
        registerTrackedService(factory);
        return factory;
    }

    /**
     * Lets subclasses add factories they built themselves, so those are also closed by
     * purgeTrackedServiceFactories at finish.
     */
    protected void registerTrackedService(final ServiceFactory serviceFactory) {
        synchronized (SERVICE_FACTORIES) {
            SERVICE_FACTORIES.add(serviceFactory);
        }
    }

    /**
     * Closes the factories but leaves them in the list, so calling it again closes the same
     * factories again.
     */
    protected void closeTrackedServiceFactories() throws VciDeviceException {
        synchronized (SERVICE_FACTORIES) {
            for (final ServiceFactory factory : SERVICE_FACTORIES) {
                factory.close();
            }
        }
    }

    /**
     * Java locks are reentrant, so the nested synchronization in closeTrackedServiceFactories does
     * not block. If a close throws, the list is not cleared.
     */
    protected void purgeTrackedServiceFactories() throws VciDeviceException {
        synchronized (SERVICE_FACTORIES) {
            closeTrackedServiceFactories();
            SERVICE_FACTORIES.clear();
        }
    }

    /**
     * Maps the requested MDX UID through the intersect mappings and finds its ODX entry. It then
     * resolves the MDX resource URI and a network interface, and builds the info from the parsed
     * protocol, both URIs, the addressing scheme and the transformed location.
     */
    protected NodeCommunicationInfo resolveNodeCommunicationInfo(final String mdxProcUid, final String location, final AddressingScheme addressing) throws FordEtisRuntimeException {
        final IntersectMdxMappings intersectMappings = getIntersectMappings();
        // The runtime UID, not the requested one, is used for the ODX lookup and the MDX resource.
        final String runtimeMdxProcUid = intersectMappings.getRuntimeMDX(mdxProcUid);

        final MdxOdxMappings mdxOdxMappings = getMdxOdxMappings();
        final MdxOdxMappings.OdxEntry odxReference = mdxOdxMappings.forMdx(runtimeMdxProcUid);
        // A missing ODX entry stops resolution before any resource or network interface is
        // touched.
        if (odxReference == null) {
            throw new FordEtisRuntimeException("no MDX -> ODX for MDX: " + runtimeMdxProcUid);
        }

        final URI mdxURI = getResource(new MDXKey(runtimeMdxProcUid));
        // The network interface is resolved from the original location, while the returned info
        // carries the transformed one.
        final NetworkInterface ni = resolveNetworkInterface(mdxURI, location);
        final String xformLocation = transformLocation(location);
        return new NodeCommunicationInfo(Protocol.parse(odxReference.getProtocol()), mdxURI, getResource(new ODXKey(odxReference.getOdxProcrefUid())), addressing, xformLocation, ni );
    }

    /**
     * Transforms a PLL XPath addressed by name and physical address into one addressed by physical address only.
     * B420 applications keep the location unchanged.
     *
     * @param location PLL XPath of the node
     * @return xpath string pattern
     */
    private String transformLocation(String location) throws FordEtisRuntimeException {
        // A null location stays null and also skips the vehicle lookup in isB420().
        if (null == location) {
            return null;
        }
        // The B420 check is skipped for get-VIN applications, so their locations are always
        // transformed.
        if (!isGetVinApp() && isB420()) { //B420 applications ONLY
            return location;
        }
        // Only the name-and-address form is rewritten. For example, such an XPath with physical
        // address 16 becomes "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='16']",
        // written in decimal by Integer.toString. Other forms are returned unchanged.
        if (MdxNetworkInterfaceUtil.isMdxPllXPathByNameAndAddress(location)) {
            final Integer addr = MdxNetworkInterfaceUtil.getMdxPllXPathPhysicalAddress(location);
            return "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='" + addr.toString() + "']";
        }
        return location;
    }

    private boolean isB420() throws FordEtisRuntimeException {
        return B420VehicleUtilities.isB420(getVehicle());
    }

    /**
     * True once a vehicle model is available.
     */
    private boolean isVMLoaded() throws FordEtisRuntimeException {
        return null != getVehicle();
    }

    /**
     * Checks the XPath forms in this order: by ID, by name, by name and address, by address; any
     * other form throws. For B420 vehicles, every form except by ID builds the interface straight
     * from the MDX, while the others need a loaded vehicle model and read the topology-based maps.
     */
    private NetworkInterface resolveNetworkInterface(final URI mdxURI, final String xPathPhysicalAndLinkLayer) throws FordEtisRuntimeException {
        LOG.debug(String.format("Resolving Network Interface; MDX=%s, PLL XPath=%s", mdxURI, xPathPhysicalAndLinkLayer));
        NetworkInterface ni = null;
        // The ID form never consults the vehicle, so it works before identification.
        if (MdxNetworkInterfaceUtil.isMdxPllXPathByID(xPathPhysicalAndLinkLayer)) {
            LOG.debug("VEHICLEID MDX PLL ID based network interface.");
            ni = MdxNetworkInterfaceUtil.newNetworkInterface(mdxURI, xPathPhysicalAndLinkLayer);
        } else if (MdxNetworkInterfaceUtil.isMdxPllXPathByName(xPathPhysicalAndLinkLayer)) {
            LOG.debug("MDX PLL NAME based network interface.");

            // A missing model is only warned about first. For B420 that is enough, but for other
            // vehicles the check below then throws.
            if (!isVMLoaded()) {
                LOG.warn(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
            }
            if (isB420()) {
                ni = MdxNetworkInterfaceUtil.newNetworkInterface(mdxURI, xPathPhysicalAndLinkLayer);
            } else {
                if (!isVMLoaded()) {
                    final String msg = NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG;
                    LOG.error(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                    throw new NetworkInterfaceFactoryException(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                }

                // The PLL is read from the MDX to get the physical address. The responded-node map
                // then supplies the interface, so a node that did not respond cannot be reached
                // this way.
                final PhysicalAndLinkLayer pll = MdxNetworkInterfaceUtil.resolveMdxPhysicalAndLinkLayer(mdxURI, xPathPhysicalAndLinkLayer);
                final int addr = (int) pll.getPhysicalAddress();
                ni = getCDLRespondedNetworkInterfaceMap().get(addr);
                if (null == ni) {
                    final String msg = "Unable to obtain a Network Interface for an unresponsive node! Address=" + addr;
                    LOG.error(msg);
                    throw new NetworkInterfaceFactoryException(msg);
                }
            }
        } else if (MdxNetworkInterfaceUtil.isMdxPllXPathByNameAndAddress(xPathPhysicalAndLinkLayer)) {
            LOG.debug("VEHICLEID MDX PLL NAME and PHYSICAL_ADDRESS based network interface.");

            if (!isVMLoaded()) {
                LOG.warn(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
            }

            if (isB420()) {
                ni = MdxNetworkInterfaceUtil.newNetworkInterface(mdxURI, xPathPhysicalAndLinkLayer);
            } else {
                if (!isVMLoaded()) {
                    final String msg = NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG;
                    LOG.error(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                    throw new NetworkInterfaceFactoryException(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                }
                // The exact key is the pair of address and network name taken from the XPath.
                final Integer addr = MdxNetworkInterfaceUtil.getMdxPllXPathPhysicalAddress(xPathPhysicalAndLinkLayer);
                final String name = MdxNetworkInterfaceUtil.getMdxPllXPathName(xPathPhysicalAndLinkLayer);
                final NetworkInterfaceKey niKey = new NetworkInterfaceKey(addr, name);
                ni = getCDLNetworkInterfaceMap().get(niKey);
                if (null == ni) {
                    // Falls back to the first entry with the same node address. With several
                    // networks for one node, which entry wins depends on the HashMap's iteration
                    // order.
                    LOG.warn(String.format(
                            "Unable to obtain a Network Interface for Key=%s, trying to find the most appropriate interface by node: %s", niKey, addr));
                    for (Map.Entry<NetworkInterfaceKey, NetworkInterface> entry : getCDLNetworkInterfaceMap().entrySet()) {
                        if (entry.getKey().getNodeAddress().equals(addr)) {
                            ni = entry.getValue();
                            break;
                        }
                    }

                    if (null == ni) {
                        final String msg = "Unable to obtain a Network Interface for a node! Key=" + niKey;
                        LOG.error(msg);
                        throw new NetworkInterfaceFactoryException(msg);
                    }
                }
            }
        } else if (MdxNetworkInterfaceUtil.isMdxPllXPathByAddress(xPathPhysicalAndLinkLayer)) {
            LOG.debug("Module address based network interface.");

            if (!isVMLoaded()) {
                LOG.warn(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
            }

            if (isB420()) {
                ni = MdxNetworkInterfaceUtil.newNetworkInterface(mdxURI, xPathPhysicalAndLinkLayer);
            } else {
                if (!isVMLoaded()) {
                    final String msg = NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG;
                    LOG.error(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                    throw new NetworkInterfaceFactoryException(NO_VEHICLE_MODEL_AVAILABLE_LOG_MSG);
                }
                final Integer addr = MdxNetworkInterfaceUtil.getMdxPllXPathPhysicalAddress(xPathPhysicalAndLinkLayer);
                ni = getCDLRespondedNetworkInterfaceMap().get(addr);
                if (null == ni) {
                    final String msg = "Unable to obtain a Network Interface for an unresponsive node! Address=" + addr;
                    LOG.error(msg);
                    throw new NetworkInterfaceFactoryException(msg);
                }
            }
        } else {
            final String msg = "Unable to resolve a Network Interface from unknown formatted MDX PLL XPath; MDX=" + mdxURI + ", PLL XPath=" + xPathPhysicalAndLinkLayer;
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }

        // Safety net for any branch that ended without an interface.
        if (null == ni) {
            final String msg = "Unable to resolve a Network Interface; MDX=" + mdxURI + ", PLL XPath=" + xPathPhysicalAndLinkLayer;
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }
        return ni;
    }

    /**
     * A missing service is logged, so finishApp continues.
     */
    protected void clearSoftwareQueues() {
        try {
            getCommandInvoker().invoke(new ClearVehicleSoftwareQueue());
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException e) {
            LOG.error("Cannot clear vehicle software queue", e);
        }
    }

    /**
     * Built only on the first call. If the vehicle or topology is unavailable, the error is logged
     * and the empty map is kept, so later calls return it empty without retrying.
     */
    protected Map<NetworkInterfaceKey, NetworkInterface> getCDLNetworkInterfaceMap() {
        if (cdlNetworkInterfaceMap == null) {
            cdlNetworkInterfaceMap = new HashMap<NetworkInterfaceKey, NetworkInterface>();
            try {
                final Vehicle vehicle = getVehicle();
                final VehicleTopology topology = vehicle.getTopology();
                for (final NodeResponse n : topology.getCurrentDidList()) {
                    List<TesterAccessInterface> testerInterfaces = n.getTesterAccessInterface();
                    // When the topology has no tester interfaces for a node, they are requested
                    // from the service using the node's first network.
                    if (testerInterfaces == null || testerInterfaces.isEmpty()) {
                        testerInterfaces = getTesterAccessInterface(n.getNode().getAddress(), n.getNode().getNetworks().iterator().next());
                    }
                    for (final TesterAccessInterface tai : testerInterfaces) {
                        if (isTesterAccessInterfaceComplete(tai)) {
                            final GivisNetworkInterfaceFactory factory = GivisNetworkInterfaceFactoryImpl.getInstance();
                            // The data rate is given in kbps and converted to bps with truncation.
                            // For example, 500.0 gives 500000 and 83.33 gives 83330.
                            final int dataRate = (int) (tai.getNetworkDataRate() * 1000); // kbps --> bps
                            try {
                                final NetworkInterface ni = factory.newNetworkInterface(tai.getNetworkType().getGivisKey(), tai.getNetworkProtocol().getName(),
                                        dataRate, tai.getDLCName().getName(), CommsUtil.makeNetworkPinsString(tai.getPins()));
                                // A later interface with the same address and network key replaces
                                // the earlier one.
                                final NetworkInterfaceKey k = new NetworkInterfaceKey(n.getNode().getAddress(), tai.getNetworkType().getGivisKey());
                                cdlNetworkInterfaceMap.put(k, ni);
                            } catch (final NetworkInterfaceFactoryException e) {
                                LOG.error("Exception creating NetworkInterface for node:  " + n.getNode().getAddress() + " network: " + tai.getNetworkType().getGivisKey() + " message: "
                                        + e.getMessage());
                            }
                        } else {
                            if (LOG.isWarnEnabled()) {
                                LOG.warn("Incomplete TesterAccessInterface found for node: " + n.getNode().getAddressAsString() + " : " + tai);
                            }
                        }
                    }
                }
            } catch (final FordEtisRuntimeException e) {
                // Covers a missing vehicle or a failed vehicle lookup; the map stays empty.
                LOG.error("No vehicle present, unable to popluate NetworkInterface map", e);
            } catch (final TopologyDataException e) {
                LOG.error("Cannot access VehicleTopology, unable to popluate NetworkInterface map", e);
            }

            // The trace dump is built in render(), which walks the finished map.
            LOG.trace(new DeferredRenderer() {
                @Override
                protected String render() {
                    final StringBuilder sb = new StringBuilder("cdlNetworkInterfaceMap\n");
                    for (final Map.Entry<NetworkInterfaceKey, NetworkInterface> kv : cdlNetworkInterfaceMap.entrySet()) {
                        sb.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
                    }
                    return sb.toString();
                }
            });

            return cdlNetworkInterfaceMap;
        }

        return cdlNetworkInterfaceMap;
    }

    /**
     * Built only on the first call from the current DID list and one level of gateway children. On
     * failure the map stays empty and is not rebuilt.
     */
    protected Map<Integer, NetworkInterface> getCDLRespondedNetworkInterfaceMap() {
        if (cdlRespondedNetworkInterfaceMap == null) {
            cdlRespondedNetworkInterfaceMap = new HashMap<Integer, NetworkInterface>();
            try {
                final Vehicle vehicle = getVehicle();
                final VehicleTopology topology = vehicle.getTopology();
                for (final NodeResponse nodeResponse : topology.getCurrentDidList()) {
                    processNodeResponseForNetworkInterface(nodeResponse);
                    // Gateway children go through the same processing. A child sharing an address
                    // with an earlier node replaces that node's entry.
                    if (nodeResponse.hasGatewayChildren()) {
                        for (final NodeResponse gatewayChildNode : nodeResponse.getGatewayChildren()) {
                            processNodeResponseForNetworkInterface(gatewayChildNode);
                        }
                    }
                }
            } catch (final FordEtisRuntimeException e) {
                LOG.error("No vehicle present, unable to popluate NetworkInterface map", e);
            } catch (final TopologyDataException e) {
                LOG.error("Cannot access VehicleTopology, unable to popluate NetworkInterface map", e);
            }

            LOG.trace(new DeferredRenderer() {
                @Override
                protected String render() {
                    final StringBuilder sb = new StringBuilder("getCDLRespondedNetworkInterfaceMap\n");
                    for (final Map.Entry<Integer, NetworkInterface> kv : cdlRespondedNetworkInterfaceMap.entrySet()) {
                        sb.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
                    }
                    return sb.toString();
                }
            });

            return cdlRespondedNetworkInterfaceMap;
        }

        return cdlRespondedNetworkInterfaceMap;
    }

    /**
     * Reads the application field, which startApp assigns.
     */
    private boolean isCompiledApplication() {
        return ResourceType.OTX_APP_COMPILED.equals(application.getResourceType());
    }

    private List<TesterAccessInterface> getTesterAccessInterface(final int address) {
        return getTesterAccessInterface(address, null);
    }

    /**
     * Service failures give an empty list, so callers simply skip the node.
     */
    private List<TesterAccessInterface> getTesterAccessInterface(final int address, final NetworkType networkType) {
        try {
            return (List<TesterAccessInterface>) getCommandInvoker().invoke(new GetTesterAccessInterface(address, networkType));
        } catch (final ServiceManagerNotFoundException | ServiceNotAvailableException | TAIResolutionException e) {
            LOG.warn("Tester Access Interface is not present", e);
            return new ArrayList<TesterAccessInterface>();
        }
    }

    /**
     * Adds at most one entry per node, keyed by node address.
     */
    private void processNodeResponseForNetworkInterface(final NodeResponse nodeResponse) {
        // Nodes that gave no responses are left out, so they never get an interface in this map.
        if (!nodeResponse.hasResponses()) {
            return;
        }

        List<TesterAccessInterface> testerInterfaces = nodeResponse.getTesterAccessInterface();
        if (testerInterfaces == null || testerInterfaces.isEmpty()) {
            testerInterfaces = getTesterAccessInterface(nodeResponse.getNode().getAddress());
        }

        // An empty result from the service lookup leaves the node out of the map.
        if (testerInterfaces != null && !testerInterfaces.isEmpty()) {
            // Only the first tester interface is used
            final TesterAccessInterface testerInterface = testerInterfaces.get(0);
            if (isTesterAccessInterfaceComplete(testerInterface)) {
                final GivisNetworkInterfaceFactory factory = GivisNetworkInterfaceFactoryImpl.getInstance();
                final int dataRate = (int) (testerInterface.getNetworkDataRate() * 1000); // kbps --> bps
                try {
                    final NetworkInterface ni = factory.newNetworkInterface(testerInterface.getNetworkType().getGivisKey(), testerInterface.getNetworkProtocol().getName(),
                            dataRate, testerInterface.getDLCName().getName(), CommsUtil.makeNetworkPinsString(testerInterface.getPins()));
                    // An existing entry for the same address is replaced.
                    cdlRespondedNetworkInterfaceMap.put(nodeResponse.getNode().getAddress(), ni);
                } catch (final NetworkInterfaceFactoryException e) {
                    LOG.error("Exception creating NetworkInterface for node:  " + nodeResponse.getNode().getAddress() + " network: "
                            + testerInterface.getNetworkType().getGivisKey() + " message: " + e.getMessage());
                }
            } else {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Incomplete TesterAccessInterface found for node: " + nodeResponse.getNode().getAddressAsString() + " : " + testerInterface);
                }
            }
        }
    }

    /**
     * Read from the application manifest on each call; nothing is cached here.
     */
    protected IntersectMdxMappings getIntersectMappings() throws FordEtisRuntimeException {
        return getApplicationManifest().getIntersectMdxMappings();
    }


    protected MdxOdxMappings getMdxOdxMappings() throws FordEtisRuntimeException {
        return getApplicationManifest().getMdxOdxMappings();
    }

    /**
     * Returns the DialogService.
     *
     * @return the DialogService.
     * @throws FordEtisRuntimeException - thrown when the dialog service is not available.
     */
    protected DialogService getDialogService() throws FordEtisRuntimeException {
        // The service-unavailable case is wrapped, so callers such as startApp's dialogs handle a
        // single exception type.
        try {
            return UIPlugin.getDefault().getDlgService();
        } catch (final ServiceNotAvailableException e) {
            throw new FordEtisRuntimeException("dialog service unavailable", e);
        }
    }

    protected ScreenManagerService getScreenManagerService() throws FordEtisRuntimeException {
        try {
            return UIPlugin.getDefault().getScreenManagerService();
        } catch (final ServiceNotAvailableException e) {
            throw new FordEtisRuntimeException("screen manager service unavailable", e);
        }
    }

    /**
     * False while application is still null, that is, before startApp assigns it.
     */
    private boolean isGetVinApp() {
        return application != null && application.isFunctionTypeGetVin();
    }

    /**
     * @param otxProcUid
     * @return the provided input unchanged
     * @deprecated
     */
    @Deprecated
    public String resolveTargetOtx(final String otxProcUid) {
        return otxProcUid;
    }

    /**
     * @return null
     * @deprecated
     */
    @Deprecated
    protected Map<String, String> getLinkedProcsMappings() {
        return null;
    }

    /**
     * @param translationKeys keys to retrieve translations
     * @return the translations for the specified translation keys
     */
    protected Map<TranslationKey, String> retrieveTranslations(final MessageTranslationKey... translationKeys) {
        // Starts with an empty map, so after a failure callers get null from get() for every key.
        Map<TranslationKey, String> translations = new HashMap<TranslationKey, String>();
        try {
            translations = (Map<TranslationKey, String>) getCommandInvoker().invoke(new RequestTranslations(translationKeys));
        } catch (final ServiceManagerNotFoundException | RuntimeException | ServiceNotAvailableException e) {
            LOG.error("Could not obtain the translation keys", e);
        }
        return translations;
    }

    /**
     * Only the state is sent with the notification, not the whole status.
     */
    private void sendApplicationNotification(final Application application, final ApplicationNotification.EventType eventType, final ApplicationStatus status) {
        try {
            getCommandInvoker().invoke(new PushNotification(PushNotificationType.APPLICATION, new ApplicationNotification(application, eventType, status.getState())));
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | NotifierException e) {
            LOG.error("Failed to send application notification.", e);
        }
    }

    /**
     * Any handler or lookup failure is logged and does not affect the status.
     */
    private void handleRVC() {
        try {
            getRVCHandler().handleRVC(getApplication());
        } catch (final RVCException | FordEtisRuntimeException | ServiceManagerNotFoundException | ServiceNotAvailableException e) {
            LOG.error("Error when handling RVC code", e);
        }
    }

    private RVCHandler getRVCHandler() throws ServiceManagerNotFoundException, ServiceNotAvailableException {
        if (rvcHandler == null) {
            rvcHandler = new RVCHandler(getCommandInvoker());
        }
        return rvcHandler;
    }

    /**
     * Runs only when a campaign number was recorded for the last VIN data. A run that did not
     * finish, or a handler failure, leads to the error dialog instead of SVC handling.
     */
    private void handleSVC() {
        try {
            final String campaignNumber = (String) getCommandInvoker().invoke(new GetLastVinDataCampaignNumber());
            // A null or blank campaign number skips SVC handling and shows no dialog.
            if (Strings.isNotBlank(campaignNumber)) {
                try {
                    // The exception thrown here is caught by the catch block just below, so a
                    // state other than FINISHED shows the SVC error dialog.
                    if (!ApplicationState.FINISHED.equals(getStatus().getState())) {
                        throw new FsaServiceException("Error when handling SVC code");
                    }
                    getSVCHandler().handleSVC(campaignNumber);
                } catch (final Exception e) {
                    final MessageTranslationKey titleKey = new MessageTranslationKey("svc.error.title");
                    final MessageTranslationKey contentKey = new MessageTranslationKey("svc.error.message");
                    final Map<TranslationKey, String> translations = retrieveTranslations(titleKey, contentKey);
                    getDialogService().messageDialog(translations.get(titleKey), translations.get(contentKey), MessageType.ERROR);
                }
            }
        } catch (final FsaServiceException | FordEtisRuntimeException | ServiceManagerNotFoundException | ServiceNotAvailableException e) {
            LOG.error("Error when handling SVC code", e);
        }
    }

    private SVCHandler getSVCHandler() throws ServiceManagerNotFoundException, ServiceNotAvailableException {
        if (svcHandler == null) {
            svcHandler = new SVCHandler(getCommandInvoker());
        }
        return svcHandler;
    }

    /**
     * Level.TRACE resets the output listener and attaches the appender with that name to the
     * logger config for the Channel class at TRACE. Level.OFF removes that appender, and any other
     * level does nothing.
     */
    private void configureLoggers(final Level logLevel) {
        final LoggerContext loggerContext = (LoggerContext) LogManager.getContext();
        final Configuration configuration = loggerContext.getConfiguration();

        final LoggerConfig loggerConfig = configuration.getLoggerConfig(Channel.class.getName());
        // Resets the output listener before attaching, so output from a previous run is not
        // carried over.
        if (Level.TRACE.equals(logLevel)) {
            OtxLogOutputListener.reset();
            LOG.info("Adding runtime logs appender to COMMS channel logger");
            final Appender appender = configuration.getAppender("fdrslog");
            loggerConfig.addAppender(appender, Level.TRACE, null);
        } else if (Level.OFF.equals(logLevel)) {
            LOG.info("Removing runtime logs appender from COMMS channel logger");
            loggerConfig.removeAppender("fdrslog");
        }
    }

    /**
     * Each call creates a provider with a new DefaultEspServiceHelper; lookup failures are wrapped
     * in the runtime exception.
     */
    protected ServiceProvider createProvider(final String providerName) throws FordEtisRuntimeException {
        try {
            return (ServiceProvider) getCommandInvoker().invoke(new GetOTXExternalServiceProvider(providerName, new DefaultEspServiceHelper()));
        } catch (final ServiceNotAvailableException | ServiceManagerNotFoundException | RuntimeException e) {
            throw new FordEtisRuntimeException("Unable to invoke GetOTXExternalServiceProvider command", e);
        }
    }

    /**
     * Returns the import override registered for the given OTX procedure, or the procedure UID itself when there is none.
     */
    protected String getOtxImportOverride(final String otxProcUid) {
        // A failed lookup is logged and handled like a missing override, so the method returns
        // otxProcUid.
        String otxOverride = null;
        try {
            otxOverride = (String) getCommandInvoker().invoke(new GetOtxImportOverride(otxProcUid));
        } catch (ServiceNotAvailableException | RuntimeException | ServiceManagerNotFoundException e) {
            LOG.error("Failed to get OTX override.", e);
        }

        if (otxOverride != null) {
            return otxOverride;
        }

        return otxProcUid;
    }
}
