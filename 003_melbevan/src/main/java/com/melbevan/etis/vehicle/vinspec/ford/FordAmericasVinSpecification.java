package com.melbevan.etis.vehicle.vinspec.ford;

import com.melbevan.etis.vehicle.beans.Vin;

/**
 * {@link com.melbevan.etis.vehicle.vinspec.VinSpecification} implementation for
 * Ford Americas brand vehicles.
 */
public class FordAmericasVinSpecification extends FordVinSpecification {

    /**
     * Constructs a new FordAmericasVinSpecification.
     *
     * @param vin {@link Vin} for this specification
     */
    public FordAmericasVinSpecification(Vin vin) {
        super(vin);
    }

    public String getGVWRAndBrakeType() {
        // All getters here index the full VIN, not getVds, so they are independent of the VDS
        // split.
        return this.getVin().substring(3, 4);
    }

    public String getVehicleLineSeriesType() {
        return this.getVin().substring(4, 7);
    }

    /**
     * Body type of each model (third position of vehicle line/series).
     *
     * <br/>Example: D (passenger car)/T (truck)
     *
     * @return body type
     */
    @Override
    public String getBodyType() {
        // Vehicle line/series is positions 5-7, so the body type is VIN position 7.
        return getVehicleLineSeriesType().substring(2, 3);
    }

    public String getEngineType() {
        return getVin().substring(7, 8);
    }

    public String getCheckDigit() {
        return getVin().substring(8, 9);
    }

    public String getModelYear() {
        return this.getVin().substring(9, 10);
    }

    public boolean is2010() {
        // Index 6 is VIN position 7; a letter here selects this layout in the factory for the
        // listed WMIs.
        return !Character.isDigit(this.getVin().charAt(6));
    }

    public String getAssemblyPlant() {
        return this.getVin().substring(10, 11);
    }

    public String getSequence() {
        return this.getVin().substring(11, 17);
    }

    @Override
    public String getBuildDateCode() {
        // One character, position 10.
        return getModelYear();
    }

}
