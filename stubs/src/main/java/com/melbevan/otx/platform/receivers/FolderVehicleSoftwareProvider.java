/*
 * Stand-in for the host platform's VehicleSoftwareProvider (028): software is the file of its
 * part number in the software folder (PlatformFolders.softwareDir). Software made available, or
 * added to the cache, is kept in an in-memory cache of part number to file.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.vehicle.software.provider.DefaultVehicleSoftwareHelper;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareHelper;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareProvider;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderVehicleSoftwareProvider implements VehicleSoftwareProvider {

    private final VehicleSoftwareHelper helper = new DefaultVehicleSoftwareHelper();
    private final Map<String, File> cache = new ConcurrentHashMap<>();

    @Override
    public void ensureAvailable(Vehicle vehicle) throws SoftwareUnavailableException {
        ensureAvailable(helper.getSoftwareList(vehicle));
    }

    @Override
    public void ensureAvailable(List<AssemblySoftware> softwareList) throws SoftwareUnavailableException {
        if (softwareList == null) {
            throw new SoftwareUnavailableException("No software list given");
        }
        for (AssemblySoftware software : softwareList) {
            cache.put(software.getId(), locate(software.getId()));
        }
    }

    @Override
    public boolean isAvailable(String swPartNo) {
        return swPartNo != null && (cache.containsKey(swPartNo) || PlatformFolders.softwareFile(swPartNo) != null);
    }

    @Override
    public InputStream get(String swPartNo) throws SoftwareUnavailableException {
        File file = locate(swPartNo);
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new SoftwareUnavailableException("Cannot open software " + swPartNo, e);
        }
    }

    @Override
    public void addToCache(String swPartNo, File swFile) {
        cache.put(swPartNo, swFile);
    }

    @Override
    public void clearCache() {
        cache.clear();
    }

    /** The vehicle's software that is not in the cache yet. */
    @Override
    public List<AssemblySoftware> getVehicleSoftwareToDownload(Vehicle vehicle) throws SoftwareUnavailableException {
        List<AssemblySoftware> toDownload = new ArrayList<>();
        for (AssemblySoftware software : helper.getSoftwareList(vehicle)) {
            if (!cache.containsKey(software.getId())) {
                toDownload.add(software);
            }
        }
        return toDownload;
    }

    private File locate(String swPartNo) throws SoftwareUnavailableException {
        File file = swPartNo == null ? null : cache.get(swPartNo);
        if (file == null) {
            file = PlatformFolders.softwareFile(swPartNo);
        }
        if (file == null || !file.isFile()) {
            throw new SoftwareUnavailableException("Software " + swPartNo + " is unavailable");
        }
        return file;
    }
}
