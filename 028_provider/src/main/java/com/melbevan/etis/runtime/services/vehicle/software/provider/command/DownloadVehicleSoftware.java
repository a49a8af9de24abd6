/*
 * Command that asks a provider to make software available, built either from a vehicle or from an
 * explicit software list. Each constructor sets one field and leaves the other null, and execute
 * picks the overload from that.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareProvider;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.List;

public class DownloadVehicleSoftware extends AbstractCommand<VehicleSoftwareProvider, Void, SoftwareUnavailableException> {
	private final Vehicle vehicle;
	private final List<AssemblySoftware> softwareList;

	public DownloadVehicleSoftware(Vehicle vehicle) {
		this.vehicle = vehicle;
		this.softwareList = null;
	}
	
	public DownloadVehicleSoftware(List<AssemblySoftware> softwareList) {
		this.vehicle = null;
		this.softwareList = softwareList;
	}
	
	@Override
	public Void execute(VehicleSoftwareProvider receiver) throws SoftwareUnavailableException {
		// A null vehicle selects the list overload. Example: new DownloadVehicleSoftware(list)
		// calls ensureAvailable(list), while new DownloadVehicleSoftware((Vehicle) null) also
		// lands here, with a null list.
		if (vehicle == null) {
			receiver.ensureAvailable(softwareList);
		} else {
			receiver.ensureAvailable(vehicle);
		}
		
		return null;
	}
}
