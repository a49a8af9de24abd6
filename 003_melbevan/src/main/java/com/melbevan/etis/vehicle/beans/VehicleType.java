package com.melbevan.etis.vehicle.beans;

/**
 * Whether a vehicle was chosen as a model (display name and build date) or identified by its VIN.
 * The value takes part in the vehicle's hash code.
 */
public enum VehicleType {
    MODEL(1),
    VEHICLE(2);

    /**
     * A fixed number per constant, unlike ordinal(), so reordering the constants does not change
     * it.
     */
    private final int value;

    VehicleType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
