/*
 * Stateless command that calls processDownloads on a queued provider and returns that map of
 * string keys to Boolean results unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;

import java.util.Map;

public class DownloadQueuedVehicleSoftware extends AbstractCommand<VehicleQueuedSoftwareProvider, Map<String, Boolean>, RuntimeException> {

	@Override
	public Map<String, Boolean> execute(VehicleQueuedSoftwareProvider receiver) {
		return receiver.processDownloads();
	}

}
