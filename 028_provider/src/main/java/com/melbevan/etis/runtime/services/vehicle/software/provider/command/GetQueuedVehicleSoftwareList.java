/*
 * Stateless command that returns the queued provider's collection of queued software exactly as
 * getQueuedSoftware gives it.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.Collection;

public class GetQueuedVehicleSoftwareList extends AbstractCommand<VehicleQueuedSoftwareProvider, 
															Collection<AssemblySoftware>, RuntimeException> {

	@Override
	public Collection<AssemblySoftware> execute(VehicleQueuedSoftwareProvider receiver) {
		return receiver.getQueuedSoftware();
	}

}
