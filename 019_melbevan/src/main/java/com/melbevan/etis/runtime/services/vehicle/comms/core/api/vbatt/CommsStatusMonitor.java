package com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

/**
 * Monitors the comms status and battery voltage of a
 * DeviceConnectionProvider, and provides a means to manually
 * obtain a voltage reading.
 */
public interface CommsStatusMonitor {

  /**
   * Get the current refresh interval, when the monitor is automatically
   * reading the voltage.
   * @return The refresh interval
   */
  Time getRefreshInterval();

  /**
   * Set the refresh interval at which the monitor
   * reads the voltage.
   * @param time The update interval.
   * @throws DiagnosticServerException If the interval could not be set.
   */
  void setRefreshInterval(Time time) throws DiagnosticServerException;

  /**
   * Adds the specified CommsStatusListener listener to receive Comms events.
   * @see #removeCommsStatusListener(CommsStatusListener)
   *
   * @param listener the listener to add
   * @return true if the addition was successful
   */
  boolean addCommsStatusListener(CommsStatusListener listener);

  /**
   * Removes the CommsStatusListener listener,
   * as registered by addCommsStatusListener().
   *
   * @param listener the listener to remove
   * @return true if the removal was successful
   * @throws DiagnosticServerException if the request could not be completed
   * @see #addCommsStatusListener(CommsStatusListener)
   */
  boolean removeCommsStatusListener(CommsStatusListener listener) throws DiagnosticServerException;

  /**
   * Closes the monitor
   *
   * @throws DiagnosticServerException if the request could not be completed
   */
  void close() throws DiagnosticServerException;

  /**
   * Pauses update events from this source.
   *
   * @throws DiagnosticServerException if the request could not be completed
   */
  void pause() throws DiagnosticServerException;

  /**
   * Returns true if the update events are paused.
   *
   * @return true if the update events are paused
   */
  boolean isPaused();

  /**
   * Resumes update events from this source.
   *
   */
  void resume() ;

  /**
   * Perform a voltage read, reporting the result
   * to the registered CommsStatusListeners.
   *
   * @throws DiagnosticServerException if the request could not be completed
   */
  void doVoltageRead() throws DiagnosticServerException;

  /**
   * Returns true for a monitor that
   * is no longer providing status events.
   *
   * @return true if the monitor is in the closed state
   */
  boolean isClosed();
}
