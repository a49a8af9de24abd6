/*
 * Fixed set of manufacturer values, each identified by an int code and a display name. Equality,
 * hashing and deserialization all go through the code, so copies made by Java serialization or
 * JAXB still compare equal to the shared constants. The static fromVin, isMEBVin and
 * getVehicleProgram methods only delegate to VehicleManufacturerFactory, which holds the VIN
 * rules.
 */
package com.melbevan.etis.vehicle.manufacturer;

import com.melbevan.etis.vehicle.beans.Vin;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds the fields directly, and it needs the protected no-argument constructor below.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class VehicleManufacturer implements Serializable {

    private static final long serialVersionUID = -687819371369177737L;
    /**
     * The only value that equals and hashCode use. The name only feeds toString.
     */
    private int type;
    private String name;

    private static final int FORD_VALUE = 1;
    private static final int JAGUAR_VALUE = 2;
    private static final int LANDROVER_VALUE = 3;
    private static final int MERCURY_VALUE = 4;
    private static final int LINCOLN_VALUE = 5;
    private static final int MAZDA_VALUE = 6;
    private static final int VOLVO_VALUE = 7;
    private static final int JMC_VALUE = 8;
    private static final int VW_VALUE = 9;
    private static final int MEB_VALUE = 10;

    /**
     * Code for UNKNOWN. get accepts it, so UNKNOWN survives a serialization round trip like any
     * other constant.
     */
    private static final int UNKNOWN_VALUE = -1;

    public static final VehicleManufacturer FORD = new VehicleManufacturer(FORD_VALUE, "Ford");
    public static final VehicleManufacturer JAGUAR = new VehicleManufacturer(JAGUAR_VALUE, "Jaguar");
    public static final VehicleManufacturer LANDROVER = new VehicleManufacturer(LANDROVER_VALUE, "Landrover");
    public static final VehicleManufacturer MERCURY = new VehicleManufacturer(MERCURY_VALUE, "Mercury");
    public static final VehicleManufacturer LINCOLN = new VehicleManufacturer(LINCOLN_VALUE, "Lincoln");
    public static final VehicleManufacturer MAZDA = new VehicleManufacturer(MAZDA_VALUE, "Mazda");
    public static final VehicleManufacturer VOLVO = new VehicleManufacturer(VOLVO_VALUE, "Volvo");
    public static final VehicleManufacturer JMC = new VehicleManufacturer(JMC_VALUE, "JMC");
    public static final VehicleManufacturer VW = new VehicleManufacturer(VW_VALUE, "VW");
    @Deprecated
    public static final VehicleManufacturer MEB = new VehicleManufacturer(MEB_VALUE, "MEB");
    public static final VehicleManufacturer UNKNOWN = new VehicleManufacturer(UNKNOWN_VALUE, "UNKNOWN");

    /**
     * Instances made here are not the shared constants, so code should compare with equals rather
     * than ==.
     */
    protected VehicleManufacturer() {
    }

    private VehicleManufacturer(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getValue() {
        return this.type;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Two instances with the same code are equal whatever their names, which keeps an unmarshalled
     * copy equal to the matching constant.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof VehicleManufacturer) {
            return ((VehicleManufacturer) obj).getValue() == this.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.type;
    }

    /**
     * Swaps a deserialized object for the shared constant with the same code. A stream holding a
     * code that get does not know fails here with IllegalArgumentException.
     */
    private Object readResolve() throws ObjectStreamException {
        return VehicleManufacturer.get(this.type);
    }

    /**
     * Valid codes are 1 to 10 and -1. Any other value, for example 0 or 11, throws instead of
     * returning UNKNOWN.
     */
    public static VehicleManufacturer get(final int value) {
        switch (value) {
            case FORD_VALUE:
                return FORD;
            case JAGUAR_VALUE:
                return JAGUAR;
            case LANDROVER_VALUE:
                return LANDROVER;
            case MERCURY_VALUE:
                return MERCURY;
            case LINCOLN_VALUE:
                return LINCOLN;
            case MAZDA_VALUE:
                return MAZDA;
            case VOLVO_VALUE:
                return VOLVO;
            case JMC_VALUE:
                return JMC;
            case VW_VALUE:
                return VW;
            case MEB_VALUE:
                return MEB;
            case UNKNOWN_VALUE:
                return UNKNOWN;
            default:
                throw new IllegalArgumentException("Unrecognized type value " + value);
        }
    }

    public static VehicleManufacturer fromVin(final Vin vin) {
        return VehicleManufacturerFactory.manufacturerFromVin(vin);
    }

    /**
     * With jvSupport set, pattern checks run before the WMI lookup, and an unrecognised VIN falls
     * back to FORD instead of UNKNOWN.
     */
    public static VehicleManufacturer fromVin(final Vin vin, boolean jvSupport) {
        return VehicleManufacturerFactory.manufacturerFromVin(vin, jvSupport);
    }
    
    public static boolean isMEBVin(final String vin) {
   	 return VehicleManufacturerFactory.isMEBVin(vin);
   }

    public static VehicleProgram getVehicleProgram(final String vin) {
        return VehicleManufacturerFactory.getVehicleProgram(vin);
    }
}
