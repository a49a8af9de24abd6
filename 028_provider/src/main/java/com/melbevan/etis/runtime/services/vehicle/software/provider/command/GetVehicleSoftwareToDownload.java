/*
 * Command that passes its stored vehicle to the provider's getVehicleSoftwareToDownload and
 * returns the resulting list unchanged. SoftwareUnavailableException from the provider propagates
 * to the caller.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareProvider;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.List;

public class GetVehicleSoftwareToDownload extends AbstractCommand<VehicleSoftwareProvider, List<AssemblySoftware>, SoftwareUnavailableException> {

	/**
	 * Set once at construction, so every execute of the same command queries the same vehicle.
	 */
	private final Vehicle vehicle;

	public GetVehicleSoftwareToDownload(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	@Override
	public List<AssemblySoftware> execute(VehicleSoftwareProvider vehicleSoftwareProvider) throws SoftwareUnavailableException {
		return vehicleSoftwareProvider.getVehicleSoftwareToDownload(vehicle);
	}

}
