/*
 * Stand-in for the host platform: the command that answers the tester access interfaces of a node.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.vehicle.exception.TAIResolutionException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;
import java.util.List;

public class GetTesterAccessInterface extends AbstractCommand<VehicleService, List<TesterAccessInterface>, TAIResolutionException> {

    private final int address;
    private final NetworkType networkType;

    public GetTesterAccessInterface(int address, NetworkType networkType) {
        this.address = address;
        this.networkType = networkType;
    }

    @Override
    public List<TesterAccessInterface> execute(VehicleService receiver) throws TAIResolutionException {
        return receiver.getTesterAccessInterfaces(address, networkType);
    }
}
