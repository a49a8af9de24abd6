package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DeviceType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.appstatus.command.SetRuntimeDeviceConnectivityStatus;
import com.melbevan.otx.services.deviceconnection.command.GetConnectedVci;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.vci.VCIDevice;

import org.apache.log4j.Logger;

public final class BinderRuntime {
	private static final Logger LOG = Logger.getLogger(BinderRuntime.class);

	private BinderRuntime() {

	}
	/**
	 * Check whether a {@link VCIDevice} of the specified type is connected and report the status.
	 *
	 * @param deviceType {@link DeviceType} Device type to check for connection
	 * @return True if specified device is available otherwise false.
	 */
	public static boolean getDeviceConnectionStatus(DeviceType deviceType) {
		boolean deviceConnectionStatus = false;

		try {
			CommandInvoker commandInvoker = SharedLibrary.getCommandInvoker();
			VCIDevice vciDevice = (VCIDevice) commandInvoker.invoke(new GetConnectedVci());

			// With no VCI connected the status stays false, and false is still reported to the
			// status service.
			if (vciDevice != null) {
				// && binds tighter than ||, so this reads: VCMM asked and the device is a VCMM, or
				// VCI asked and it is not.
				if (deviceType == DeviceType.VCMM && BinderRuntime.isVcmm(vciDevice) || deviceType == DeviceType.VCI && !BinderRuntime.isVcmm(vciDevice)) {
					deviceConnectionStatus = true;
				}
			}

			commandInvoker.invoke(new SetRuntimeDeviceConnectivityStatus(deviceConnectionStatus));
		} catch (ServiceNotAvailableException | ServiceManagerNotFoundException e) {
			LOG.error("Command Invoker not found - could not get device connection status", e);
		}

		return deviceConnectionStatus;
	}

	/**
	 * Check if vci device is a vcmm.
	 *
	 * @param vciDevice {@link VCIDevice}
	 * @return True if is Vcmm otherwise false.
	 */
	private static boolean isVcmm(VCIDevice vciDevice) {
		// A device counts as a VCMM only when its name matches exactly; every other name is
		// treated as a VCI.
		return "Ford VCMM".equals(vciDevice.getName());
	}
}
