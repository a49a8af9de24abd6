/*
 * Stateless command that clears the queued provider's cache when run, returning null for its Void
 * result.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;

public class ClearVehicleSoftwareQueue extends AbstractCommand<VehicleQueuedSoftwareProvider, Void, RuntimeException> {

	@Override
	public Void execute(VehicleQueuedSoftwareProvider receiver) {
		receiver.clearCache();
		return null;
	}

}
