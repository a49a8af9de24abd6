/*
 * Contract for making software available, either for a whole vehicle or for an explicit list, then
 * serving one part as a stream by part number; files can also be added to or cleared from its
 * cache.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface VehicleSoftwareProvider {

	void ensureAvailable(Vehicle vehicle) throws SoftwareUnavailableException;

	void ensureAvailable(List<AssemblySoftware> softwareList) throws SoftwareUnavailableException;

	boolean isAvailable(String swPartNo);

	InputStream get(String swPartNo) throws SoftwareUnavailableException;

	void addToCache(String swPartNo, File swFile);

	void clearCache();

	List<AssemblySoftware> getVehicleSoftwareToDownload(Vehicle vehicle) throws SoftwareUnavailableException;
}
