package com.melbevan.etis.vehicle.vinspec.jaguar;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.etis.vehicle.vinspec.ISO3779VinSpecification;

/**
 * {@link com.melbevan.etis.vehicle.vinspec.VinSpecification} implementation for
 * Jaguar brand vehicles.
 */
public final class JaguarVinSpecification extends ISO3779VinSpecification {

    /**
     * Constructs a new JaguarVinSpecification.
     *
     * @param vin {@link Vin} for this specification
     */
    public JaguarVinSpecification(Vin vin) {
        // Adds no fields of its own; WMI, VDS and VIS use the ISO 3/8/6 split from the base class.
        super(VehicleManufacturer.JAGUAR, vin);
    }
}
