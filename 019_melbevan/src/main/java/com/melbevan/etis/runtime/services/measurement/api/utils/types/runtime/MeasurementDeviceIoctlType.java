package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

/**
 * Device ioctl requests related to the probe torch.
 */
public enum MeasurementDeviceIoctlType {
  PROBE_TORCH_LIT, //ioctl request to invoke Probe Torch LIT illumination.
  PROBE_TORCH_SUPPORTED //ioctl request to get if Probe Torch is supported.
}
