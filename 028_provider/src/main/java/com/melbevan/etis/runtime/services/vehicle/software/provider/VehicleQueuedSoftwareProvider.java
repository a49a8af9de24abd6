/*
 * Queue-based contract: software lists are added, then downloaded together by processDownloads,
 * which returns a map from string keys to Boolean results; part numbers can then be checked or
 * located.
 */
package com.melbevan.etis.runtime.services.vehicle.software.provider;

import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface VehicleQueuedSoftwareProvider {
	void addToQueue(List<AssemblySoftware> softwareList);

	boolean isAvailable(String swPartNo);

	String getSoftwareLocation(String swPartNo) throws SoftwareUnavailableException;

	Map<String, Boolean> processDownloads();

	Set<String> getQueuedSoftwareIds();

	Collection<AssemblySoftware> getQueuedSoftware();

	void clearCache();
}
