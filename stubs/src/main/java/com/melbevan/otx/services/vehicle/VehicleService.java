/*
 * Stand-in for the host platform: the platform's vehicle service, in memory: the vehicle model of the session (a new vehicle with no VIN read until one is submitted), as last submitted, its systems, DTCs and test responses, and the applications offered for it.
 */
package com.melbevan.otx.services.vehicle;

import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.vehicle.exception.LinkBaseServiceException;
import com.melbevan.otx.services.vehicle.exception.TAIResolutionException;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.otx.services.vehicle.exception.VehicleSubmitException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VehicleService {

    private Vehicle vehicle = PhysicalVehicle.getInstance((Vin) null, null);
    private final List<com.melbevan.otx.services.vehicle.model.System> systems = new ArrayList<>();
    private final List<DTC> dtcs = new ArrayList<>();
    private final List<TestResponse> testResponses = new ArrayList<>();
    private final List<Application> applications = new ArrayList<>();
    private final List<Application> complexTools = new ArrayList<>();
    private boolean legacyVehicleSupported;
    private String diagnosticVariantId;

    /**
     * Keeps the vehicle model as submitted.
     *
     * @param skipSubmit whether the model is only checked, not kept.
     */
    public synchronized void submit(Vehicle vehicle, Application application, boolean skipSubmit)
            throws VehicleSubmitException {
        if (vehicle == null) {
            throw new VehicleSubmitException("No vehicle to submit");
        }
        if (!skipSubmit) {
            this.vehicle = vehicle;
        }
    }

    public synchronized VehicleData getVehicleData() throws VehicleServiceException {
        if (vehicle == null) {
            throw new VehicleServiceException("No vehicle has been submitted");
        }
        Set<NodeResponse> vrcdl;
        try {
            vrcdl = vehicle.getTopology() == null ? null : vehicle.getTopology().getVehicleCurrentDidList();
        } catch (Exception e) {
            vrcdl = null;
        }
        return new VehicleData(vehicle, new ArrayList<>(systems), new ArrayList<>(dtcs), new ArrayList<>(testResponses),
                legacyVehicleSupported, diagnosticVariantId, vrcdl == null ? null : new HashSet<>(vrcdl));
    }

    /**
     * @return the VIN of the current vehicle, or null when there is none.
     */
    public synchronized String getCurrentVin() {
        return vehicle == null || vehicle.getVin() == null ? null : vehicle.getVin().getVin();
    }

    public synchronized ApplicationsAndComplexTools getApplicationsAndComplexTools(String vin) {
        return new ApplicationsAndComplexTools(new ArrayList<>(applications), new ArrayList<>(complexTools));
    }

    /**
     * @return the tester access interfaces of the node at that address in the vehicle's
     *         topology, only those of the network type when one is given.
     */
    public synchronized List<TesterAccessInterface> getTesterAccessInterfaces(int address, NetworkType networkType)
            throws TAIResolutionException {
        List<TesterAccessInterface> found = new ArrayList<>();
        try {
            if (vehicle == null) {
                throw new VehicleServiceException("No vehicle has been submitted");
            }
            for (NodeResponse response : vehicle.getTopology().getCurrentDidList()) {
                if (response.getNode() != null && response.getNode().getAddress() == address
                        && response.getTesterAccessInterface() != null) {
                    for (TesterAccessInterface tai : response.getTesterAccessInterface()) {
                        if (networkType == null || networkType == tai.getNetworkType()) {
                            found.add(tai);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new TAIResolutionException("Cannot resolve tester access interfaces of node " + address, e);
        }
        return found;
    }

    /**
     * Resolves a component link: the indicted component's id is its procedure UID.
     */
    public String resolveLinkBase(String vin, String componentId, String appId, String language, String country)
            throws LinkBaseServiceException {
        if (componentId == null || componentId.trim().isEmpty()) {
            throw new LinkBaseServiceException("No component to resolve for " + appId);
        }
        return componentId.trim();
    }

    public synchronized void setLegacyVehicleSupported(boolean legacyVehicleSupported) {
        this.legacyVehicleSupported = legacyVehicleSupported;
    }

    public synchronized void setDiagnosticVariantId(String diagnosticVariantId) {
        this.diagnosticVariantId = diagnosticVariantId;
    }

    public synchronized void addSystem(com.melbevan.otx.services.vehicle.model.System system) {
        systems.add(system);
    }

    public synchronized void addDtc(DTC dtc) {
        dtcs.add(dtc);
    }

    public synchronized void addTestResponse(TestResponse testResponse) {
        testResponses.add(testResponse);
    }

    public synchronized void addApplication(Application application, boolean complexTool) {
        (complexTool ? complexTools : applications).add(application);
    }
}
