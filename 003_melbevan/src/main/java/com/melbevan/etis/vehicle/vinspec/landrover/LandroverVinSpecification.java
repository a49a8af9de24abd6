package com.melbevan.etis.vehicle.vinspec.landrover;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.etis.vehicle.vinspec.ISO3779VinSpecification;

/**
 * {@link com.melbevan.etis.vehicle.vinspec.VinSpecification} implementation for
 * Land Rover brand vehicles.
 */
public final class LandroverVinSpecification extends ISO3779VinSpecification {

    /**
     * Constructs a new LandroverVinSpecification.
     *
     * @param vin {@link Vin} for this specification
     */
    public LandroverVinSpecification(Vin vin) {
        // Adds no fields of its own; WMI, VDS and VIS come from the base class using the standard
        // 3/8/6 split.
        super(VehicleManufacturer.LANDROVER, vin);
    }
}
