package com.melbevan.etis.vehicle.beans;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the validated type of lookup used by the user for the vehicle.
 * Replicates enumeration behaviour with fixed instances.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class VehicleLookupType implements Serializable {

    private static final long serialVersionUID = 2868561073790346603L;
    /** Lookup type value. */
    private int type;
    /** Identify if type is manual lookup. */
    private boolean isManualLookup;

    private static final int MANUAL_ENTRY_VALUE = 1;
    private static final int VIA_COMMS_VALUE = 2;

    /**
     * These two instances act as enum constants; get and readResolve always map values back to
     * them.
     */
    public static final VehicleLookupType MANUAL_ENTRY = new VehicleLookupType(MANUAL_ENTRY_VALUE, true);
    public static final VehicleLookupType VIA_COMMS = new VehicleLookupType(VIA_COMMS_VALUE, false);

    protected VehicleLookupType() {
        //Required by JAXB
    }
    /**
     * Constructor for VehicleLookupType
     * @param type Lookup type
     * @param isManualLookup True if the type is a manual lookup
     */
    private VehicleLookupType(final int type, final boolean isManualLookup) {
        this.type = type;
        this.isManualLookup = isManualLookup;
    }

    /**
     * Get the lookup type value.
     *
     * @return int
     */
    public int getValue() {
        return this.type;
    }

    /**
     * Field to identify if the selected by the lookup type is a manual lookup.
     *
     * @return True if is manual lookup, otherwise false
     */
    public boolean isManualLookup(){
        return this.isManualLookup;
    }

    /**
     * Get a VehicleLookupType from value
     *
     * @param type value
     * @return VehicleLookupType
     */
    public static VehicleLookupType get(int type) {
        VehicleLookupType vehicleLookupType;
        switch (type) {
            case MANUAL_ENTRY_VALUE:
                vehicleLookupType = MANUAL_ENTRY;
                break;
            case VIA_COMMS_VALUE:
                vehicleLookupType = VIA_COMMS;
                break;
            default:
                // Any value other than 1 or 2 is rejected, and this also applies to deserialised
                // data through readResolve.
                throw new IllegalArgumentException("Unrecognized type value " + type);
        }
        return vehicleLookupType;
    }

    @Override
    public boolean equals(Object vehicleLookupType) {
        if (vehicleLookupType instanceof VehicleLookupType) {
            VehicleLookupType aVehicleLookupType = (VehicleLookupType) vehicleLookupType;
            // Equality uses only the type value, so isManualLookup never affects it; hashCode
            // matches this.
            return aVehicleLookupType.getValue() == this.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.type;
    }

    /**
     * Override the de-serialisation method to handle enum nature of this type.
     *
     * @return VehicleLookupType resolved from type field
     * @throws ObjectStreamException if the object stream for this type is invalid
     */
    private Object readResolve() throws ObjectStreamException {
        // Swaps the deserialised copy for the shared constant, so == comparisons keep working
        // after serialisation. An unknown type throws IllegalArgumentException, not
        // ObjectStreamException.
        return get(type);
    }

}
