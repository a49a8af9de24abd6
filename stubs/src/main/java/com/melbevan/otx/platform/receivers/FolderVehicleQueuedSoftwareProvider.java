/*
 * Stand-in for the host platform's VehicleQueuedSoftwareProvider (028): an in-memory queue of
 * software by part number. Processing the downloads looks each queued part number up in the
 * software folder (PlatformFolders.softwareDir); the location of a part is known only once it has
 * been downloaded that way.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderVehicleQueuedSoftwareProvider implements VehicleQueuedSoftwareProvider {

    private final Map<String, AssemblySoftware> queue = new LinkedHashMap<>();
    private final Map<String, File> downloaded = new LinkedHashMap<>();

    @Override
    public synchronized void addToQueue(List<AssemblySoftware> softwareList) {
        for (AssemblySoftware software : softwareList) {
            queue.put(software.getId(), software);
        }
    }

    @Override
    public synchronized boolean isAvailable(String swPartNo) {
        return downloaded.containsKey(swPartNo);
    }

    @Override
    public synchronized String getSoftwareLocation(String swPartNo) throws SoftwareUnavailableException {
        File file = downloaded.get(swPartNo);
        if (file == null) {
            throw new SoftwareUnavailableException("Software " + swPartNo
                    + (queue.containsKey(swPartNo) ? " has not been downloaded" : " is not queued"));
        }
        return file.getAbsolutePath();
    }

    @Override
    public synchronized Map<String, Boolean> processDownloads() {
        Map<String, Boolean> results = new LinkedHashMap<>();
        for (String id : queue.keySet()) {
            File file = PlatformFolders.softwareFile(id);
            if (file != null) {
                downloaded.put(id, file);
            }
            results.put(id, file != null);
        }
        return results;
    }

    @Override
    public synchronized Set<String> getQueuedSoftwareIds() {
        return new LinkedHashSet<>(queue.keySet());
    }

    @Override
    public synchronized Collection<AssemblySoftware> getQueuedSoftware() {
        return new ArrayList<>(queue.values());
    }

    @Override
    public synchronized void clearCache() {
        queue.clear();
        downloaded.clear();
    }
}
