/*
 * Checks VIN parsing and upper-casing, manufacturer detection, the VIN specification the factory
 * picks, the vehicle program look-up, and that VINs of the wrong length or null are refused.
 */
package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.etis.vehicle.manufacturer.VehicleProgram;
import com.melbevan.etis.vehicle.vinspec.UnknownVinSpecification;
import com.melbevan.etis.vehicle.vinspec.VinSpecification;
import com.melbevan.etis.vehicle.vinspec.VinSpecificationFactory;
import com.melbevan.etis.vehicle.vinspec.ford.FordEuropeanVinSpecification;
import com.melbevan.etis.vehicle.vinspec.jaguar.JaguarVinSpecification;
import com.melbevan.etis.vehicle.vinspec.landrover.LandroverVinSpecification;

import org.junit.jupiter.api.Test;

/**
 * VIN decoding job: Vin, VinSpecificationFactory and the manufacturer/program look-ups.
 */
class VinDecodingTest {

    @Test
    void decodesVinsOfSeveralBrands() {
        // The lower-case input comes back upper-cased, so Vin normalises case on construction.
        Vin ford = new Vin("wf0axxgcda1234567");
        assertEquals("WF0AXXGCDA1234567", ford.getVin());
        assertEquals(VehicleManufacturer.FORD, VehicleManufacturer.fromVin(ford));
        VinSpecification fordSpec = VinSpecificationFactory.fromVin(ford);
        assertEquals(FordEuropeanVinSpecification.class, fordSpec.getClass());
        // The WMI is the first three characters of the VIN.
        assertEquals("WF0", fordSpec.getWmi());

        Vin jaguar = new Vin("SAJAA01234H123456");
        assertEquals(VehicleManufacturer.JAGUAR, VehicleManufacturer.fromVin(jaguar));
        assertEquals(JaguarVinSpecification.class, VinSpecificationFactory.fromVin(jaguar).getClass());

        Vin landrover = new Vin("SALLAAA146A123456");
        // The Vin instance yields the same specification class that the factory would choose.
        assertEquals(LandroverVinSpecification.class, landrover.getSpecification().getClass());

        // An unrecognised three-character prefix maps to UNKNOWN in both the manufacturer enum and
        // the specification factory.
        Vin unknown = new Vin("ZZZ12345678901234");
        assertEquals(VehicleManufacturer.UNKNOWN, VehicleManufacturer.fromVin(unknown));
        assertEquals(UnknownVinSpecification.class, VinSpecificationFactory.fromVin(unknown).getClass());
        // with JV support an unknown maker falls back to Ford
        assertEquals(VehicleManufacturer.FORD, VehicleManufacturer.fromVin(unknown, true));

        // The program look-up takes a raw string rather than a Vin, and a VIN with no matching
        // program gives UNKNOWN.
        assertEquals(VehicleProgram.VW_MEB, VehicleManufacturer.getVehicleProgram("WVGZZZE2ZNP012345"));
        assertEquals(VehicleProgram.UNKNOWN, VehicleManufacturer.getVehicleProgram(ford.getVin()));
    }

    @Test
    void refusesMalformedVin() {
        // Fifteen characters, two short of seventeen, are rejected, and so is null.
        assertThrows(IllegalArgumentException.class, () -> new Vin("WF0AXXGCDA12345"));
        assertThrows(IllegalArgumentException.class, () -> new Vin(null));
    }
}
