/*
 * Command that holds a software list and, when run against a queued provider, hands it to
 * addToQueue. It returns null for its Void result and declares only RuntimeException.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.List;

public class AddVehicleSoftwareToQueue extends AbstractCommand<VehicleQueuedSoftwareProvider, Void, RuntimeException> {
	private final List<AssemblySoftware> softwareList;
	
	public AddVehicleSoftwareToQueue(List<AssemblySoftware> softwareList) {
		// Only the reference is stored, so changes the caller makes to the list before execute
		// runs are what addToQueue receives.
		this.softwareList = softwareList;
	}

	@Override
	public Void execute(VehicleQueuedSoftwareProvider receiver) {
		receiver.addToQueue(softwareList);
		return null;
	}

}
