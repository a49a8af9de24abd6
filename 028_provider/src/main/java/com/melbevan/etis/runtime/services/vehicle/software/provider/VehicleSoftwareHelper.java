/*
 * Contract for listing a vehicle's assembly software and picking out the subset that can be
 * downloaded ahead; DefaultVehicleSoftwareHelper implements it.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.List;

public interface VehicleSoftwareHelper {

	List<AssemblySoftware> getSoftwareList(Vehicle vehicle) throws SoftwareUnavailableException;

	List<AssemblySoftware> extractPreDownloadableSoftware(List<AssemblySoftware> softwareTypes);

}
