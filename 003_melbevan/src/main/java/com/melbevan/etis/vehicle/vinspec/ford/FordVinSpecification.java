package com.melbevan.etis.vehicle.vinspec.ford;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.etis.vehicle.vinspec.ISO3779VinSpecification;

/**
 * Abstract class that encapsulates common VIN specifications found in all
 * Ford brand cars.
 */
public abstract class FordVinSpecification extends ISO3779VinSpecification {

    /**
     * Constructs a new FordVinSpecification.
     *
     * @param vin {@link Vin} for this specification
     */
    public FordVinSpecification(Vin vin) {
        // Every Ford layout, including Changan, reports FORD as its manufacturer.
        super(VehicleManufacturer.FORD, vin);
    }

    /**
     * Get the Body Type code.
     * @return the Body Type code
     */
    public abstract String getBodyType();

    /**
     * Get the date code for the build date.
     * @return build date code
     */
    public abstract String getBuildDateCode();
}
