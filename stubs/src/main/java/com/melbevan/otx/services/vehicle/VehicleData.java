/*
 * Stand-in for the host platform: the platform's data of the current vehicle: the submitted vehicle model, its systems, DTCs and test responses.
 */
package com.melbevan.otx.services.vehicle;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import java.util.List;
import java.util.Set;

public class VehicleData {

    private final Vehicle vehicle;
    private final List<com.melbevan.otx.services.vehicle.model.System> systems;
    private final List<DTC> dtcs;
    private final List<TestResponse> testResponses;
    private final boolean legacyVehicleSupported;
    private final String diagnosticVariantId;
    private final Set<NodeResponse> vehicleReadCurrentDidList;

    public VehicleData(Vehicle vehicle, List<com.melbevan.otx.services.vehicle.model.System> systems, List<DTC> dtcs,
            List<TestResponse> testResponses, boolean legacyVehicleSupported) {
        this(vehicle, systems, dtcs, testResponses, legacyVehicleSupported, null, null);
    }

    public VehicleData(Vehicle vehicle, List<com.melbevan.otx.services.vehicle.model.System> systems, List<DTC> dtcs,
            List<TestResponse> testResponses, boolean legacyVehicleSupported, String diagnosticVariantId,
            Set<NodeResponse> vehicleReadCurrentDidList) {
        this.diagnosticVariantId = diagnosticVariantId;
        this.vehicleReadCurrentDidList = vehicleReadCurrentDidList;
        this.vehicle = vehicle;
        this.systems = systems;
        this.dtcs = dtcs;
        this.testResponses = testResponses;
        this.legacyVehicleSupported = legacyVehicleSupported;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * @return the vehicle whose changes are recorded; this stand-in records no journal and hands
     *         out the vehicle itself.
     */
    public Vehicle getJournaledVehicle() {
        return vehicle;
    }

    public List<com.melbevan.otx.services.vehicle.model.System> getSystems() {
        return systems;
    }

    public List<DTC> getDTCs() {
        return dtcs;
    }

    public List<TestResponse> getTestResponses() {
        return testResponses;
    }

    public boolean isLegacyVehicleSupported() {
        return legacyVehicleSupported;
    }

    /**
     * @return the diagnostic variant of the vehicle, or null when none is known.
     */
    public String getDiagnosticVariantId() {
        return diagnosticVariantId;
    }

    /**
     * @return the nodes the network test detected (VRCDL) when the vehicle was submitted, or null
     *         when it was not read.
     */
    public Set<NodeResponse> getVehicleReadCurrentDidList() {
        return vehicleReadCurrentDidList;
    }
}
