package com.melbevan.etis.vehicle.beans;

/**
 * Provide common B420 checks.
 */
public abstract class B420VehicleUtilities {

    /**
     * Check for B420 Enabled Vehicle.
     * 
     * @param physicalVehicle the vehicle to check
     * @return true if vehicle contain features "U" and
     *                 "VLCU0" 
     */
    public static final boolean isB420(final Vehicle physicalVehicle) {
        // Both feature codes must be present; a vehicle with no features is never B420.
        return physicalVehicle.hasFeature("U") && physicalVehicle.hasFeature("VLCU0");
    }

}
