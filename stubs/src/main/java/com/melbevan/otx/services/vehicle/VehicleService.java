/*
 * Stand-in for the host platform: the platform's vehicle service, in memory: the vehicle model as last submitted (before any submit, the session's vehicle as identified from the connected vehicle: its VIN read with ReadDataByIdentifier F190 from the PCM, 7E0, through the UCL comms server stand-in; no VIN when it does not answer), its systems, DTCs and test responses, and the applications offered for it.
 */
package com.melbevan.otx.services.vehicle;

import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateComChannel;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateRequest;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateServiceByName;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsExecuteService;
import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.helper.CsParameterHelper;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.vehicle.exception.LinkBaseServiceException;
import com.melbevan.otx.services.vehicle.exception.TAIResolutionException;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.otx.services.vehicle.exception.VehicleSubmitException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleService {

    private static final Logger LOG = LoggerFactory.getLogger(VehicleService.class);
    private static final String VIN_DID = "F190";
    private static final int VIN_LENGTH = 17;

    private Vehicle vehicle;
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
        Vehicle vehicle = sessionVehicle();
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
        Vehicle vehicle = sessionVehicle();
        return vehicle.getVin() == null ? null : vehicle.getVin().getVin();
    }

    private Vehicle sessionVehicle() {
        if (vehicle == null) {
            vehicle = PhysicalVehicle.getInstance(readVin(), null);
        }
        return vehicle;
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

    /**
     * @return the VIN the PCM reports, or null when it does not answer or reports no valid VIN.
     */
    private static Vin readVin() {
        try {
            CommsServerService comms = ServiceManagerFactory.getInstance().getServiceManager().getService(CommsServerService.class);
            String channel = comms.createComChannel(new CsCreateComChannel("7E0")).getHandle();
            String service = comms.createServiceByName(new CsCreateServiceByName(channel, "ReadDataByIdentifier")).getHandle();
            comms.createRequest(new CsCreateRequest(service, Collections.singletonList(new CsParameter("DID", VIN_DID))));
            CsParameter data = CsParameterHelper.findParameterByName(
                    comms.executeService(new CsExecuteService(service, false)).getParameters(), "DATA");
            byte[] bytes = data == null ? new byte[0] : CsParameterHelper.getValueAsByteField(data);
            if (bytes.length == 2 + VIN_LENGTH) {
                return new Vin(new String(bytes, 2, VIN_LENGTH, StandardCharsets.US_ASCII));
            }
            LOG.warn("The vehicle reported no VIN");
        } catch (Exception e) {
            LOG.warn("The vehicle's VIN could not be read", e);
        }
        return null;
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
