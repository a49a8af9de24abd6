package com.melbevan.etis.vehicle.vinspec;

import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;

/**
 * Defines a VIN specification based on its manufacturer.
 *
 */
public interface VinSpecification {

    /**
     * Gets the vehicle's Manufacturer.
     *
     * @return Vehicle's Manufacturer.
     */
    VehicleManufacturer getVehicleManufacturer();

    /**
     * Gets the vehicle's World Manufacturer Identifier (WMI).
     *
     * @return Vehicle's World Manufacturer Identifier
     */
    String getWmi();

    /**
     * Gets the vehicle's Vehicle Descriptor Section (VDS).
     *
     * @return Vehicle's Vehicle Descriptor Section
     */
    String getVds();

    /**
     * Gets the vehicle's Vehicle Identifier Section (VIS).
     *
     * @return Vehicle's Vehicle Identifier Section
     */
    String getVis();
}
