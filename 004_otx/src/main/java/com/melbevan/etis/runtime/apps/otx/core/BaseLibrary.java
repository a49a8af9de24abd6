/*
 * Gives application classes lazily cached access to runtime services, looked up through the
 * service manager and, for most calls, sent as commands through one CommandInvoker. The active
 * application is resolved once from the concrete subclass and then feeds the manifest lookup, the
 * device connection provider, validity contexts and vehicle model submission. getVehicle ties
 * these together: on first use it takes the shared vehicle from SharedLibrary and writes the
 * manifest's flash actions into its topology. Each cache belongs to the instance and is filled on
 * the first successful call; only the vehicle cache is ever cleared, through getVehicle(true).
 * Service failures are wrapped in the runtime exception type, turned into VCIException, or only
 * logged, depending on the method.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.aop.proxy.JournaledObject;
import com.melbevan.etis.content.Key;
import com.melbevan.etis.runtime.apps.otx.utils.ContextHelper;
import com.melbevan.etis.runtime.apps.otx.utils.ImportHelper;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ScreenOpenException;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.NoPositiveResponsesException;
import com.melbevan.etis.runtime.services.datasources.DataSource;
import com.melbevan.etis.runtime.services.datasources.DataSourcesPlugin;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.AddVehicleSoftwareToQueue;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadQueuedVehicleSoftware;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetVehicleSoftware;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.resource.command.RequestResource;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.exception.ResourceException;
import com.melbevan.otx.services.application.ApplicationLauncherException;
import com.melbevan.otx.services.application.command.GetActiveApplication;
import com.melbevan.otx.services.application.manifest.ApplicationManifestServiceException;
import com.melbevan.otx.services.application.manifest.command.GetApplicationManifest;
import com.melbevan.otx.services.application.manifest.model.ApplicationManifest;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.VehicleConnection;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;
import com.melbevan.otx.services.deviceconnection.exception.VehicleConnectionException;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.vci.exception.VCIException;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The base that all OTX applications can(should) derive from to get access to
 * common through here.
 */
public abstract class BaseLibrary {

	/** log4j Logger */
	private static final Logger LOG = Logger.getLogger(BaseLibrary.class);

	/**
	 * Result of GetActiveApplication for this class; stays null until getApplication first
	 * succeeds and is never reset afterwards.
	 */
	private Application application;

	/**
	 * The {@link ApplicationManifest} of the active application.
	 */
	private ApplicationManifest applicationManifest;

	/** The instance of the Vehicle Model for use with the application. */
	private Vehicle vehicle;

	/**
	 * Every command in this class goes through this invoker, which is fetched from the service
	 * manager on first use.
	 */
	private CommandInvoker commandInvoker;

	/**
	 * The provider for a {@link DeviceConnection} to a VCI.
	 */
	private DeviceConnectionProvider deviceConnectionProvider;

	/**
	 * Set after the first initializeContexts call even when that call only logged a failure, so
	 * context initialization runs at most once per instance.
	 */
	private boolean contextInitialized;

	/**
	 * @return a {@link DeviceConnectionProvider}
	 * @throws FordEtisRuntimeException
	 *             if the service manager fails to find a provider
	 */
	protected DeviceConnectionProvider getDeviceConnectionProvider() throws FordEtisRuntimeException {
		// The provider is cached only after a successful lookup, so a failed attempt leaves the
		// field null and the next call tries again.
		if (deviceConnectionProvider == null) {
			try {
				VehicleConnectionManager vcm = (VehicleConnectionManager) ServiceManagerFactory.getInstance()
						.getServiceManager().getService(VehicleConnectionManager.class);

				// The provider is requested on behalf of the active application, which is
				// resolved first if getApplication has not run yet.
				deviceConnectionProvider = vcm.getDeviceConnectionProvider(new TrackedRequester(getApplication()));

			} catch (final ServiceNotAvailableException | ServiceManagerNotFoundException e) {
				LOG.error("Failed to find a DeviceConnectionProvider service.");
				// Both lookup failures are reported as one runtime exception with the cause
				// attached.
				throw new FordEtisRuntimeException("DeviceConnectionProviderService not available", e);
			}
		}
		return deviceConnectionProvider;
	}

	protected CommandInvoker getCommandInvoker() throws ServiceNotAvailableException, ServiceManagerNotFoundException {
		// Lookup failures are not caught here; each caller wraps them, converts them or logs them
		// in its own way.
		if (commandInvoker == null) {
			commandInvoker = (CommandInvoker) ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class);
		}
		return commandInvoker;
	}

	/**
	 * @return the {@link DeviceConnection} of the {@link DeviceConnectionProvider}.
	 * @throws VCIException 
	 */
	protected synchronized DeviceConnection getDeviceConnection() throws VCIException {

		// With a faked connection, no command is issued and callers receive null, so they must
		// handle a null connection.
		if (SharedLibrary.isFakedConnection()) {
			return null;
		}

		try {
			@SuppressWarnings("unchecked")
			VehicleConnection vc = (VehicleConnection) getCommandInvoker().invoke(new GetVehicleConnection(null, DeviceConnection.class, false));
			return (DeviceConnection) vc.getDeviceConnection();

		} catch (final VehicleConnectionException | ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			// All three failure kinds reach the caller as a single VCIException.
			throw new VCIException(e);
		}

	}

	protected synchronized void closeDeviceConnection() {

		try {
			// Failures here are only logged, so callers never learn whether the close command was
			// sent.
			getCommandInvoker().invoke(new CloseVehicleConnection(true));
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			LOG.error("Problem closing device connection", e);
		}
	}

	/**
	 * @return The currently active vehicle
	 * @throws FordEtisRuntimeException
	 */
	protected synchronized Vehicle getVehicle() throws FordEtisRuntimeException {

		// On first use the shared vehicle is taken from SharedLibrary. The flash actions are
		// written to the object returned by JournaledObject.getProxyTarget, not to the vehicle
		// reference itself. The field is assigned before setFlashActions runs, so if that call
		// throws, later calls return the vehicle without retrying the flash actions.
		if (vehicle == null) {
			vehicle = SharedLibrary.getVehicle();
			setFlashActions(JournaledObject.getProxyTarget(vehicle));
		}

		return vehicle;
	}

	/**
	 * @param resetVehicle whether the cached vehicle is discarded and reset first
	 * @return The currently active vehicle
	 * @throws FordEtisRuntimeException
	 */
	protected synchronized Vehicle getVehicle(boolean resetVehicle) throws FordEtisRuntimeException {

		// A reset clears both the local cache and SharedLibrary's vehicle, so the following
		// getVehicle fetches a fresh vehicle and applies the flash actions again.
		if (resetVehicle) {
			vehicle = null;
			SharedLibrary.resetVehicle(true);
		}

		return getVehicle();
	}

	/**
	 * Will check the application manifest for any flash actions and include them in the vehicle model topology.
	 * 
	 * @param vehicle The vehicle to update.
	 * @throws FordEtisRuntimeException 
	 */
	protected void setFlashActions(Vehicle vehicle) throws FordEtisRuntimeException {

		try {
			// The manifest's list is written with state READ_OK, replacing whatever list the
			// topology held. The topology must be a VehicleTopologyImpl, or the cast throws a
			// ClassCastException.
			List<FlashAction> flashActions = getApplicationManifest().getFlashActions();
			((VehicleTopologyImpl) vehicle.getTopology()).setFlashActionList(TopologyReadState.READ_OK, flashActions);
		} catch (final TopologyDataException e) {
			// The application field is set by this point, because getApplicationManifest needed it
			// to load the manifest, either on this call or on the earlier one that cached it.
			throw new FordEtisRuntimeException("Unable to set vehicle flash actions for application " + application.getProcUid(), e);
		}
	}

	/**
	 * @return the application manifest of the active application
	 */
	protected ApplicationManifest getApplicationManifest() throws FordEtisRuntimeException {
		// The manifest is fetched once through getApplication and then cached for this instance.
		if (applicationManifest == null) {

			try {
				applicationManifest = (ApplicationManifest) getCommandInvoker().invoke(
						new GetApplicationManifest(getApplication()));
			} catch (ApplicationManifestServiceException | ServiceNotAvailableException | ServiceManagerNotFoundException e) {
				throw new FordEtisRuntimeException(e);
			}
		}
		return applicationManifest;
	}

	protected Application getApplication() throws FordEtisRuntimeException {

		if (application == null) {
			try {
				// Passing getClass() looks up the active application for the concrete subclass,
				// not for BaseLibrary. A launcher failure is reported as
				// NoActiveApplicationException, while service lookup failures become the general
				// runtime exception.
				application = (Application) getCommandInvoker().invoke(new GetActiveApplication(getClass()));
			} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
				throw new FordEtisRuntimeException("Get application failed", e);
			} catch (ApplicationLauncherException e) {
				throw new NoActiveApplicationException(e);
			}
		}
		return application;
	}

	protected void submitVehicleModel(Vehicle vehicle) throws FordEtisRuntimeException {
		// The model is submitted together with the resolved active application, so this can fail
		// when no application is active.
		SharedLibrary.submitVehicleModel(vehicle, getApplication());
	}

	/**
	 * Get an {@link InputStream} for the specified partNumber object <br>
	 * This returned stream is owned by the caller and it is expected they take responsibility to close the stream once they are done with it.
	 * 
	 * @param swPartNo the software part number
	 * @return an opened {@link InputStream} for the part number
	 * @throws FordEtisRuntimeException
	 */
	protected InputStream getSoftware(String swPartNo) throws FordEtisRuntimeException {
		try {
			// The stream is opened by the software provider, and the caller is responsible for
			// closing it.
			return (InputStream) getCommandInvoker().invoke(new GetVehicleSoftware(swPartNo));
		} catch (ServiceNotAvailableException | SoftwareUnavailableException | ServiceManagerNotFoundException e) {
			throw new FordEtisRuntimeException(e);
		}
	}

	/**
	 * @param resource the resource to locate
	 * @return a {@link URI} pointing to the resource location
	 * @throws FordEtisRuntimeException if the location of the resource cannot be determined
	 */
	protected URI getResource(final Key resource) throws FordEtisRuntimeException {
		// The key is resolved against the default data source, and nothing is opened; any failure
		// of locate reaches the caller unchanged.
		final DataSource dataSource = DataSourcesPlugin.getDefault().getDataSource();

		final URI loc = dataSource.locate(resource);

		LOG.debug(String.format("Resolved key [%s] to URI location --> %s", resource.toString(), loc.toString()));

		return loc;
	}

	/**
	 * @param resource the resource to open
	 * @return an open {@link InputStream} to the resource. This {@link InputStream} must be closed once it is no
	 *         longer needed.
	 */
	protected InputStream getResourceAsStream(final Key resource) throws FordEtisRuntimeException {
		final DataSource dataSource = DataSourcesPlugin.getDefault().getDataSource();

		// Locating and opening happen in one data source call, and the caller owns the returned
		// stream.
		return dataSource.locateAndOpen(resource);
	}
	
	protected InputStream getResourceAsStream(final ResourceKey resourceKey) throws FordEtisRuntimeException {
		try {
			// The resource service resolves the key to a URI, which is then opened as a URL.
			// Resolution and IO failures alike are wrapped with the key in the message.
			URI uri = (URI) getCommandInvoker().invoke(new RequestResource(resourceKey));
			
			return uri.toURL().openStream();
			
		} catch (ServiceNotAvailableException | ResourceException | IOException | ServiceManagerNotFoundException e) {

			throw new FordEtisRuntimeException("Unable to get resource stream " + resourceKey, e);
		} 
	}

	protected String getApplicationID() {
		return SharedLibrary.getApplicationID();
	}

	protected boolean populateRestoreTopology(Vehicle vehicle, String nodeAddress, String hpn, String ipn, String cpn, String spn,
			boolean isForCustomInstall) {
		// Delegates with the arguments unchanged and returns SharedLibrary's boolean result.
		return SharedLibrary.populateRestoreTopology(vehicle, nodeAddress, hpn, ipn, cpn, spn, isForCustomInstall);
	}

	protected boolean updateNodeWithGetAvailableResponse(Vehicle vehicle, String nodeAddress, String role,
			Map<String, String> questionsAndResponses) {
		
		try {
			
			// If the active application cannot be resolved, the error is logged and false is
			// returned, the same result the caller gets when SharedLibrary's update reports false.
			Application application = getApplication();
			
			return SharedLibrary.updateNodeWithGetAvailableResponse(vehicle, nodeAddress, role, questionsAndResponses, application);
			
		} catch (FordEtisRuntimeException e) {
			
			LOG.error("Failed to update node data", e);
			return false;
		}
	}

	protected void addSoftwareToQueue(List<AssemblySoftware> software) {
		try {
			// If the invoker is unavailable, the error is only logged and the software is not
			// queued.
			getCommandInvoker().invoke(new AddVehicleSoftwareToQueue(software));
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			LOG.error("Cannot add vehicle software list to queue", e);
		}
	}

	/**
	 * A recorded negative response is thrown first and as it is. Only when there is none is the
	 * positive check made, and that check is skipped when the positive response was suppressed.
	 * For example, a suppressed response with no positives throws nothing, while an unsuppressed
	 * one with no positives throws NoPositiveResponsesException.
	 */
	protected static void throwNegativeResponse(TransactionResult<?> txResult) throws Exception {
		DiagnosticProtocolException firstNegativeResponse = txResult.getFirstNegativeResponse();
		if (firstNegativeResponse != null) {
			throw firstNegativeResponse;
		}
		if (!txResult.isPositiveResponseMessageSuppressed() && !txResult.hasPositiveResponse()) {
			throw new NoPositiveResponsesException("No positive responses read.");
		}
	}

	protected boolean processQueuedDownloads() throws FordEtisRuntimeException {
		
		Map<String, Boolean> softwareDownloadResultMap = downloadQueuedVehicleSoftware();
		
		// Stops at the first failed download. For example, {A=true, B=false} returns false, and an
		// empty map returns true because the loop never runs.
		for (boolean downloadSuccesfull: softwareDownloadResultMap.values()) {
			if (!downloadSuccesfull) return false;
		}
		return true;
	}

	private Map<String, Boolean> downloadQueuedVehicleSoftware() throws FordEtisRuntimeException {
		try {
			// The command's result is cast unchecked to a map from a key to a success flag, the
			// shape processQueuedDownloads relies on.
			return (Map<String, Boolean>) getCommandInvoker().invoke(new DownloadQueuedVehicleSoftware());
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			throw new FordEtisRuntimeException(e);
		}
	}

	protected <T> T getImport(Class<T> clazz, String importKey) throws Exception {
		return ImportHelper.get(clazz, importKey);
	}

	protected <T> T getContext(String contextKey, Class<T> clazz, T defaultValue) {
		// Contexts are loaded lazily on the first lookup, and later lookups read ContextHelper
		// directly.
		if (!contextInitialized) {
			initializeContexts();
			contextInitialized = true;
		}
		
		Object o = ContextHelper.get(contextKey);
		// A missing value is logged as an error and the caller's default is returned instead.
		if (o == null) {
			LOG.error("Unable to retrieve context value (was null). Using default one.");
			return defaultValue;
		} else {
			// This cast is unchecked, so a stored value of the wrong type only fails where the
			// caller uses the result.
			return (T)o;
		}
	}

	private void initializeContexts() {
		// Values left in ContextHelper are cleared before validities are initialized for the
		// active application. A failure is only logged, so lookups for keys that were not set then
		// fall back to their defaults.
		ContextHelper.clear();
		try {
			ValidityHelper validityHelper = new ValidityHelper(getCommandInvoker());
			validityHelper.initializeValidities(getApplication());
		} catch (ServiceManagerNotFoundException | ServiceNotAvailableException | FordEtisRuntimeException e) {
			LOG.error("Unable to initialize contexts for validities.", e);
		}
	}

	protected void cleanLocalScreens(Set<Screen> procedureScreens) throws ScreenOpenException {

		// An empty set skips the UI service lookup entirely. Otherwise screens are closed in the
		// set's iteration order, and a missing UI service aborts the loop with
		// ScreenOpenException.
		if (!procedureScreens.isEmpty()) {
			try {

				ScreenManagerService screenService = UIPlugin.getDefault().getScreenManagerService();
				for (Screen screenInstance : procedureScreens) {
					screenService.closeScreen(screenInstance);
				}

			} catch (ServiceNotAvailableException e) {
				final String msg = "No User Interface service registered -> unable to continue.";
				LOG.error("No User Interface service registered -> unable to continue.", e);
				throw new ScreenOpenException(msg, e);
			}
		}
	}

	protected boolean isTesterAccessInterfaceComplete(TesterAccessInterface tai) {
		// The && chain short-circuits, so the rate comparison and getPins().isEmpty() run only
		// after null checks have passed. For example, a data rate of 0 or an empty pin list gives
		// false.
		boolean contentResult = tai != null
				// network type, protocol, rate, DLC name, and pins are required
				&& allNonNull(tai.getNetworkType(), tai.getNetworkProtocol(), tai.getNetworkDataRate(), tai.getDLCName(), tai.getPins())
				// network data rate must be positive
				&& tai.getNetworkDataRate() > 0
				// must have at least one pin entry
				&& !tai.getPins().isEmpty();
		return contentResult;
	}

	/**
	 * Returns false at the first null found; a call with no arguments returns true.
	 */
	private static boolean allNonNull(Object... objects) {
		for (Object next : objects) {
			if (null == next) {
				return false;
			}
		}
		return true;
	}
	
	protected VehicleData getVehicleData() throws FordEtisRuntimeException {
		try {
			// The vehicle data is fetched through the invoker on every call and is not cached,
			// unlike the other lookups here.
			return (VehicleData) getCommandInvoker().invoke(new GetVehicleData());
		} catch (ServiceManagerNotFoundException | ServiceNotAvailableException e) {
			throw new FordEtisRuntimeException("Problem obtaining vehicle data", e);
		}
	}
}
