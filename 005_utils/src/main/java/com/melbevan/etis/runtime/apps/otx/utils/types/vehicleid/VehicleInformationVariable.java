package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * The OTX/VMC representation of a single Vehicle Information variable
 */
public class VehicleInformationVariable extends GuardedValue<VehicleInformationWrapper> {
    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor: Creates the variable with a null value (except for a null value {@link #isNull()} is false).
     */
    public VehicleInformationVariable() {
        // Delegates to the value constructor, so a variable created without a wrapper behaves like
        // one given a null wrapper.
        this(null);
    }

    /**
     * Constructor: Creates the variable with the vehicle information wrapper.
     *
     * @param value The vehicle information wrapper for which to create this variable. May be {@code null}.
     */
    public VehicleInformationVariable(final VehicleInformationWrapper value) {
        super(value);
    }

    /**
     * None of these getters check for null. They need a wrapper to be held, and all but this one
     * also need it to carry a telegram.
     */
    public String getVehicleInformationNodeAddress() {
        return this.getValue().getNodeAddress();
    }

    public String getVehicleInformationInfoType() {
        return this.getValue().getVehicleInformation().getInfoType();
    }

    /**
     * Returns the byte array exactly as the telegram hands it out.
     */
    public byte[] getVehicleInformationValue() {
        return this.getValue().getVehicleInformation().getValue();
    }

    public String getVehicleInformationDecodedValue() {
        return this.getValue().getVehicleInformation().getDecodedValue();
    }
}
