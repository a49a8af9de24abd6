/*
 * Stand-in for the host platform: the news that the vehicle connection opened or closed.
 */
package com.melbevan.otx.services.deviceconnection.notifications;

public class VehicleConnectionNotification {

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    private final ConnectionState connectionState;
    private final Integer batteryVoltage;

    /**
     * @param batteryVoltage the battery voltage in mV, or null when not read.
     */
    public VehicleConnectionNotification(ConnectionState connectionState, Integer batteryVoltage) {
        this.connectionState = connectionState;
        this.batteryVoltage = batteryVoltage;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public Integer getBatteryVoltage() {
        return batteryVoltage;
    }
}
