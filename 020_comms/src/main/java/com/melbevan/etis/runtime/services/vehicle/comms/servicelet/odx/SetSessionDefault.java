/*
 * Copies a session parameter name and its default value out of an ODX session default at
 * construction. They are kept in final fields that this class can serialize apart from the ODX
 * object.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.fdrs.core.odx.api.OdxSessionDefault;

import java.io.Serializable;

/**
 * The default value of a session parameter, used until a set-session-field changes it.
 */
public class SetSessionDefault implements Serializable {

    private static final long serialVersionUID = -2207353384851512117L;

    private final String param;
    private final Integer value;

    /**
     * The value is an Integer, so it is null when the source returns null.
     */
    public SetSessionDefault(OdxSessionDefault sessionDefault) {
        this.param = sessionDefault.getParam();
        this.value = sessionDefault.getValue();
    }

    public String getParam() {
        return param;
    }

    public Integer getValue() {
        return value;
    }
}
