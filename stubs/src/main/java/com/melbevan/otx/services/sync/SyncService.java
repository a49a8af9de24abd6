/*
 * Stand-in for the host platform: the platform's SYNC service. An install package is a JSON manifest, written to the data folder, that maps the URI of each software file to update (found by part number in the software folder) to its place on the pen drive, SyncMyRide/<file>. The available topology of a vehicle is its present one (the back end has nothing newer); without a vehicle it is empty.
 */
package com.melbevan.otx.services.sync;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.platform.receivers.PlatformFolders;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncService {

    public File getInstallPackage(InstallPackageParamsWrapper parameters) throws SyncServiceException {
        List<String> partNumbers = parameters.getListParameters() == null ? null
                : parameters.getListParameters().getUfswfpn();
        if (partNumbers == null || partNumbers.isEmpty()) {
            throw new SyncServiceException("No software to install");
        }
        Map<String, String> manifest = new LinkedHashMap<>();
        for (String partNo : partNumbers) {
            File file = PlatformFolders.softwareFile(partNo);
            if (file == null || !file.isFile()) {
                throw new SyncServiceException("No software " + partNo);
            }
            manifest.put(file.toURI().toString(), "SyncMyRide/" + file.getName());
        }
        String vin = parameters.getMandatoryParameters() == null ? null : parameters.getMandatoryParameters().getVin();
        File out = new File(PlatformFolders.dataDir(), "install-package-" + (vin == null ? "novin" : vin.replaceAll("\\W", "_")) + ".json");
        try {
            Files.createDirectories(out.getParentFile().toPath());
            new ObjectMapper().writerWithDefaultPrettyPrinter().writeValue(out, manifest);
        } catch (IOException e) {
            throw new SyncServiceException("Cannot write the install package " + out, e);
        }
        return out;
    }

    public VehicleTopology getAvailableTopology(Vehicle vehicle) throws SyncServiceException {
        if (vehicle == null) {
            return new VehicleTopologyImpl();
        }
        try {
            return vehicle.getTopology();
        } catch (Exception e) {
            throw new SyncServiceException("No topology of the vehicle", e);
        }
    }

    public VehicleTopology getRestoreTopology(Vehicle vehicle) throws SyncServiceException {
        if (vehicle == null) {
            throw new SyncServiceException("No vehicle to restore");
        }
        try {
            VehicleTopology restore = vehicle.getRestoreTopology();
            return restore != null ? restore : vehicle.getTopology();
        } catch (Exception e) {
            throw new SyncServiceException("No restore topology of the vehicle", e);
        }
    }
}
