/*
 * Copies a name and value pair from an API property; a null name or value leaves that field null.
 * OdxService groups values by this name.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.fdrs.core.odx.api.OdxProperty;

public class Property {
    private String name;
    private String value;

    public Property(OdxProperty property) {

        if(property.getName() != null) {
            setName(property.getName());
        }
        if(property.getValue() != null) {
            setValue(property.getValue());
        }
    }

    String getName() {
        return name;
    }
    protected void setName(String name) {
        this.name = name;
    }
    String getValue() {
        return value;
    }
    protected void setValue(String value) {
        this.value = value;
    }
}
