/*
 * Command that fetches one software part from a provider as an InputStream by part number. The
 * stream is returned as the provider gives it, and SoftwareUnavailableException passes through
 * unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider.command;

import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareProvider;
import com.melbevan.otx.command.AbstractCommand;

import java.io.InputStream;

public class GetVehicleSoftware extends AbstractCommand<VehicleSoftwareProvider, InputStream, SoftwareUnavailableException> {

	private final String swPartNo;

	public GetVehicleSoftware(String swPartNo) {
		this.swPartNo = swPartNo;
	}

	@Override
	public InputStream execute(VehicleSoftwareProvider receiver) throws SoftwareUnavailableException {
		return receiver.get(swPartNo);
	}

	/**
	 * Gives the part number as this command's logging detail.
	 */
	protected String getLoggingDetails() {
		return swPartNo;
	}

}
