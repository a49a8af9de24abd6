/*
 * Holds a GenericData bean in a GuardedValue and exposes its mode, name, raw and decoded values,
 * transform format and node address as flat getters. Each getter reads from getValue() without a
 * null check.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.GenericData;

public class GenericDataVariable extends GuardedValue<GenericData> {

    private static final long serialVersionUID = 1L;

    public GenericDataVariable() {
        this(null);
    }

    public GenericDataVariable(GenericData genericData) {
        super(genericData);
    }

    public String getGenericDataMode() {
        return getValue().getMode();
    }

    public String getGenericDataName() {
        return getValue().getName();
    }

    public byte[] getGenericDataRawValue() {
        return getValue().getRawValue();
    }

    public String getGenericDataDecodedValue() {
        return getValue().getDecodedValue();
    }

    /**
     * The transform format is returned as its enum constant name, so a null format throws
     * NullPointerException.
     */
    public String getGenericDataTransformFormat() {
        return getValue().getTransformFormat().name();
    }

    public String getGenericDataNodeAddress() {
        return getValue().getNodeAddress();
    }
}
