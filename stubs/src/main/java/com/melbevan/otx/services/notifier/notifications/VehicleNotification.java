/*
 * Stand-in for the host platform: an event about the vehicle, e.g. its VIN was read.
 */
package com.melbevan.otx.services.notifier.notifications;

public class VehicleNotification {

    public enum EventType {
        READ_VIN
    }

    private final String vin;
    private final String message;
    private final EventType eventType;

    public VehicleNotification(String vin, String message, EventType eventType) {
        this.vin = vin;
        this.message = message;
        this.eventType = eventType;
    }

    public String getVin() {
        return vin;
    }

    public String getMessage() {
        return message;
    }

    public EventType getEventType() {
        return eventType;
    }
}
