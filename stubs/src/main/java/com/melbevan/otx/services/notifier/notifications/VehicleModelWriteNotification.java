/*
 * Stand-in for the host platform: the progress of writing the vehicle model, node by node.
 */
package com.melbevan.otx.services.notifier.notifications;

public class VehicleModelWriteNotification {

    private final String nodeName;
    private final int nodeNumber;
    private final int numberOfNodes;

    public VehicleModelWriteNotification(String nodeName, int nodeNumber, int numberOfNodes) {
        this.nodeName = nodeName;
        this.nodeNumber = nodeNumber;
        this.numberOfNodes = numberOfNodes;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public int getNumberOfNodes() {
        return numberOfNodes;
    }
}
