/*
 * Decodes a Ford European VIN by fixed character positions: each getter takes a substring of the
 * VIN held by the ISO 3779 base class, and the build date code joins the build-year and
 * build-month characters.
 */
package com.melbevan.etis.vehicle.vinspec.ford;

import com.melbevan.etis.vehicle.beans.Vin;

/**
 * {@link com.melbevan.etis.vehicle.vinspec.VinSpecification} implementation for
 * Ford European brand vehicles.
 */
public final class FordEuropeanVinSpecification extends FordVinSpecification {

    /**
     * Constructs a new FordEuropeanVinSpecification.
     *
     * @param vin {@link Vin} for this specification
     */
    public FordEuropeanVinSpecification(Vin vin) {
        super(vin);
    }

    @Override
    public String getBodyType() {
        return this.getVin().substring(3, 4);
    }

    public String getCompanySourceAndAssemblyPlant() {
        return this.getVin().substring(6, 8);
    }

    public String getModel() {
        return this.getVin().substring(8, 9);
    }

    public String getBuildYear() {
        return this.getVin().substring(10, 11);
    }

    public String getBuildMonth() {
        return this.getVin().substring(11, 12);
    }

    public String getSerial() {
        // Reads indexes 12 to 16, so a VIN shorter than 17 characters makes substring throw
        // StringIndexOutOfBoundsException.
        return this.getVin().substring(12, 17);
    }

    @Override
    public String getBuildDateCode() {
        return getBuildYear() + getBuildMonth();
    }

}
