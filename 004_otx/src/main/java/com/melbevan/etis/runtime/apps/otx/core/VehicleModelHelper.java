package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.notifier.command.PushNotification;
import com.melbevan.otx.services.notifier.notifications.VehicleModelWriteNotification;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeResponse;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for reporting info about vehicle module updates.
 */
public class VehicleModelHelper {
    private static final Logger LOG = LoggerFactory.getLogger(VehicleModelHelper.class);
    private final CommandInvoker commandInvoker;
    /**
     * Nodes already reported since the last reset, so a repeated write of the same node sends no
     * second notification.
     */
    private final Set<Node> readNodes = new HashSet<>();
    private int nodeCounter;
    private int totalNumberOfNodes;

    public VehicleModelHelper(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    /**
     * Listens to vehicle model writes and notifies others about the writing of a single node.
     *
     * @param node the node just updated
     * @param clearCache if the current info on nodes should be reset
     */
    public void onNodeWrite(Node node, boolean clearCache) {
        if (clearCache) {
            clearAllStoredValues();
        }
        // Only the first write of a node counts; the counter and set grow together, so nodeCounter
        // always equals readNodes.size() between resets.
        if (!readNodes.contains(node)) {
            nodeCounter++;
            readNodes.add(node);

            try {
                // The total is fetched lazily on the first notification after a reset and then
                // cached, so later nodes reuse it without another vehicle query.
                VehicleModelWriteNotification notification = new VehicleModelWriteNotification(node.getName(), nodeCounter, getNumberOfModules());
                commandInvoker.invoke(new PushNotification(PushNotificationType.VEHICLE_MODEL_WRITE, notification));
            } catch (NotifierException e) {
                LOG.error("Unable to send vehicle model write notification", e);
            }
        }
    }

    /**
     * Clear the counter info.
     */
    private void clearAllStoredValues() {
        // Resetting totalNumberOfNodes to 0 forces the next notification to reread the topology.
        nodeCounter = 0;
        totalNumberOfNodes = 0;
        readNodes.clear();
    }

    /**
     * Reads the number of modules that will be updated.
     *
     * @return number of modules to be updated, could be 0 if unable to read the info
     */
    private int getNumberOfModules() {
        // A total of 0 is never cached, so each notification retries the read until it yields a
        // positive count.
        return totalNumberOfNodes > 0 ? totalNumberOfNodes : readNumberOfNodes();
    }

    private int readNumberOfNodes() {
        try {
            final Set<NodeResponse> currentDidList = commandInvoker.invoke(new GetVehicleData())
                    .getVehicle()
                    .getTopology()
                    .getCurrentDidList();
            // A null DID list counts as 0 modules; on an exception the previous value, normally 0
            // after a reset, is returned unchanged.
            totalNumberOfNodes = currentDidList == null ? 0 : currentDidList.size();
        } catch (TopologyDataException | VehicleServiceException e) {
            LOG.error("Unable to read the total number of modules", e);
        }

        return totalNumberOfNodes;
    }
}
