/*
 * Wraps the device's generic ioctl get and set calls for the probe torch, so callers pass a
 * boolean instead of a raw Object. The class has no state and cannot be instantiated.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.device;

import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.MeasurementDeviceIoctlType;

public final class MeasurementDeviceIoctlUtil {

	private MeasurementDeviceIoctlUtil() {
	}

	/**
	 * Support is inferred from whether reading PROBE_TORCH_SUPPORTED throws; a device that answers
	 * false counts as unsupported.
	 */
	public static boolean isTorchSupported(MeasurementDevice md) {
		boolean retVal = false;
		try {
			Object supported = md.getIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_SUPPORTED);
			// Only an answer equal to Boolean.FALSE gives false, so a null or non-Boolean answer
			// counts as supported.
			retVal = !Boolean.FALSE.equals(supported);
		} catch (Exception e) {
			retVal = false;
		}
		return retVal;
	}

	public static boolean isTorchLit(MeasurementDevice md) throws MeasureException {
		// The cast and unboxing throw ClassCastException for a non-Boolean answer and
		// NullPointerException for null.
		boolean lit = (Boolean) md.getIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_LIT);
		return lit;
	}

	public static void setTorch(MeasurementDevice md, boolean lit) throws MeasureException {
		md.setIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_LIT, lit);
	}
}
