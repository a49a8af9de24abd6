/*
 * Gives the runtime's applications static access to shared services, nearly all reached through
 * one lazily resolved command invoker: application status and usage-log submission, the cached
 * journaled vehicle, vehicle model submission, per-node topology and software downloads,
 * measurement device control, and a few system-property switches. Status submission, vehicle
 * submission and cache reset share coordination state. An orchestrator's status empties the
 * per-app status map and sets the coordination properties to false. Other apps' statuses are
 * recorded while a coordination runs. Full vehicle submission and cache reset are held back until
 * that coordination is complete. Connectivity flags and the last submitted application state are
 * kept in static fields for callers to read.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.management.MeasurementManagementException;
import com.melbevan.etis.runtime.measurement.management.command.GetMeasurementDevice;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.datasources.ApplicationDiscovery;
import com.melbevan.etis.runtime.services.datasources.DataSourcesPlugin;
import com.melbevan.etis.runtime.services.datasources.PackageConnectionException;
import com.melbevan.etis.runtime.services.datasources.PackageResponseException;
import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.remote.call.RemoteCallPlugin;
import com.melbevan.etis.runtime.services.remote.call.queue.update.UpdateQueueRequestImpl;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadVehicleSoftware;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.appstatus.command.ResetRuntimeDeviceConnectivityStatus;
import com.melbevan.otx.services.appstatus.command.SubmitApplicationStatus;
import com.melbevan.otx.services.deviceconnection.command.CloseMeasurementConnection;
import com.melbevan.otx.services.deviceconnection.command.GetConnectedVci;
import com.melbevan.otx.services.deviceconnection.exception.DeviceConnectionException;
import com.melbevan.otx.services.log4j2.config.listener.FdrsAuthorLogOutputListener;
import com.melbevan.otx.services.log4j2.config.listener.OtxLogOutputListener;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.notifier.command.PushNotification;
import com.melbevan.otx.services.notifier.notifications.VehicleNotification;
import com.melbevan.otx.services.session.feedback.OtxLogServiceException;
import com.melbevan.otx.services.sync.command.GetAvailableVehicleTopology;
import com.melbevan.otx.services.sync.command.GetRestoreVehicleTopology;
import com.melbevan.otx.services.system.SystemProperties;
import com.melbevan.otx.services.system.SystemPropertyType;
import com.melbevan.otx.services.user.UserServiceException;
import com.melbevan.otx.services.user.command.GetUserPreferences;
import com.melbevan.otx.services.user.config.UserPreferences;
import com.melbevan.otx.services.vci.VCIDevice;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;
import com.melbevan.otx.services.vehicle.command.SubmitVehicle;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.otx.services.vehicle.exception.VehicleSubmitException;
import com.melbevan.service.application.model.ApplicationState;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.application.model.UsageLog;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains static access to common resources for use by the FordEtisRuntime applications
 *
 */
public final class SharedLibrary {
    private static final Logger LOG = LoggerFactory.getLogger(SharedLibrary.class);
    /**
     * Locale returned by getGivisLocale when the configured value is null, empty or the text
     * "null".
     */
    private static final String LANGUAGE = "en-us";
    /**
     * Names of JVM system properties read with Boolean.getBoolean; a missing property, or any
     * value other than "true" in any case, reads as false.
     */
    private static final String COORDINATION_STARTED = "coordination.started";
    private static final String COORDINATION_COMPLETE = "coordination.complete";

    /**
     * Cached journaled vehicle, filled on demand by getVehicle and cleared by resetVehicle, both
     * synchronized on the class.
     */
    private static Vehicle vehicle;
    /**
     * State of the latest status passed to sendApplicationStatus, recorded before submission so it
     * holds even when submission fails.
     */
    private static ApplicationState state;

    /**
     * Caller-maintained flag, set through setVMIConnected and returned by isVMIConnected, with no
     * device query behind it.
     */
    private static boolean vmiConnected;
    /**
     * Latest status per application id for the running coordination; a second status from the same
     * app replaces the first, and an orchestrator status empties the map.
     */
    private static ConcurrentHashMap<String, ApplicationStatus> statusMap = new ConcurrentHashMap<>();

    /**
     * Set by getCommandInvoker and volatile so other threads see the stored reference; several
     * methods read this field directly and rely on an earlier getCommandInvoker call having set
     * it.
     */
    private static volatile CommandInvoker commandInvoker;

    /**
     * Like vmiConnected, a caller-maintained flag read and written only through its accessor pair.
     */
    private static boolean vciConnected;

    /**
     * Do not allow instantiation, static class
     */
    private SharedLibrary() {
    }

    /**
     * True only when the fake-connection property holds "true" in any case; a missing property
     * gives false.
     */
    public static boolean isFakedConnection() {
        String fakedConnection = SystemProperties.getProperty(SystemPropertyType.FAKE_CONNECTION);
        return Boolean.valueOf(fakedConnection);
    }

    /**
     * Parsed like isFakedConnection: enabled only for a "true" property value.
     */
    public static boolean enableAppCommsManager() {
        String status = SystemProperties.getProperty(SystemPropertyType.APP_COMMS_MANAGER_ENABLE);
        return Boolean.valueOf(status);
    }

    /**
     * The application id is the package id with its last '.'-separated segment removed
     *
     * @return application id
     */
    public static String getApplicationID() {
        // A missing package id yields "", returned unchanged; for example "a.b.c" gives "a.b" and
        // "abc" gives "abc".
        String packageId = SystemProperties.getProperty(SystemPropertyType.PACKAGE_ID, "");
        if (packageId.lastIndexOf('.') > -1) {
            return packageId.substring(0, packageId.lastIndexOf('.'));
        }

        return packageId;
    }

    /**
     * submit the status to the command invoker
     *
     * @param application the application executing
     * @param status      the status to set
     * @throws com.melbevan.otx.services.session.feedback.OtxLogServiceException
     */
    public static void submitStatus(Application application, ApplicationStatus status) throws OtxLogServiceException {
        // A null status is ignored. An orchestrator's status resets coordination state and submits
        // nothing; during a running coordination the status is recorded before sending; otherwise
        // it is only sent.
        if (status != null) {
            if (application.isFunctionTypeOrchestrator()) {
                // Earlier per-app results are discarded so findErrorStatusesForAppsInCoordination
                // counts only this run's apps.
                statusMap.clear();
                SystemProperties.setProperty(SystemPropertyType.COORDINATION_STARTED, "false");
                SystemProperties.setProperty(SystemPropertyType.COORDINATION_COMPLETE, "false");
            } else if (Boolean.getBoolean(COORDINATION_STARTED) && !Boolean.getBoolean(COORDINATION_COMPLETE)) {
                // Recorded before sending so the count and error check include this app even if
                // submission fails.
                statusMap.put(status.getAppId(), status);
                sendApplicationStatus(application, status, createUsageLog());
            } else {
                UsageLog usageLog = createUsageLog();
                sendApplicationStatus(application, status, usageLog);
            }
        }
    }

    /**
     * Reads the accumulated output of both log listeners and then resets them, so each usage log
     * holds only what was logged since the previous one; resetting first would lose that output.
     */
    private static UsageLog createUsageLog() {
        UsageLog usageLog = new UsageLog();
        usageLog.setLogTrace(FdrsAuthorLogOutputListener.getLog());
        usageLog.setErrorLogTrace(OtxLogOutputListener.getLogWithHeader());
        usageLog.setLogEntries(new ArrayList<>());
        FdrsAuthorLogOutputListener.reset();
        OtxLogOutputListener.reset();
        return usageLog;

    }

    private static void sendApplicationStatus(Application application, ApplicationStatus status, UsageLog usageLog) {
        state = status.getState();
        try {
            // Stamps the VIN of the cached vehicle, loading it on first use; any failure here or
            // in submission is logged and swallowed, so callers never see it.
            status.setVin(getVehicle().getVin().getVin());
            getCommandInvoker().invoke(new SubmitApplicationStatus(application, status, usageLog));
            LOG.debug("Submitting application status finished");

        } catch (Exception e) {
            LOG.error("Error occurred submitting status update --> " + e.getMessage(), e);
        }
    }

    public static void updateApplicationQueue() {
        try {
            // Looks up the remote service named "QueueAccess" and asks it to update the queue
            // named by the queue-id property; failures are only logged.
            RemoteCall queueRemoteCall = RemoteCallPlugin.getDefault().requestRemoteCallService("QueueAccess");
            queueRemoteCall.execute(new UpdateQueueRequestImpl(SystemProperties.getProperty(SystemPropertyType.QUEUE_ID)));
        } catch (Exception e) {
            LOG.error("Error occurred submitting status update --> " + e.getMessage(), e);
        }
    }

    /**
     * @throws com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException Will be thrown if unable to get vehicle
     */
    public static synchronized Vehicle getVehicle() throws FordEtisRuntimeException {
        // The first call loads the journaled vehicle through the invoker and caches it; later
        // calls return the same object until resetVehicle clears it. A failed load leaves the
        // cache null, so the next call retries.
        if (vehicle == null) {
            try {
                vehicle = ((VehicleData) getCommandInvoker().invoke(new GetVehicleData())).getJournaledVehicle();
            } catch (ServiceNotAvailableException | VehicleServiceException | ServiceManagerNotFoundException e) {
                throw new FordEtisRuntimeException("Get vehicle failed", e);
            }
        }
        return vehicle;
    }

    public static synchronized void resetVehicle() {
        resetVehicle(false);
    }

    /**
     * Clears the cache when forced, when no coordination has started, or when the started one is
     * complete; only during a running coordination is the vehicle kept, so getVehicle keeps
     * returning the same object.
     */
    public static synchronized void resetVehicle(boolean forceReset) {
        if (forceReset || !Boolean.getBoolean(COORDINATION_STARTED)
                || (Boolean.getBoolean(COORDINATION_STARTED) && Boolean.getBoolean(COORDINATION_COMPLETE))) {
            vehicle = null;
        }
    }

    public static synchronized void resetVcmmConnectivityStatus() throws FordEtisRuntimeException {
        try {
            // Only invoker lookup failures are caught here and rewrapped as the runtime exception.
            getCommandInvoker().invoke(new ResetRuntimeDeviceConnectivityStatus());
        } catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
            throw new FordEtisRuntimeException("Error reseting VCMM connectivity state, message was -->" + e.getMessage(), e);
        }

    }

    public static void submitVehicleModel(Vehicle vehicle, Application application) throws FordEtisRuntimeException {
        // The public path always builds its context with true; updateVehicleModelFromApplication
        // uses a false context in its coordination case.
        submitVehicleModel(vehicle, application, new SubmitVehicle.SubmitVehicleContext(true));
    }

    private static void submitVehicleModel(Vehicle vehicle, Application application, SubmitVehicle.SubmitVehicleContext context) throws FordEtisRuntimeException {
        // A null vehicle is skipped with a debug message rather than sent.
        if (vehicle == null) {
            LOG.debug("Disallow to submit vehicle model");
        } else {
            try {
                getCommandInvoker().invoke(new SubmitVehicle(vehicle, application, context));
            } catch (ServiceNotAvailableException | VehicleSubmitException | FdrsRuntimeException | ServiceManagerNotFoundException e) {
                throw new FordEtisRuntimeException("Error submitting vehicle model, message was -->" + e.getMessage(), e);
            }
        }
    }

    @SuppressFBWarnings(value = "REC_CATCH_EXCEPTION", justification = "Runtime exception catching")
    public static void updateVehicleModelFromApplication(Vehicle vehicle, Application application) throws FordEtisRuntimeException {
        try {
            // Full submission happens when no coordination has started, or it is complete and no
            // error is found; short-circuiting means the error check runs only in the complete
            // case.
            if (!Boolean.getBoolean(COORDINATION_STARTED) || (Boolean.getBoolean(COORDINATION_COMPLETE)
                    && !findErrorStatusesForAppsInCoordination())) {
                submitVehicleModel(vehicle, application);

            } else if (Boolean.getBoolean("vehicle.update.v2") && (Boolean.getBoolean(COORDINATION_STARTED)
                    && !Boolean.getBoolean(COORDINATION_COMPLETE))) {
                SubmitVehicle.SubmitVehicleContext context = new SubmitVehicle.SubmitVehicleContext(false);
                context.setSkipSubmit(true);
                submitVehicleModel(vehicle, application, context);
            }
        } catch (Exception e) {
            // Every exception, including one already of the runtime type from submitVehicleModel,
            // is wrapped again with the same message prefix.
            throw new FordEtisRuntimeException("Error submitting vehicle model, message was -->" + e.getMessage(), e);
        }
    }

    /**
     * Returns false only when the discovered application list and statusMap have equal sizes and
     * no recorded status is ERROR. Example: 3 apps discovered and 2 statuses gives true; 3 and 3
     * with none in error gives false.
     */
    public static boolean findErrorStatusesForAppsInCoordination() {
        try {
            ApplicationDiscovery appSource = DataSourcesPlugin.getDefault().getApplicationDiscovery();
            // a status count that differs from the expected app list counts as an error
            if (appSource.discoverApplicationList().size() == statusMap.size()) {
                // true if any coordinated app ended in error
                return statusMap.values().stream().anyMatch(k -> k.getState() == ApplicationState.ERROR);
            } else {
                return true;
            }
        } catch (FordEtisRuntimeException | PackageConnectionException | PackageResponseException e) {
            // Discovery failures are logged and fall through to true, treated like an error.
            LOG.error("Not all of the applications were successful.", e);
        }

        return true;
    }

    public static boolean populateRestoreTopology(Vehicle vehicle, String nodeAddress, String hpn, String ipn, String cpn, String spn, boolean isForCustomInstall) {
        // vt stays null for a non-physical vehicle, so such a vehicle yields false without any
        // server call.
        VehicleTopology vt = null;
        if (vehicle instanceof PhysicalVehicle) {
            try {
                // Reads the invoker field directly, so it must already be resolved; otherwise the
                // failure is caught below and false is returned. The topology is fetched, this
                // node's software is downloaded, and only after both succeed is the topology
                // attached to the vehicle.
                vt = commandInvoker.invoke(new GetRestoreVehicleTopology(vehicle, getGivisLocale(), nodeAddress, hpn, ipn, cpn, spn, isForCustomInstall));
                int intNodeAddress = VehicleTopologyUtilities.getAddressFromString(nodeAddress);
                List<AssemblySoftware> softwareList = VehicleTopologyUtilities.getAssemblySoftwareForNode(vt.getFlashActionList(), intNodeAddress);
                commandInvoker.invoke(new DownloadVehicleSoftware(softwareList));
                ((PhysicalVehicle) vehicle).setRestoreTopology(vt);

            } catch (Exception e) {
                // Only the message is logged; any failure, including the download, returns false
                // and leaves the vehicle's restore topology untouched.
                LOG.error("Failed to communicate with server: " + e.getMessage());
                return false;
            }
        }
        return vt != null;
    }

    /**
     * Fetches the available topology for one node from the questions and responses and merges it
     * into the vehicle's current topology; returns false for a non-physical vehicle or any
     * failure.
     */
    public static boolean updateNodeWithGetAvailableResponse(Vehicle vehicle, String nodeAddress, String role, Map<String, String> questionsAndResponses, Application application) {
        VehicleTopology vt = null;
        if (vehicle instanceof PhysicalVehicle) {
            try {
                vt = commandInvoker.invoke(new GetAvailableVehicleTopology(vehicle, getGivisLocale(), nodeAddress, role, questionsAndResponses, application));
                updateNodeFlashActions(vehicle, nodeAddress, vt);

            } catch (Exception e) {
                LOG.error("Failed to communicate with server: " + e.getMessage());
                return false;
            }
        }
        return vt != null;

    }

    /**
     * Same flow as the overload above, but the request is built only from the node, parser and
     * responses, without vehicle, locale or application.
     */
    public static boolean updateNodeWithGetAvailableResponse(Vehicle vehicle, String nodeAddress, String parser, Map<String,
            String> questionsAndResponses) {
        VehicleTopology vt = null;
        if (vehicle instanceof PhysicalVehicle) {
            try {
                vt = commandInvoker.invoke(new GetAvailableVehicleTopology(nodeAddress, parser, questionsAndResponses));
                updateNodeFlashActions(vehicle, nodeAddress, vt);
            } catch (Exception e) {
                LOG.error("Failed to communicate with server: " + e.getMessage());
                return false;
            }
        }
        return vt != null;
    }

    private static void updateNodeFlashActions(Vehicle vehicle, String nodeAddress, VehicleTopology vt) throws TopologyDataException, SoftwareUnavailableException {
        // The cast requires the vehicle's topology to be a VehicleTopologyImpl; another type
        // throws ClassCastException, which the callers catch and report as false.
        VehicleTopologyImpl currentTopology = (VehicleTopologyImpl) vehicle.getTopology();

        List<FlashAction> nodeFlashActionList = vt.getFlashActionList();
        // The merged list starts with the server's actions for this node and keeps the current
        // actions of all other nodes, so the node's old actions are replaced. Example: current
        // actions for nodes 1 and 2, updating node 2, gives the server's node-2 actions plus the
        // old node-1 action.
        List<FlashAction> newFlashActionList = new ArrayList<>(nodeFlashActionList);

        int intNodeAddress = VehicleTopologyUtilities.getAddressFromString(nodeAddress);
        for (FlashAction fa : currentTopology.getFlashActionList()) {
            List<Assembly> assemblies = fa.getAssemblies();
            // An action's node is taken from its first assembly; actions with null or empty
            // assemblies are dropped from the merged list.
            if (assemblies != null && !assemblies.isEmpty()) {
                int faNodeAddress = assemblies.get(0).getNodeAddress();
                if (faNodeAddress != intNodeAddress) {
                    newFlashActionList.add(fa);
                }
            }
        }

        TopologyReadState topologyReadState = currentTopology.getCDLReadState();
        // The list is stored under the topology's existing CDL read state, so only the actions
        // change.
        currentTopology.setFlashActionList(topologyReadState, newFlashActionList);
        // Software is collected from the server's list alone, so only the updated node's software
        // is downloaded.
        List<AssemblySoftware> softwareList = VehicleTopologyUtilities.getAssemblySoftwareForNode(nodeFlashActionList, intNodeAddress);
        commandInvoker.invoke(new DownloadVehicleSoftware(softwareList));
    }

    public static ApplicationState getApplicationState() {
        return state;
    }

    public static boolean isCacheEnabled() {
        String cacheEnabled = SystemProperties.getProperty(SystemPropertyType.CACHE_ENABLED);
        return Boolean.valueOf(cacheEnabled);
    }

    /**
     * @param vin vin to push as a read VIN vehicle notification
     * @throws FordEtisRuntimeException Will be thrown if the notification could not be sent
     */
    public static void submitReadVin(String vin) throws FordEtisRuntimeException {
        try {
            LOG.debug(String.format("<SEND VIN> SENDING READ VIN --> %s", vin));

            try {
                // A notifier failure is wrapped here and then wrapped again by the outer handler,
                // so its cause chain holds two runtime exceptions; other failures are wrapped
                // once.
                getCommandInvoker().invoke(new PushNotification(PushNotificationType.VEHICLE,
                        new VehicleNotification(vin, "", VehicleNotification.EventType.READ_VIN)));
                LOG.debug("<SEND VIN> READ VIN SUCCESSFULLY SENT");
            } catch (NotifierException e) {
                throw new FordEtisRuntimeException("Error submitting read vin, message was -->" + e.getMessage(), e);
            }
        } catch (Exception e) {
            throw new FordEtisRuntimeException("Error submitting read vin, message was -->" + e.getMessage(), e);
        }
    }

    public static synchronized MeasurementDevice getMeasurementDevice() throws FordEtisRuntimeException {
        // getUserPreferences resolves the invoker first, so the direct field reads below find it
        // set.
        UserPreferences userPreferences = getUserPreferences();
        String measurementDeviceId = userPreferences.getMeasurementDeviceId();
        try {
            MeasurementDevice measurementDevice = commandInvoker.invoke(new GetMeasurementDevice(measurementDeviceId));
            // A preferred VCMM-type device is used only when the matching VCI is connected;
            // otherwise the manual measurement device is returned.
            if (measurementDevice.getType() == MeasurementDeviceType.VCMM && !isVcmmConnected()) {
                return commandInvoker.invoke(new GetMeasurementDevice("com.melbevan.otx.measurement.manual.device.ManualMeasurementDevice"));

            }
            return measurementDevice;
        } catch (MeasurementManagementException e) {
            throw new FordEtisRuntimeException("Unable to get measurement device.", e);
        }
    }

    private static boolean isVcmmConnected() {
        VCIDevice vciDevice = commandInvoker.invoke(new GetConnectedVci());
        // No connected VCI counts as not connected; otherwise the device name must equal the fixed
        // string exactly.
        return vciDevice != null && "Ford VCMM".equals(vciDevice.getName());
    }

    public static synchronized void cancelMeasurement() {
        try {
            // A device that can't be resolved is logged at debug and ignored, so cancelling never
            // throws.
            getMeasurementDevice().cancelMeasurement();
        } catch (FordEtisRuntimeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not resolve the selected measurement device: " + e.getMessage());
            }
        }
    }

    public static synchronized void deinitMeasurement() {
        try {
            // A deinit failure does not stop the connection close that follows; each step's
            // failure is logged on its own.
            getMeasurementDevice().deinitMeasurementDevice();
        } catch (FordEtisRuntimeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not resolve the selected measurement device: " + e.getMessage());
            }
        }
        try {
            commandInvoker.invoke(new CloseMeasurementConnection());
        } catch (DeviceConnectionException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not close measurement connection: " + e.getMessage());
            }
        }
    }

    public static boolean isMeasurementPaused() {
        // Defaults to paused when the device can't be resolved, so an unknown device is reported
        // as not running.
        boolean paused = true;
        try {
            paused = getMeasurementDevice().isMeasurementPaused();
        } catch (FordEtisRuntimeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not resolve the selected measurement device: " + e.getMessage());
            }
        }
        return paused;
    }

    public static void pauseMeasurement() {
        try {
            // As in cancelMeasurement, a device resolution failure is logged at debug and
            // swallowed; resumeMeasurement does the same.
            getMeasurementDevice().pauseMeasurement();
        } catch (FordEtisRuntimeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not resolve the selected measurement device: " + e.getMessage());
            }
        }
    }

    public static void resumeMeasurement() {
        try {
            getMeasurementDevice().resumeMeasurement();
        } catch (FordEtisRuntimeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Could not resolve the selected measurement device:" + e.getMessage());
            }
        }
    }

    public static boolean isVMIConnected() {
        return vmiConnected;
    }

    public static void setVMIConnected(boolean connected) {
        SharedLibrary.vmiConnected = connected;
    }

    /**
     * Lookup failures and user-service failures get different messages, so the log shows which
     * step failed.
     */
    private static UserPreferences getUserPreferences() throws FordEtisRuntimeException {
        try {
            return (UserPreferences) getCommandInvoker().invoke(new GetUserPreferences());
        } catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
            throw new FordEtisRuntimeException("Unable to request user preferences", e);
        } catch (UserServiceException e) {
            throw new FordEtisRuntimeException("Unable to retrieve user preferences", e);
        }
    }

    public static VCIDevice getPreferredVCIDevice() throws FordEtisRuntimeException {
        return getUserPreferences().getPreferredWiredVCIDevice();
    }

    /**
     * @return an instance of the command invoker
     * @throws ServiceNotAvailableException
     * @throws ServiceManagerNotFoundException
     */
    static CommandInvoker getCommandInvoker() throws ServiceNotAvailableException, ServiceManagerNotFoundException {
        // Looked up from the service manager on the first call and reused afterwards; the null
        // check takes no lock.
        if (commandInvoker == null) {
            commandInvoker = (CommandInvoker) ServiceManagerFactory.getInstance().getServiceManager()
                    .getService(CommandInvoker.class);
        }
        return commandInvoker;
    }

    public static boolean isVciConnected() {
        return vciConnected;
    }

    public static void setVciConnected(boolean connected) {
        SharedLibrary.vciConnected = connected;

    }

    public static String getGivisLocale() {
        String givisLocale = SystemProperties.getProperty(SystemPropertyType.GIVIS_LOCALE);
        // Missing, empty or the literal "null" falls back to "en-us"; any other value is returned
        // as configured.
        if (givisLocale == null || "".equals(givisLocale) || "null".equals(givisLocale)) {
            givisLocale = LANGUAGE;
        }
        return givisLocale;
    }
}
