package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

import java.util.Map;

/**
 * Holds the DID values read by a VehicleID request (current powertrain data, vehicle information
 * or a common identifier), keyed by DID.
 */
public class VehicleIdDidResponseWrapper implements Comparable<VehicleIdDidResponseWrapper> {

    private final Map<Did, DidValue> dataMap;

    /**
     * The map is used as given, and may be null.
     */
    public VehicleIdDidResponseWrapper(final Map<Did, DidValue> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Returns the held map itself, not a copy, so changes made through it show in getData; it may
     * be null.
     */
    public Map<Did, DidValue> getDataMap() {
        return dataMap;
    }

    /**
     * The value read for the DID, or null when it was not read (or no map is held).
     */
    public DidValue getData(final Did did) {
        // Also null when the map holds null for that DID.
        return dataMap == null ? null : dataMap.get(did);
    }

    /**
     * All wrappers compare as equal, like the other DID response wrappers.
     */
    @Override
    public int compareTo(final VehicleIdDidResponseWrapper o) {
        return 0;
    }

    @Override
    public String toString() {
        return "VehicleIdDidResponseWrapper{" + "dataMap=" + dataMap + '}';
    }
}
