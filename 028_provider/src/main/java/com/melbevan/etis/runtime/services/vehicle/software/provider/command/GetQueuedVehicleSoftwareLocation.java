/*
 * Command that asks a queued provider where the software with a given part number is stored. Any
 * SoftwareUnavailableException from the provider propagates to the caller unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;

public class GetQueuedVehicleSoftwareLocation extends AbstractCommand<VehicleQueuedSoftwareProvider, String, SoftwareUnavailableException> {

	private final String swPartNo;

	public GetQueuedVehicleSoftwareLocation(String swPartNo) {
		this.swPartNo = swPartNo;
	}

	@Override
	public String execute(VehicleQueuedSoftwareProvider receiver) throws SoftwareUnavailableException {
		return receiver.getSoftwareLocation(swPartNo);
	}

	/**
	 * Gives the part number as this command's logging detail.
	 */
	protected String getLoggingDetails() {
		return swPartNo;
	}

}
