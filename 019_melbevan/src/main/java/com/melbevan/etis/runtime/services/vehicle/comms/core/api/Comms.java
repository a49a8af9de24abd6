package com.melbevan.etis.runtime.services.vehicle.comms.core.api;

import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusMonitor;

/**
 * The entry point to creating communication setups and sessions
 * from a supported service provider.
 */
public interface Comms {

  /**
   * Creates a new actual communication setup instance
   * using the specified {@link DeviceConnectionProvider}.
   * <p>The ownership of the {@link DeviceConnectionProvider} remains
   * with the caller of this method.</p>
   * <p>The returned {@link CommsSetup} instance provides the means
   * to configure the communication.</p>
   *
   * @param dcp The {@link DeviceConnectionProvider} to create an
   *            actual communication setup for.
   * @return A new communication setup for communicating with an actual device
   * via the specified {@link DeviceConnectionProvider}.
   */
  CommsSetup createSetup(DeviceConnectionProvider dcp);

  /**
   * Get an instance of a {@link CommsStatusMonitor} that
   * will monitor the communication state of the Comms and
   * provide a means to invoke a Vehicle battery voltage read.
   *
   * @param dcp The {@link DeviceConnectionProvider} to monitor.
   * @return The comms status monitor.
   */
  CommsStatusMonitor getCommsStatusMonitor(DeviceConnectionProvider dcp);

  /**
   * Creates a new actual communication session
   * using the specified {@link CommsSetup}.
   * <p>It is the responsibility of the caller to {@link CommsSession#close()}
   * the returned session.</p>
   *
   * @param setup The setup to use when creating and returning
   *              a new {@link CommsSession}.
   * @return A new instance of a {@link CommsSession}.
   */
  CommsSession startSession(CommsSetup setup);
}
