/*
 * Gathers every piece of assembly software in a vehicle's topology and can then filter a list down
 * to the items that may be downloaded ahead. getSoftwareList walks flash action, then assembly,
 * then software, keeping that order and any duplicates. extractPreDownloadableSoftware keeps each
 * item whose type is none of IMAGE, APPLICATION or UNKNOWN, and adds that item's supporting
 * software right after it. No state is kept between calls.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.flash.SoftwareType;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;

import java.util.ArrayList;
import java.util.List;

public class DefaultVehicleSoftwareHelper implements VehicleSoftwareHelper {
	public DefaultVehicleSoftwareHelper() {}
	
	@Override
	public List<AssemblySoftware> getSoftwareList(Vehicle vehicle) throws SoftwareUnavailableException {
		try {
			List<AssemblySoftware> software = new ArrayList<AssemblySoftware>();
			// A TopologyDataException thrown anywhere inside this try is rethrown at the catch as
			// SoftwareUnavailableException, with the original as its cause.
			for (FlashAction flashAction : vehicle.getTopology().getFlashActionList()) {
				for (Assembly assembly : flashAction.getAssemblies()) {
					for (AssemblySoftware assemblySoftware : assembly.getSoftware()) {
						software.add(assemblySoftware);
					}
				}
			}
			
			return software;
		} catch (TopologyDataException e) {
			throw new SoftwareUnavailableException("Unable to get vehicle software list", e);
		}
	}

	@Override
	public List<AssemblySoftware> extractPreDownloadableSoftware(List<AssemblySoftware> softwareTypes) {
		List<AssemblySoftware> software = new ArrayList<AssemblySoftware>();
		for (AssemblySoftware assemblySoftware : softwareTypes) {
			// Example: with input [A (IMAGE), B (another type, supporting [C])], A is dropped and
			// the result is [B, C].
			checkTypePreDownloadable(software, assemblySoftware);
		}
		return software;
	}

	private void checkTypePreDownloadable(List<AssemblySoftware> software, AssemblySoftware assemblySoftware) {
		if (isTypePreDownloadable(assemblySoftware.getType())) {
			software.add(assemblySoftware);
			
			// Supporting software is added without its own type check, and a null supporting list
			// is skipped instead of iterated.
			if (assemblySoftware.getSupportingSoftware() != null) {
				for (AssemblySoftware suppSw : assemblySoftware.getSupportingSoftware()) {
					software.add(suppSw);
				}
			}
		}
	}

	private boolean isTypePreDownloadable(SoftwareType type) {
		// A null type passes this test, since it equals none of the three constants.
		return type != SoftwareType.IMAGE  && 
				type != SoftwareType.APPLICATION &&
				type != SoftwareType.UNKNOWN;
	}
}
