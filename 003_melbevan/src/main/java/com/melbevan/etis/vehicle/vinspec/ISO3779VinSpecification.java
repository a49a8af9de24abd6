package com.melbevan.etis.vehicle.vinspec;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;

/**
 * An abstract ISO 3779 implementation of the {@link VinSpecification}
 * interface.
 */
public abstract class ISO3779VinSpecification implements VinSpecification {

    private final String vin;
    private final VehicleManufacturer manufacturer;

    /**
     * Construct a new ISO3779 VIN specification.
     *
     * @param manufacturer Manufacturer enumeration for this specification
     * @param vin {@code Vin} this specification is for
     */
    public ISO3779VinSpecification(VehicleManufacturer manufacturer, Vin vin) {
        // The VIN string is captured once here; a null vin throws here, and later changes to the
        // Vin object are not seen by this specification.
        this.vin = vin.getVin();
        this.manufacturer = manufacturer;
    }

    @Override
    public VehicleManufacturer getVehicleManufacturer() {
        return getManufacturer();
    }

    /**
     * Get the VIN this specification is for.
     *
     * @return VIN
     */
    protected String getVin() {
        return vin;
    }

    @Override
    public String getWmi() {
        // Positions 1-3; a VIN shorter than 17 characters makes these substring calls throw
        // StringIndexOutOfBoundsException.
        return vin.substring(0, 3);
    }

    @Override
    public String getVds() {
        // Positions 4-11 (indices 3 to 10), eight characters.
        return vin.substring(3, 11);
    }

    @Override
    public String getVis() {
        // Positions 12-17, the last six characters.
        return vin.substring(11, 17);
    }

    public VehicleManufacturer getManufacturer() {
        return this.manufacturer;
    }


}
