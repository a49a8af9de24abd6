package com.melbevan.etis.vehicle.vinspec;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;

/**
 * {@link VinSpecification} implementation for vehicles of unknown manufacturer.
 */
public class UnknownVinSpecification extends ISO3779VinSpecification {

    /**
     * Creates a new {@code UnknownVinSpecification} instance.
     *
     * @param vin Vin instance.
     */
    public UnknownVinSpecification(Vin vin) {
        // Fallback used by the factory whenever no brand rule matches, so its manufacturer is
        // always UNKNOWN.
        super(VehicleManufacturer.UNKNOWN, vin);
    }
}
