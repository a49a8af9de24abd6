/*
 * Stand-in for the host platform: the command that asks the back end for the topology to restore a node to.
 */
package com.melbevan.otx.services.sync.command;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.sync.SyncService;
import com.melbevan.otx.services.sync.SyncServiceException;
import com.melbevan.service.vehicle.topology.VehicleTopology;

public class GetRestoreVehicleTopology extends AbstractCommand<SyncService, VehicleTopology, SyncServiceException> {

    private final Vehicle vehicle;
    private final String locale;
    private final String nodeAddress;
    private final String hpn;
    private final String ipn;
    private final String cpn;
    private final String spn;
    private final boolean customInstall;

    public GetRestoreVehicleTopology(Vehicle vehicle, String locale, String nodeAddress, String hpn, String ipn,
            String cpn, String spn, boolean customInstall) {
        this.vehicle = vehicle;
        this.locale = locale;
        this.nodeAddress = nodeAddress;
        this.hpn = hpn;
        this.ipn = ipn;
        this.cpn = cpn;
        this.spn = spn;
        this.customInstall = customInstall;
    }

    @Override
    public VehicleTopology execute(SyncService receiver) throws SyncServiceException {
        return receiver.getRestoreTopology(vehicle);
    }
}
