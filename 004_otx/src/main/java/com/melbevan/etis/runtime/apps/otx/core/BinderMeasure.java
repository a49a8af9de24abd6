package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.OtxPlatform;
import com.melbevan.etis.runtime.apps.otx.OtxPlatformType;
import com.melbevan.etis.runtime.apps.otx.core.listener.AcceptMeasurementVariableListener;
import com.melbevan.etis.runtime.apps.otx.core.listener.MeasurementScreenEventListener;
import com.melbevan.etis.runtime.apps.otx.core.listener.VcmmDeviceEventListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenEventListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.measurement.api.commands.GetMeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.commands.GetMeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProvider;
import com.melbevan.etis.runtime.measurement.util.MeasurementArgumentResolver;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.ui.model.VariableContainer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinderMeasure {
	private static final Logger LOG = LoggerFactory.getLogger(BinderMeasure.class);

	public static final String ACCEPT_PRESSED_VAR = "ACCEPT_PRESSED";
	public static final String DISPLAY_PARAMETERS = "DISPLAY_PARAMETERS";
	public static final String MEASUREMENT_SCREEN = "Measurement";

	private BinderMeasure() {

	}

	/**
	 * This function executes a VCI-based measurement service.
	 * The first step is to get the selected measurement device and determine its type (VCI or VCMM).
	 * If the device is a VCMM, a VCMM device event listener is registered.
	 * If an argument for measurement exists in the arguments, a callback listener for measurement events is passed to the MeasurementDevice.
	 * The measurement screen and display parameters argument are obtained from the screen service and added to the request arguments list.
	 * Then, a callback listener is set to the screen and variable to handle the measurement event listeners.
	 * Then, the device is requested to take a measurement with the measurement options provided in the request arguments.
	 * Afterward, the measurement event listener and the measurement device listener are unregistered from the measurement device.
	 *
	 * @param measurementDevice     {@link MeasurementDeviceType} of the device to be used for the measurement service.
	 * @param executeAsync          A boolean value indicating whether the service should be executed asynchronously or not.
	 * @param service               Measurement service name.
	 * @param suppressInvalidMeasurementException A boolean value indicating whether invalid measurement exceptions should be suppressed.
	 * @param arguments             {@link Argument[]}List of arguments passed to the service.
	 */
	@SuppressFBWarnings(justification = "Unchecked/unconfirmed cast from GuardedValue", value = "BC_UNCONFIRMED_CAST_OF_RETURN_VALUE")
	public static void executeDeviceService(MeasurementDeviceType measurementDevice, boolean executeAsync,
			String service, boolean suppressInvalidMeasurementException, Argument... arguments)
			throws FordEtisRuntimeException {

		// The lookup returns null when no device is selected; a null device then fails on the
		// type check below.
		MeasurementDevice selectedMeasurementDevice = getMeasurementDevice();

		MeasurementEventListener measurementListener = null;
		MeasurementDeviceEventListener measurementDeviceEventListener = null;

		// Only a VCMM gets a device event listener; a VCI measurement runs without one.
		if (MeasurementDeviceType.VCMM.equals(selectedMeasurementDevice.getType())) {
			measurementDeviceEventListener = new VcmmDeviceEventListener(selectedMeasurementDevice, getCommandInvoker(), executeAsync);
			selectedMeasurementDevice.registerMeasurementDeviceEventListener(measurementDeviceEventListener);
		}

		// The event listener is only looked up when the arguments carry a measurement argument, so
		// a call without one measures with no event callback.
		Argument measurementArgument = MeasurementArgumentResolver.resolveMeasurementArgument(Arrays.asList(arguments));

		if (measurementArgument != null) {
			measurementListener = getMeasurementEventListener(selectedMeasurementDevice, service,arguments);

			if (measurementListener != null) {
				selectedMeasurementDevice.registerMeasurementEventListener(measurementListener);
			}
		}

		// The options see the caller's arguments plus the screen's display parameters, while the
		// event listener above saw only the caller's arguments.
		MeasurementOptions measurementOptions = getMeasurementOptions(selectedMeasurementDevice, service,
				addScreenArguments(arguments), executeAsync);

		// Without an options provider nothing is measured, yet both listeners are still
		// unregistered below.
		if (measurementOptions != null) {
			// The screen listeners go on before the request so screen events raised during the
			// measurement reach them. They are never removed here; the factory hands out the same
			// instances each time.
			addMeasurementScreenListeners();
			selectedMeasurementDevice.requestMeasurement(measurementOptions.getMeasurementType(), measurementOptions);
		}

		// Unregistering runs only on the normal path; if the request throws, both listeners stay
		// registered on the device.
		if (measurementListener != null) {
			selectedMeasurementDevice.unregisterMeasurementEventListener(measurementListener);
		}
		if (measurementDeviceEventListener != null) {
			selectedMeasurementDevice.unregisterMeasurementDeviceEventListener(measurementDeviceEventListener);
		}
	}

	/**
	 *
	 * It retrieves the display parameters argument to add it to the args.
	 *
	 */
	private static Argument[] addScreenArguments(Argument... arguments) {
		// The caller's array is returned unchanged on every path that does not add the display
		// parameters.
		Argument[] extArguments = arguments;

		try {

			if (arguments == null) {
				return extArguments;
			}

			ScreenManagerService screenService = (ScreenManagerService) ServiceManagerFactory.getInstance().getServiceManager()
					.getService(ScreenManagerService.class);

			UserScreen screen = screenService.getScreen(MEASUREMENT_SCREEN);
			Argument displayParametersArgument = getScreenArgument(screen, DISPLAY_PARAMETERS);

			if (displayParametersArgument == null) {
				return extArguments;
			}

			// The copy keeps the caller's array untouched; with 3 arguments the result has 4 and
			// the display parameters sit at index 3.
			extArguments = Arrays.copyOf(arguments, arguments.length + 1);
			extArguments[arguments.length] = displayParametersArgument;
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {

			if (LOG.isWarnEnabled()) {
				LOG.warn("Unable to add screen arguments. " + e.getMessage());
			}
		}

		return extArguments;
	}

	/**
	 * Resolve and return a specific argument from a screen's arguments.
	 *
	 * @param screen
	 * @param argument
	 * @return
	 */
	private static Argument getScreenArgument(UserScreen screen, String argument) {
		// A screen that is null or not a VariableContainer yields null, and callers treat that as
		// "argument not present".
		if (screen instanceof VariableContainer) {
			return ((VariableContainer) screen).resolveArgument(argument);
		}

		return null;
	}

	/**
	 * Adds a callback listener for measurement screen events and for 'accept pressed' variable.
	 */
	private static void addMeasurementScreenListeners() {

		try {
			ScreenManagerService screenService = (ScreenManagerService) ServiceManagerFactory.getInstance().getServiceManager()
					.getService(ScreenManagerService.class);
			// The screen listener goes to whichever screen is open now, while the accept variable
			// is resolved from the screen named by MEASUREMENT_SCREEN.
			screenService.getCurrentOpenScreen().addEventListener(MeasurementEventListenerFactory.createMeasurementListener());

			UserScreen screen = screenService.getScreen(MEASUREMENT_SCREEN);
			Argument acceptArg = getScreenArgument(screen, ACCEPT_PRESSED_VAR);

			if (acceptArg != null) {
				acceptArg.getValue()
						.addValueChangeListener(MeasurementEventListenerFactory.createMeasurementVariableListener());
			}

		} catch (ScreenNotAvailableException | ServiceNotAvailableException | ServiceManagerNotFoundException e) {

			if (LOG.isWarnEnabled()) {
				LOG.warn("Unable add measurement listeners. " + e.getMessage());
			}
		}
	}

	/**
	 * Return a {@link MeasurementDevice}.
	 *
	 * @return  {@link MeasurementDevice}
	 */
	public synchronized static MeasurementDevice getMeasurementDevice() {
		MeasurementDevice measurementDevice = null;

		try {
			measurementDevice = SharedLibrary.getMeasurementDevice();
		} catch (FordEtisRuntimeException e) {
			LOG.debug("Could not resolve selected measurement device.", e);
		}

		// Only the validation client and FDRS platforms prompt the user to pick a device; other
		// platforms get null back.
		if (measurementDevice == null && (OtxPlatformType.VALIDATION_CLIENT == OtxPlatform.getPlatformType() || OtxPlatformType.FDRS == OtxPlatform.getPlatformType())) {

			try {
				ScreenManagerService screenManagerService = (ScreenManagerService) ServiceManagerFactory.getInstance().getServiceManager()
						.getService(ScreenManagerService.class);

				screenManagerService.openScreen("MeasurementDeviceSelection", new Argument[0]);
			} catch (ServiceNotAvailableException | ScreenNotAvailableException | ServiceManagerNotFoundException e) {
				LOG.error("Could not open measurement device selection screen.", e);
				return null;
			}
			// Looks the device up once more after the selection screen; null if nothing was chosen.
			try {
				measurementDevice = SharedLibrary.getMeasurementDevice();
			} catch (FordEtisRuntimeException e) {
				LOG.debug("Could not resolve selected measurement device.", e);
			}
		}
		return measurementDevice;
	}

	/**
	 * Gets the MeasurementEventListener for this service.
	 * May return null.
	 *
	 * @param measurementDevice
	 * @param service
	 * @param args
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	private static MeasurementEventListener getMeasurementEventListener(MeasurementDevice measurementDevice, String service,
			Argument... args) throws FordEtisRuntimeException {
		// A null provider means no listener; the service then runs without measurement callbacks.
		MeasurementEventListenerProvider measurementEventListenerProvider = getMeasurementEventListenerProvider(
				measurementDevice);

		if (measurementEventListenerProvider != null) {
			return measurementEventListenerProvider.getMeasurementEventListener(service, Arrays.asList(args));
		}

		return null;
	}

	/**
	 * Gets the MeasurementOptions for this service.
	 * May return null.
	 *
	 * @param measurementDevice
	 * @param service
	 * @param args
	 * @param executeAsync
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	private static MeasurementOptions getMeasurementOptions(MeasurementDevice measurementDevice, String service,
			Argument[] args, boolean executeAsync) throws FordEtisRuntimeException {
		MeasurementOptionsProvider optionsProvider = getMeasurementOptionsProvider(measurementDevice);

		if (optionsProvider != null) {

			try {
				return optionsProvider.createMeasurementOptionsForService(service, Arrays.asList(args), executeAsync);
			} catch (MeasurementServiceException e) {
				throw new FordEtisRuntimeException("Unable to create MeasurementOptions for device: " + measurementDevice, e);
			}
		}
		return null;
	}

	private static MeasurementEventListenerProvider getMeasurementEventListenerProvider(MeasurementDevice measurementDevice)
			throws FordEtisRuntimeException {
		try {
			return (MeasurementEventListenerProvider) getCommandInvoker()
					.invoke(new GetMeasurementEventListenerProvider(measurementDevice));
		} catch (MeasurementServiceException e) {
			throw new FordEtisRuntimeException("Unable to find MeasurementEventListenerProvider for measurement device.", e);
		}
	}

	/**
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	private static CommandInvoker getCommandInvoker() throws FordEtisRuntimeException {
		try {
			return SharedLibrary.getCommandInvoker();
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			throw new FordEtisRuntimeException("Unable to find obtain command invoker", e);
		}
	}

	/**
	 * Attempt to get the measurement options provider for the measurement device.
	 * May return null.
	 *
	 * @param measurementDevice
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	private static MeasurementOptionsProvider getMeasurementOptionsProvider(
			MeasurementDevice measurementDevice) throws FordEtisRuntimeException {
		try {
			return (MeasurementOptionsProvider) SharedLibrary.getCommandInvoker()
					.invoke(new GetMeasurementOptionsProvider(measurementDevice));
		} catch (MeasurementServiceException | ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			throw new FordEtisRuntimeException( "Unable to find MeasurementOptionsProvider for measurement device.", e);
		}
	}

	/**
	 * Lazily creates and caches the shared measurement screen and variable listeners.
	 */
	static class MeasurementEventListenerFactory {
		private static ScreenEventListener measurementScreenEventListener;
		private static GuardedValueChangeListener measurementVariableListener;

		private MeasurementEventListenerFactory() {

		}

		public static ScreenEventListener createMeasurementListener() {

			if (null == measurementScreenEventListener) {
				measurementScreenEventListener = new MeasurementScreenEventListener();
			}

			return measurementScreenEventListener;
		}

		public static GuardedValueChangeListener createMeasurementVariableListener() {

			if (null == measurementVariableListener) {
				measurementVariableListener = new AcceptMeasurementVariableListener();
			}

			return measurementVariableListener;
		}
	}

}
