package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.vehicle.beans.evis.VehicleInformationResponse;

import java.util.Objects;

/**
 * Contains a vehicle information telegram and the node that it came from.
 */
public class VehicleInformationWrapper implements Comparable<VehicleInformationWrapper> {
    /**
     * The node from which this response was received.
     */
    private String nodeAddress;

    /**
     * The vehicle information telegram.
     */
    private VehicleInformationResponse vehicleInformation;

    /**
     * Constructor. Creates an empty wrapper with neither node nor telegram.
     */
    public VehicleInformationWrapper() {
        this.nodeAddress = null;
        this.vehicleInformation = null;
    }

    /**
     * Constructor. Creates a wrapper for the given node and telegram.
     *
     * @param nodeAddress        The node from which this response was received.
     * @param vehicleInformation The vehicle information telegram.
     */
    public VehicleInformationWrapper(final String nodeAddress,
                                     final VehicleInformationResponse vehicleInformation) {
        this.nodeAddress = nodeAddress;
        this.vehicleInformation = vehicleInformation;
    }

    /**
     * The node from which this response was received.
     *
     * @return The node from which this response was received.
     */
    public String getNodeAddress() {
        return this.nodeAddress;
    }

    /**
     * The vehicle information telegram.
     *
     * @return The vehicle information telegram.
     */
    public VehicleInformationResponse getVehicleInformation() {
        return this.vehicleInformation;
    }

    /**
     * Orders wrappers by node address followed by info type, joined into one string, so sorting
     * groups responses by node. A null node address takes part as the text "null". A null telegram
     * makes this throw.
     */
    @Override
    public int compareTo(final VehicleInformationWrapper o) {
        final String thisNodeAddressAndInfoType =
                this.nodeAddress + this.vehicleInformation.getInfoType();
        final String thatNodeAddressAndInfoType =
                o.getNodeAddress() + o.getVehicleInformation().getInfoType();
        // Because the two parts are compared as one joined string, different splits with the same
        // joined text count as equal here. For example, node "7E" with type "01" compares equal to
        // node "7E0" with type "1".
        return thisNodeAddressAndInfoType.compareTo(thatNodeAddressAndInfoType);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VehicleInformationWrapper)) {
            return false;
        }
        final VehicleInformationWrapper that = (VehicleInformationWrapper) o;
        // Equality looks at the whole telegram, not only its info type, so two wrappers can
        // compare as 0 and still not be equal.
        return Objects.equals(this.nodeAddress, that.nodeAddress)
                && Objects.equals(this.vehicleInformation, that.vehicleInformation);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal wrappers give the same hash. A null field
        // counts as 0.
        int result = this.nodeAddress != null ? this.nodeAddress.hashCode() : 0;
        result = 31 * result + (this.vehicleInformation != null ? this.vehicleInformation.hashCode() : 0);
        return result;
    }

}
