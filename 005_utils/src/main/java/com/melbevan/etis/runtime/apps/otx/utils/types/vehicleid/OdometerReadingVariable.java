/*
 * Holds an OdometerReading bean in a GuardedValue and exposes its raw bytes, decoded value, node
 * address, protocol and reading unit as flat getters. Each getter reads from getValue() without a
 * null check.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.OdometerReading;

public class OdometerReadingVariable extends GuardedValue<OdometerReading> {

    private static final long serialVersionUID = 1L;

    public OdometerReadingVariable() {
        this(null);
    }

    public OdometerReadingVariable(OdometerReading odometerReading) {
        super(odometerReading);
    }

    public byte[] getOdometerReadingValue() {
        return getValue().getValue();
    }

    public String getOdometerReadingDecodedValue() {
        return getValue().getDecodedValue();
    }

    public String getOdometerReadingNodeAddress() {
        return getValue().getNodeAddress();
    }

    /**
     * Protocol and reading unit are returned as enum constant names, so a null enum on the bean
     * throws NullPointerException.
     */
    public String getOdometerReadingProtocol() {
        return getValue().getProtocol().name();
    }

    public String getOdometerReadingUnitType() {
        return getValue().getReadingUnit().name();
    }

}
