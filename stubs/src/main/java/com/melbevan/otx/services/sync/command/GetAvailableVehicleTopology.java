/*
 * Stand-in for the host platform: the command that asks the back end for the software available for a node.
 */
package com.melbevan.otx.services.sync.command;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.sync.SyncService;
import com.melbevan.otx.services.sync.SyncServiceException;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import java.util.Map;

public class GetAvailableVehicleTopology extends AbstractCommand<SyncService, VehicleTopology, SyncServiceException> {

    private final Vehicle vehicle;
    private final String locale;
    private final String nodeAddress;
    private final String role;
    private final Map<String, String> questionsAndResponses;
    private final Application application;

    public GetAvailableVehicleTopology(Vehicle vehicle, String locale, String nodeAddress, String role,
            Map<String, String> questionsAndResponses, Application application) {
        this.vehicle = vehicle;
        this.locale = locale;
        this.nodeAddress = nodeAddress;
        this.role = role;
        this.questionsAndResponses = questionsAndResponses;
        this.application = application;
    }

    /**
     * @param parser the name of the parser of the answers.
     */
    public GetAvailableVehicleTopology(String nodeAddress, String parser, Map<String, String> questionsAndResponses) {
        this(null, null, nodeAddress, parser, questionsAndResponses, null);
    }

    @Override
    public VehicleTopology execute(SyncService receiver) throws SyncServiceException {
        return receiver.getAvailableTopology(vehicle);
    }
}
