package com.melbevan.etis.runtime.services.measurement.api.device.api.probe;

/**
 * Callbacks and acknowledgements for a probe zero request. An acknowledgement either carries a
 * correction value or states that none is needed.
 */
public interface ProbeZeroUtil {

  /**
   * Acknowledges runProbeZero request with probe zero value to compensate for.
   *
   * @param probeZeroCorrect - value to compensate for when recording measurements going forward.
   */
  void acknowledgeWithPendingProbeZero(long probeZeroCorrect);

  /**
   * Acknowledges runProbeZero request with no probe zero correction needed.
   */
  void acknowledgeWithNoPendingProbeZero();

  /**
   * Callback notified upon probe zero request.
   */
  void requestRunProbeZero();

  /**
   * Callback notified upon probe zero request accepted.
   */
  void notifyAccepted();

  /**
   * Callback notified upon probe zero request canceled.
   */
  void notifyCanceled();
}
