package com.melbevan.etis.vehicle.vinspec;

import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.etis.vehicle.vinspec.ford.ChanganFordVinSpecification;
import com.melbevan.etis.vehicle.vinspec.ford.FordAmericasVinSpecification;
import com.melbevan.etis.vehicle.vinspec.ford.FordEuropeanVinSpecification;
import com.melbevan.etis.vehicle.vinspec.jaguar.JaguarVinSpecification;
import com.melbevan.etis.vehicle.vinspec.landrover.LandroverVinSpecification;
import com.melbevan.etis.vehicle.vinspec.lincoln.LincolnVinSpecification;
import com.melbevan.etis.vehicle.vinspec.mazda.MazdaVinSpecification;
import com.melbevan.etis.vehicle.vinspec.mercury.MercuryVinSpecification;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A factory for deploying the correct implementation of
 * {@link com.melbevan.etis.vehicle.vinspec.VinSpecification} based on the WMI
 * of the given vin.
 */
public final class VinSpecificationFactory {

    private static final Set<String> FORD_AMERICA_2010_VINS =
        new HashSet<>(Arrays.asList("NM0", "3ME", "1ZV", "3FZ", "1FC", "1FA", "2LM"));

    private static final Set<String> CHANGANFORD_VINS =
        new HashSet<>(Arrays.asList("LVS", "RL3"));

    private VinSpecificationFactory() {
        // Cannot be instantiated
    }

    /**
     * Factory method to return the correct {@code VinSpecification} subclass
     * based on the vin passed to it.
     *
     * @param vin {@link Vin} used to construct return VinSpecification subclass
     * @return VinSpecification subclass that this vin belongs to
     */
    public static VinSpecification fromVin(Vin vin) {
        // Resolved once up front; every brand branch below compares against this value.
        VehicleManufacturer manufacturer = VehicleManufacturer.fromVin(vin);
        
        // Checked before the WMI set lookup, so an "XX" VIN never reaches the Americas or Changan
        // branches.
        if ("XX".equals(vin.positions(5, 6)) ) {
            if(VehicleManufacturer.FORD.equals(manufacturer))
            {
                return new FordEuropeanVinSpecification(vin);
            } else if ("YCM".equals(vin.getWmi()) && VehicleManufacturer.MAZDA.equals(manufacturer))
            {
               // WMI YCM with XX at positions 5 and 6 is decoded as a Ford European VIN
               return new FordEuropeanVinSpecification(vin);
            }
            else {
               // An "XX" VIN from any other manufacturer stops here instead of reaching the brand
               // checks below.
               return new UnknownVinSpecification(vin);
            }
        } else if (FORD_AMERICA_2010_VINS.contains(vin.getWmi())) {
            FordAmericasVinSpecification testVin = new FordAmericasVinSpecification(vin);
            // Only accepted when position 7 is not a digit; otherwise the VIN continues through
            // the checks below.
            if (testVin.is2010()) {
                return testVin;
            }
        }

        // Runs before the manufacturer checks, so these WMIs get the Changan layout whatever
        // manufacturer they resolve to.
        if (CHANGANFORD_VINS.contains(vin.getWmi())) {
        	return new ChanganFordVinSpecification(vin);
        }
        
        if (VehicleManufacturer.FORD.equals(manufacturer)) {
            return new FordAmericasVinSpecification(vin);
        }
        if (VehicleManufacturer.JAGUAR.equals(manufacturer)) {
            return new JaguarVinSpecification(vin);
        }
        if (VehicleManufacturer.LANDROVER.equals(manufacturer)) {
            return new LandroverVinSpecification(vin);
        }
        if (VehicleManufacturer.MAZDA.equals(manufacturer)) {
            return new MazdaVinSpecification(vin);
        }
        if (VehicleManufacturer.LINCOLN.equals(manufacturer)) {
            return new LincolnVinSpecification(vin);
        }
        if (VehicleManufacturer.MERCURY.equals(manufacturer)) {
            return new MercuryVinSpecification(vin);
        }
        // Last resort: any VIN starting with a digit is read with the Americas layout.
        if (Character.isDigit(vin.position(1))) {
            return new FordAmericasVinSpecification(vin);
        }

        return new UnknownVinSpecification(vin);
    }
}
