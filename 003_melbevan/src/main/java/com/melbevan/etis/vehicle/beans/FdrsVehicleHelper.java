package com.melbevan.etis.vehicle.beans;

/**
 * This helper is used for FDRS vehicles.
 *
 */
public class FdrsVehicleHelper extends DefaultVehicleHelper {

    /**
     * Overrides super to do nothing.
     */
    @Override
    public void setVehicle(PhysicalVehicle vehicle) {
        // Do nothing.
    }
}
